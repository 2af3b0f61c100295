/*
 * Feeds recommended items into a RecyclerView through a refresh-view BaseRecyclerAdapter, one
 * find_item card per BannerItemBean, showing cover, title, counts and recommend time. The adapter
 * is the click listener of every card it inflates. onBindViewHolder stores the bound position in
 * the card's tag, and onClick reads it back and passes it, with the view, to the item click
 * listener. getAdapterItemCount reports the number of beans.
 */
package cn.cytara.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.listener.OnRecyclerViewItemClickListener;
import cn.cytara.sousuilib.utils.TimeUtils;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class FindAdapter extends BaseRecyclerAdapter<FindAdapter.FindViewHolder> implements View.OnClickListener {
    private List<BannerItemBean> listBannerItems;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public FindAdapter(List<BannerItemBean> listBannerItems, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.listBannerItems = listBannerItems;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public FindViewHolder getViewHolder(View view) {
        // Wraps an existing view without inflating a layout or attaching the click listener,
        // unlike onCreateViewHolder.
        return new FindViewHolder(view);
    }

    @Override
    public FindViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_item, null);
        // Uses one listener for all cards. The position comes from the tag set at bind time, not
        // from the listener.
        view.setOnClickListener(this);
        return new FindViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FindViewHolder itemViewHolder, int position, boolean isItem) {
        ViewGroup.LayoutParams param = itemViewHolder.ivCover.getLayoutParams();
        // Sizes the cover at 72:48 from its layout height, so a height of 96 pixels gives a width
        // of 96 × 72 / 48 = 144. Integer division drops any remainder.
        param.width = (param.height * 72) / 48;
        if (!StringUtils.isEmpty(listBannerItems.get(position).getCover().getImgUrl())) {
            Uri uri = Uri.parse(listBannerItems.get(position).getCover().getImgUrl());
            itemViewHolder.ivCover.setImageURI(uri);
        }


        if (!StringUtils.isEmpty(listBannerItems.get(position).getName())) {
            itemViewHolder.tvTitle.setText(listBannerItems.get(position).getName());
        }

        try{
            // Concatenating with "" gives setText a String, so a numeric count is shown as text
            // and not taken as a resource id.
            itemViewHolder.tvBrowse.setText(""+listBannerItems.get(position).getBroNum());
            itemViewHolder.tvCollect.setText(""+listBannerItems.get(position).getCollectNum());
            itemViewHolder.tvComment.setText(""+listBannerItems.get(position).getCommentNum());
            itemViewHolder.tvRecommendTime.setText(TimeUtils.timestampToDate(listBannerItems.get(position).getRecommendTime()));
        }catch (Exception e){

        }

        // Stored on every bind so that a recycled card reports its current position when clicked.
        itemViewHolder.itemView.setTag(position);
    }

    @Override
    public int getAdapterItemCount() {
        return listBannerItems.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View view) {
        if (onRecyclerViewItemClickListener != null) {
            // The tag was set to an Integer in onBindViewHolder, which is what lets this cast
            // hold.
            onRecyclerViewItemClickListener.OnItemClick(view, (Integer) view.getTag());
        }
    }


    class FindViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set to the same view as the inherited itemView field, which this field hides.
         */
        View itemView;
        SimpleDraweeView ivCover;// 封面图
        RelativeLayout rlFind;// 层级UI
        TextView tvTitle;// 专题标题
        TextView tvBrowse;// 浏览量
        TextView tvCollect;// 收藏量
        TextView tvComment;// 评论量
        TextView tvRecommendTime;// 推送时间


        public FindViewHolder(View view) {
            super(view);
            this.itemView = view;
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvBrowse = (TextView) view.findViewById(R.id.tvBrowse);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvCollect = (TextView) view.findViewById(R.id.tvCollect);
            tvRecommendTime = (TextView)view.findViewById(R.id.tvRecommendTime);

            rlFind = (RelativeLayout) view.findViewById(R.id.rlFind);
            ivCover = (SimpleDraweeView) view.findViewById(R.id.ivCover);
        }
    }
}
