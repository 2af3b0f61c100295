/*
 * Shows a course's table of contents as a list, one row per CourseChapterContentsBean, with an
 * optional chapter header above the row. Each row shows the lesson name, duration, recent learner
 * count and a tag. The tag's text, color and icon come from the lesson's isPay flag combined with
 * the course's vip flag and price. selectPos marks the row being played: setSelectPos stores it
 * and redraws, and getView colors that row and swaps its play icon. Tapping a row passes its
 * position to the OnPlayListener given at construction.
 */
package cn.cytara.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.CourseChapterContentsBean;
import cn.cytara.sousuilib.bean.CourseDetailsBean;
import cn.cytara.sousuilib.listener.OnPlayListener;

import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * description：课程目录-适配器
 */

public class CourseContentsAdapter extends BaseAdapter {
    private List<CourseChapterContentsBean> listContents;
    /**
     * Course-level data. getView reads getData().getVip() and getPrice() from it for every row, so
     * it must hold data.
     */
    private CourseDetailsBean courseDetails;
    private OnPlayListener onPlayListener;
    /**
     * Position of the highlighted row. It defaults to 0, so the first row is highlighted until
     * setSelectPos is called.
     */
    private int selectPos=0;

    public CourseContentsAdapter(List<CourseChapterContentsBean> listContents, CourseDetailsBean courseDetails, OnPlayListener onPlayListener) {
        this.listContents = listContents;
        this.courseDetails = courseDetails;
        this.onPlayListener = onPlayListener;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // Redraws every visible row so the old highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listContents.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ContentsView mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contents_item, null);
            mViewHolder = new ContentsView();
            mViewHolder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            mViewHolder.tvStuNum = (TextView) convertView.findViewById(R.id.tvStuNum);
            mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            mViewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            mViewHolder.tvChapterName = (TextView) convertView.findViewById(R.id.tvChapterName);
            mViewHolder.rlChapterTag = (RelativeLayout) convertView.findViewById(R.id.rlChapterTag);
            mViewHolder.llContents = (LinearLayout) convertView.findViewById(R.id.llContents);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ContentsView) convertView.getTag();
        }

        // A bean with a chapter starts a new chapter, so its row shows the chapter header. Other
        // rows hide it with GONE so that a recycled row does not keep a header.
        if (listContents.get(position).getChapter() != null) {
            mViewHolder.rlChapterTag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(listContents.get(position).getChapter().getName())) {
                mViewHolder.tvChapterName.setText(listContents.get(position).getChapter().getName());
            }
        } else {
            mViewHolder.rlChapterTag.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(listContents.get(position).getName())) {
            mViewHolder.tvName.setText(listContents.get(position).getName());
        }
        if (!StringUtils.isEmpty(listContents.get(position).getDuration())) {
            mViewHolder.tvTime.setText("时长:" + listContents.get(position).getDuration());
        }
        // Both branches set the color and the icon, so a recycled row that was highlighted is
        // reset.
        if (position == selectPos) {
            mViewHolder.tvName.setTextColor(viewGroup.getResources().getColor(R.color.theme));
            mViewHolder.ivPlay.setImageResource(R.mipmap.ico_playing);
        } else {
            mViewHolder.tvName.setTextColor(viewGroup.getResources().getColor(R.color.txt_666));
            mViewHolder.ivPlay.setImageResource(R.mipmap.ico_play);
        }

        Drawable drawable =viewGroup.getResources().getDrawable(R.mipmap.ico_vip_catalog);
        // setCompoundDrawables draws with the drawable's own bounds, which are empty until set
        // here. Setting them from the minimum size makes the icon visible.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon is put on first and removed below in every case except one: a lesson whose
        // isPay is not 1 in a vip course keeps it, next to the theme-colored 免费 tag.
        mViewHolder.tvType.setCompoundDrawables(drawable, null, null, null);
        // 是否试学
        if (listContents.get(position).getIsPay() == 1) {
            // With isPay 1 the tag is green. It reads 试看 for a vip course or a priced course, and
            // 免费 only when a non-vip course has price 0.
            mViewHolder.tvType.setCompoundDrawables(null, null, null, null);
            // vip课程
            if (courseDetails.getData().getVip() == 1) {
                mViewHolder.tvType.setTextColor(viewGroup.getResources().getColor(R.color.green));
                mViewHolder.tvType.setText("试看");
            } else {
                // 免费课程
                if (courseDetails.getData().getPrice() == 0) {
                    mViewHolder.tvType.setTextColor(viewGroup.getResources().getColor(R.color.green));
                    mViewHolder.tvType.setText("免费");
                } else {// 付费课程
                    mViewHolder.tvType.setTextColor(viewGroup.getResources().getColor(R.color.green));
                    mViewHolder.tvType.setText("试看");
                }
            }
        } else {
            // vip课程
            if (courseDetails.getData().getVip() == 1) {
                mViewHolder.tvType.setTextColor(viewGroup.getResources().getColor(R.color.theme));
                mViewHolder.tvType.setText("免费");
            } else {// 付费课程
                mViewHolder.tvType.setCompoundDrawables(null, null, null, null);
                mViewHolder.tvType.setTextColor(viewGroup.getResources().getColor(R.color.theme));
                mViewHolder.tvType.setText("付费");
            }
        }

        try {
            mViewHolder.tvStuNum.setText("最近学习" + listContents.get(position).getStuNum() + "人");
        } catch (Exception e) {

        }

        // A new listener is set on every bind so it captures this call's position. A recycled row
        // therefore reports the lesson it now shows.
        mViewHolder.llContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPlayListener != null)
                    onPlayListener.onPaly(position);
            }
        });

        return convertView;
    }

    class ContentsView {
        RelativeLayout rlChapterTag;// 章节标签部分
        LinearLayout llContents;// 课程目录
        TextView tvName;//目录名称
        TextView tvType;//是否要收费
        TextView tvTime;//课程总时长
        TextView tvStuNum;//最近学习人数
        TextView tvChapterName;
        ImageView ivPlay;
    }

}
