/*
 * Shows goods two to a RecyclerView row: row p displays list items 2p on the left and 2p + 1 on
 * the right. The row count is the list size divided by two, rounded up. When the list has an odd
 * number of items, the last row's right half is hidden. Each half stores its list index, not the
 * row position, as its tag. onClick forwards that index to the item-click listener, so the
 * listener can read listGoods directly.
 */
package cn.cytara.ei.ppt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.bean.GoodsBean;
import cn.cytara.ei.ppt.utils.ImgUrlUtils;
import cn.cytara.sousuilib.base.BaseApplication;
import cn.cytara.sousuilib.listener.OnRecyclerViewItemClickListener;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class TestGoodsAdapter extends BaseRecyclerAdapter<TestGoodsAdapter.GoodsViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * May be null; onClick checks it before forwarding.
     */
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    /**
     * The caller's list, held by reference. Row count and right-half visibility both depend on its
     * current size.
     */
    private List<GoodsBean> listGoods;
    private Context context;

    public TestGoodsAdapter(OnRecyclerViewItemClickListener listener, List<GoodsBean> listGoods, Context context) {
        this.onItemClickListener = listener;
        this.listGoods = listGoods;
        this.context = context;
    }

    @Override
    public GoodsViewHolder getViewHolder(View view) {
        return new GoodsViewHolder(view);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean header) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_goods_item, null);
        return new GoodsViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position, boolean header) {
        //宽高调整
        ViewGroup.LayoutParams layoutParams = holder.ivLeftCover.getLayoutParams();
        // With BaseApplication.width at 1080, 1080 / 2 = 540 minus 1080 / 21 = 51 gives 489. The
        // height is then 489 * 9 / 16 = 4401 / 16, which truncates to 275.
        layoutParams.width = BaseApplication.width / 2 - BaseApplication.width / 21;
        layoutParams.height = layoutParams.width * 9 / 16;
        // The right cover is given the same LayoutParams object, so both halves of the row get
        // identical size values.
        holder.ivRightCover.setLayoutParams(layoutParams);
        //左边商品内容
        if (!StringUtils.isEmpty(listGoods.get(position * 2).getTitle())) {
            holder.tvLeftTitle.setText(listGoods.get(position * 2).getTitle());
        } else {
            holder.tvLeftTitle.setText("");
        }
        // With no cover URL the row's earlier load is cleared and the placeholder shown.
        if (listGoods.get(position * 2).getCover() != null && !StringUtils.isEmpty(listGoods.get(position * 2).getCover().getImgUrl())) {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.ico_defalut_banner)
                    .placeholder(R.mipmap.ico_defalut_banner);
            Glide.with(context)
                    .load("http://img.example/" + ImgUrlUtils.getImgUrlName(listGoods.get(position * 2).getCover().getImgUrl()) + ImgUrlUtils.SUFFIX)
                    .apply(options)
                    .into(holder.ivLeftCover);
        } else {
            Glide.with(context).clear(holder.ivLeftCover);
            holder.ivLeftCover.setImageResource(R.mipmap.ico_defalut_banner);
        }
        // Stores the list index, not the row position. For example, the left half of row 3 carries
        // 6.
        holder.llLeftGoods.setTag(position * 2);
        holder.llLeftGoods.setOnClickListener(this);
        //右边商品内容
        if (listGoods.size() > position * 2 + 1) {
            holder.llRightGoods.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(listGoods.get(position * 2 + 1).getTitle())) {
                holder.tvRightTitle.setText(listGoods.get(position * 2 + 1).getTitle());
            } else {
                holder.tvRightTitle.setText("");
            }
            if (listGoods.get(position * 2 + 1).getCover() != null && !StringUtils.isEmpty(listGoods.get(position * 2 + 1).getCover().getImgUrl())) {
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.ico_defalut_banner)
                        .placeholder(R.mipmap.ico_defalut_banner);
                Glide.with(context)
                        .load("http://img.example/" + ImgUrlUtils.getImgUrlName(listGoods.get(position * 2 + 1).getCover().getImgUrl()) + ImgUrlUtils.SUFFIX)
                        .apply(options)
                        .into(holder.ivRightCover);
            } else {
                Glide.with(context).clear(holder.ivRightCover);
                holder.ivRightCover.setImageResource(R.mipmap.ico_defalut_banner);
            }
            holder.llRightGoods.setTag(position * 2 + 1);
            // Same handler as the left half; the tag alone tells the two apart.
            holder.llRightGoods.setOnClickListener(this);
        } else {
            // INVISIBLE keeps the half's layout space, unlike GONE. A recycled row that showed a
            // right item earlier is hidden again here.
            holder.llRightGoods.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Rounds the count of pairs up: 5 items give 2 + 1 = 3 rows, 4 give 2, and an empty list
        // gives 0.
        return listGoods.size() % 2 == 1 ? listGoods.size() / 2 + 1 : listGoods.size() / 2;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every row uses the same two-half layout.
        return 0;
    }


    @Override
    public boolean onLongClick(View v) {

        return true;
    }

    @Override
    public void onClick(View v) {
        // The tag is the list index set on whichever half was tapped.
        if (onItemClickListener != null)
            onItemClickListener.OnItemClick(v, (Integer) v.getTag());
    }

    /**
     * Holds both halves' container, cover and title views, found once when the holder is created.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        LinearLayout llLeftGoods;
        ImageView ivLeftCover;
        TextView tvLeftTitle;

        LinearLayout llRightGoods;
        ImageView ivRightCover;
        TextView tvRightTitle;

        public GoodsViewHolder(View view) {
            super(view);
            this.itemView = view;

            llLeftGoods = (LinearLayout) view.findViewById(R.id.llLeftGoods);
            ivLeftCover = (ImageView) view.findViewById(R.id.ivLeftCover);
            tvLeftTitle = (TextView) view.findViewById(R.id.tvLeftTitle);

            llRightGoods = (LinearLayout) view.findViewById(R.id.llRightGoods);
            ivRightCover = (ImageView) view.findViewById(R.id.ivRightCover);
            tvRightTitle = (TextView) view.findViewById(R.id.tvRightTitle);
        }
    }
}
