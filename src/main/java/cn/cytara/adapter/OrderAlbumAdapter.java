/*
 * Fills a list of goods classification entries, each row showing a cover, title, price and a
 * download button. A tap on the button reports the row position to OnAlbumOrderListener. getView
 * inflates a row only when there is no view to reuse, and keeps its child views in an
 * OrderAlbumView holder stored in the row's tag. On every bind the cover is reset to a placeholder
 * and the button listener is replaced.
 */
package cn.cytara.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.activity.CytaraApplication;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.GoodsClassifyBean;
import cn.cytara.sousuilib.listener.OnAlbumOrderListener;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.SharedUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class OrderAlbumAdapter extends BaseAdapter{

    /**
     * Shared with the caller. Its size is the row count, and each row reads its entry by position.
     */
    private List<GoodsClassifyBean> listClassifys;

    /**
     * When null, taps on the download button do nothing.
     */
    private OnAlbumOrderListener onAlbumOrderListener;

    public OrderAlbumAdapter(List<GoodsClassifyBean> listClassifys, OnAlbumOrderListener onAlbumOrderListener) {
        this.listClassifys = listClassifys;
        this.onAlbumOrderListener = onAlbumOrderListener;
    }

    @Override
    public int getCount() {
        return listClassifys.size();
    }

    /**
     * Returns the position itself rather than the list entry.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderAlbumView orderAlbumView;
        // Inflation and view lookup happen only for a new row. A reused convertView gets its
        // holder back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_album_item, null);
            orderAlbumView = new OrderAlbumView();
            orderAlbumView.ivCover = (SimpleDraweeView) convertView.findViewById(R.id.ivCover);
            orderAlbumView.btnDown = (Button) convertView.findViewById(R.id.btnDown);
            orderAlbumView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            orderAlbumView.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(orderAlbumView);
        }else {
            orderAlbumView = (OrderAlbumView) convertView.getTag();
        }

        ViewGroup.LayoutParams params = orderAlbumView.ivCover.getLayoutParams();
        // Cover width is 9/32 of the app width and height is 9/16 of that, in integer arithmetic.
        // A width of 720 gives 202 by 113.
        params.width = CytaraApplication.width * 9 / 32;
        params.height = params.width * 9 / 16;
        orderAlbumView.ivCover.setLayoutParams(params);
        // Set before any load so a reused row without a cover URL shows no earlier image.
        orderAlbumView.ivCover.setImageResource(R.mipmap.ico_defalut_goods_cover);
        // Title and price are cleared first, so a row without goods or title shows none from the
        // recycled view.
        orderAlbumView.tvTitle.setText("");
        orderAlbumView.tvPrice.setText("");
        // With no goods, the row keeps the placeholder image and the cleared title and price.
        if (listClassifys.get(position).getGoods() != null){
            // The cover URL is used only when the cover object exists and its image URL is
            // non-empty. The request joins the base image URL, the extracted image name and a
            // fixed thumbnail query.
            if (listClassifys.get(position).getGoods().getCover() != null && !StringUtils.isEmpty(listClassifys.get(position).getGoods().getCover().getImgUrl())){
                Uri imageUri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) +
                        ImageUtils.getImgUrlName(listClassifys.get(position).getGoods().getCover().getImgUrl()) +
                        "?imageMogr2/thumbnail/320x/crop/x180");
                orderAlbumView.ivCover.setImageURI(imageUri);
            }

            if (!StringUtils.isEmpty(listClassifys.get(position).getGoods().getTitle())){
                orderAlbumView.tvTitle.setText(listClassifys.get(position).getGoods().getTitle());
            }

            try {
                // Price is the goods' gold value divided by 10. If this line throws, the price
                // stays empty.
                orderAlbumView.tvPrice.setText("¥" + listClassifys.get(position).getGoods().getGold() / 10);
            }catch (Exception e){ }
        }

        // Replaced on each bind so a reused row reports the position it now shows.
        orderAlbumView.btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlbumOrderListener != null){
                    onAlbumOrderListener.onDown(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Holder stored in each row's tag so reuse skips findViewById.
     */
    class OrderAlbumView{
        SimpleDraweeView ivCover;
        TextView tvTitle, tvPrice;
        Button btnDown;
    }
}
