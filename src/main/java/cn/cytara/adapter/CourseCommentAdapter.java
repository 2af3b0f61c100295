/*
 * Binds a list of course comments to list rows, one row per CourseCommentBean. getView inflates
 * course_comment_item once per new row and caches its child views in a CourseCommentView holder
 * stored as the view's tag. It then fills the avatar, nickname, time, content and star count from
 * the bean at that position, reading the caller's list on every call.
 */
package cn.cytara.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.CourseCommentBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * description：课程评论列表-适配器
 */

public class CourseCommentAdapter extends BaseAdapter {
    /**
     * Shared with the caller rather than copied. getCount and getView read it live, so it must not
     * be null.
     */
    private List<CourseCommentBean> listComments;

    public CourseCommentAdapter(List<CourseCommentBean> listComments) {
        this.listComments = listComments;
    }

    @Override
    public int getCount() {
        return listComments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean. Code that needs the comment reads the list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CourseCommentView mViewHolder;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views are looked up once. Otherwise the holder saved in the tag skips the
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_comment_item, null);
            mViewHolder = new CourseCommentView();
            mViewHolder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivAvatar);
            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            mViewHolder.tvStar = (TextView) convertView.findViewById(R.id.tvStar);
            mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (CourseCommentView) convertView.getTag();
        }

        // Reset to the default avatar and empty texts first. A recycled row would otherwise keep the
        // previous comment's picture, name, time or content when this one lacks them.
        mViewHolder.ivAvatar.setImageResource(R.mipmap.ico_avatar_default);
        mViewHolder.tvName.setText("");
        mViewHolder.tvTime.setText("");
        mViewHolder.tvContent.setText("");
        // When the comment has no user, the avatar and name keep the defaults set above.
        if (listComments.get(position).getUser() != null) {
            if (!StringUtils.isEmpty(listComments.get(position).getUser().getAvatarUrl())) {
                Uri uri = Uri.parse(listComments.get(position).getUser().getAvatarUrl());
                mViewHolder.ivAvatar.setImageURI(uri);
            }
            if (!StringUtils.isEmpty(listComments.get(position).getUser().getNickname())) {
                mViewHolder.tvName.setText(listComments.get(position).getUser().getNickname());
            }
        }

        if (!StringUtils.isEmpty(listComments.get(position).getCreateTime())) {
            mViewHolder.tvTime.setText(listComments.get(position).getCreateTime());
        }
        if (!StringUtils.isEmpty(listComments.get(position).getContent())) {
            mViewHolder.tvContent.setText(listComments.get(position).getContent());
        }

        try{
            // Wraps the star value in full-width brackets, so a star of 4 shows as （4星）.
            mViewHolder.tvStar.setText("（"+listComments.get(position).getStar()+"星）");
        }catch (Exception e){

        }


        return convertView;
    }

    /**
     * Holds a row's child views so a recycled row can be rebound without searching its view tree
     * again.
     */
    class CourseCommentView {
        SimpleDraweeView ivAvatar;// 头像
        TextView tvName;// 名字
        TextView tvStar;// 评星
        TextView tvTime;// 评论时间
        TextView tvContent;// 评论内容
    }
}
