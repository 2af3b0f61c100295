/*
 * Fills a two-column goods list for an AdapterView. Each row shows list items 2p and 2p + 1, and
 * the row count is half the list size rounded up. getView reuses a recycled row through the
 * HomeItemView held in its tag. It then sizes both covers, binds the left item, and binds or hides
 * the right item. Taps go straight to the caller's View.OnClickListener, which can read the tapped
 * item's list index from the tag of the clicked half.
 */
package cn.cytara.ei.ppt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.bean.GoodsBean;
import cn.cytara.ei.ppt.utils.ImgUrlUtils;
import cn.cytara.sousuilib.base.BaseApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * 首页商品Adapter
 */
public class TestHomeGoodsAdapter extends BaseAdapter {

    /**
     * The caller's list, kept by reference; getCount and the right-half check read its current
     * size.
     */
    private List<GoodsBean> listGoods;
    /**
     * Set on both halves of every row. It receives the half's LinearLayout, whose tag is the list
     * index.
     */
    private View.OnClickListener onClickListener;

    public TestHomeGoodsAdapter(List<GoodsBean> listGoods,View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.listGoods = listGoods;
    }

    @Override
    public int getCount() {
        // Pairs rounded up: 7 items give 3 + 1 = 4 rows, 6 give 3.
        return listGoods.size() % 2 == 1 ? listGoods.size() / 2 + 1 : listGoods.size() / 2;
    }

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
        HomeItemView view = null;
        // A new row gets a HomeItemView stored as its tag, so recycled rows skip the six
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_goods_item, null);
            view = new HomeItemView();
            view.ivLeftCover = (ImageView) convertView.findViewById(R.id.ivLeftCover);
            view.tvLeftTitle = (TextView) convertView.findViewById(R.id.tvLeftTitle);
            view.ivRightCover = (ImageView) convertView.findViewById(R.id.ivRightCover);
            view.tvRightTitle = (TextView) convertView.findViewById(R.id.tvRightTitle);
            view.llLeftGoods = (LinearLayout) convertView.findViewById(R.id.llLeftGoods);
            view.llRightGoods = (LinearLayout) convertView.findViewById(R.id.llRightGoods);
            convertView.setTag(view);
        } else {
            view = (HomeItemView) convertView.getTag();
        }
        //宽高调整
        ViewGroup.LayoutParams layoutParams = view.ivLeftCover.getLayoutParams();
        // Same sizing as the RecyclerView version: a width of 1080 gives 540 - 51 = 489, and a
        // 16:9 height of 275.
        layoutParams.width = BaseApplication.width / 2 - BaseApplication.width / 21;
        layoutParams.height = layoutParams.width * 9 / 16;
        // Shares the left cover's LayoutParams object, so both covers get the same width and
        // height values.
        view.ivRightCover.setLayoutParams(layoutParams);
        //左边商品内容
        if (!StringUtils.isEmpty(listGoods.get(position * 2).getTitle())) {
            view.tvLeftTitle.setText(listGoods.get(position * 2).getTitle());
        } else {
            view.tvLeftTitle.setText("");
        }
        // Without a cover URL the reused view's earlier load is cleared and the placeholder shown.
        if (listGoods.get(position * 2).getCover() != null && !StringUtils.isEmpty(listGoods.get(position * 2).getCover().getImgUrl())) {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.ico_defalut_banner)
                    .placeholder(R.mipmap.ico_defalut_banner);
            // No context field is kept, so Glide takes the context from the parent AdapterView.
            Glide.with(parent.getContext())
                    .load("http://img.example/" + ImgUrlUtils.getImgUrlName(listGoods.get(position * 2).getCover().getImgUrl()) + ImgUrlUtils.SUFFIX)
                    .apply(options)
                    .into(view.ivLeftCover);
        } else {
            Glide.with(parent.getContext()).clear(view.ivLeftCover);
            view.ivLeftCover.setImageResource(R.mipmap.ico_defalut_banner);
        }
        // The tag is the list index, for example 4 for the left half of row 2.
        view.llLeftGoods.setTag(position * 2);
        view.llLeftGoods.setOnClickListener(onClickListener);
        //右边商品内容
        if (listGoods.size() > position * 2 + 1) {
            view.llRightGoods.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(listGoods.get(position * 2 + 1).getTitle())) {
                view.tvRightTitle.setText(listGoods.get(position * 2 + 1).getTitle());
            } else {
                view.tvRightTitle.setText("");
            }
            if (listGoods.get(position * 2 + 1).getCover() != null && !StringUtils.isEmpty(listGoods.get(position * 2 + 1).getCover().getImgUrl())) {
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.ico_defalut_banner)
                        .placeholder(R.mipmap.ico_defalut_banner);
                Glide.with(parent.getContext())
                        .load("http://img.example/" + ImgUrlUtils.getImgUrlName(listGoods.get(position * 2 + 1).getCover().getImgUrl()) + ImgUrlUtils.SUFFIX)
                        .apply(options)
                        .into(view.ivRightCover);
            } else {
                Glide.with(parent.getContext()).clear(view.ivRightCover);
                view.ivRightCover.setImageResource(R.mipmap.ico_defalut_banner);
            }
            view.llRightGoods.setTag(position * 2 + 1);
            // Both halves share one listener, which tells them apart by tag.
            view.llRightGoods.setOnClickListener(onClickListener);
        } else {
            // INVISIBLE still takes up layout space; it also hides a right half left over from the
            // row's earlier use.
            view.llRightGoods.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    class HomeItemView {
        LinearLayout llLeftGoods;
        ImageView ivLeftCover;
        TextView tvLeftTitle;

        LinearLayout llRightGoods;
        ImageView ivRightCover;
        TextView tvRightTitle;
    }
}
