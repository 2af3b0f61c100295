/*
 * Binds course beans to rows showing a cover, a title, student, comment and collect counts, and a
 * price label. The price label has three cases: a VIP course shows the VIP icon with a free label,
 * a positive price shows a yen amount, and any other course shows a green free label. Tapping a
 * row opens CoursePlayActivity with the course id. When the adapter is built with isLector true,
 * the last row also shows an add panel that opens a help page in WebBrowseActivity. Rows are
 * reused through a holder kept in the tag.
 */
package cn.cytara.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.bean.CourseBean;

import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private List<CourseBean> listCourses;
    /**
     * Decides whether the last row shows the add panel; the constructor always overwrites this
     * default.
     */
    private boolean isLector = true;

    public CourseAdapter(List<CourseBean> listCourses, boolean isLector) {
        this.listCourses = listCourses;
        this.isLector = isLector;
    }

    @Override
    public int getCount() {
        return listCourses.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CourseView courseView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item, null);
            CourseView myView = new CourseView();
            myView.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);

            myView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            myView.tvStudent = (TextView) convertView.findViewById(R.id.tvStudent);
            myView.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            myView.tvCollect = (TextView) convertView.findViewById(R.id.tvCollect);

            myView.tvVipPrice = (TextView) convertView.findViewById(R.id.tvVipPrice);

            myView.rlAdd = (RelativeLayout) convertView.findViewById(R.id.rlAdd);
            myView.rlCorse = (RelativeLayout) convertView.findViewById(R.id.rlCorse);
            convertView.setTag(myView);
            courseView = myView;
        } else {
            courseView = (CourseView) convertView.getTag();
        }
        //课程封面
        ViewGroup.LayoutParams params = courseView.ivCover.getLayoutParams();
        // The cover width follows its height at a 72:48 (3:2) ratio, so a height of 240 gives a
        // width of 360.
        params.width = params.height * 72 / 48;
        // The cover is loaded only for a non-empty URL.
        if (!StringUtils.isEmpty(listCourses.get(position).getCover().getImgUrl())) {
            Uri uri = Uri.parse(listCourses.get(position).getCover().getImgUrl());
            courseView.ivCover.setImageURI(uri);
        }
        if (!StringUtils.isEmpty(listCourses.get(position).getName())) {
            courseView.tvTitle.setText(listCourses.get(position).getName());
        }
        // The theme color is reapplied on each bind because the zero-price case turns the text
        // green, and a recycled row would keep that color.
        courseView.tvVipPrice.setTextColor(parent.getResources().getColor(R.color.theme));
        // An exception in the price, count or add-panel steps stops binding at that point without
        // notice; the click listeners below are still set.
        try {
            Drawable drawable = parent.getResources().getDrawable(R.mipmap.ico_vip);
            if (listCourses.get(position).getVip() == 1) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                courseView.tvVipPrice.setCompoundDrawables(drawable, null, null, null);
                courseView.tvVipPrice.setText("免费");
            } else {
                if (listCourses.get(position).getPrice() > 0) {
                    // Removing the drawable clears the VIP icon that a recycled row may still
                    // show.
                    courseView.tvVipPrice.setCompoundDrawables(null, null, null, null);
                    courseView.tvVipPrice.setText("¥" + listCourses.get(position).getPrice());
                } else {
                    courseView.tvVipPrice.setCompoundDrawables(null, null, null, null);
                    courseView.tvVipPrice.setTextColor(parent.getResources().getColor(R.color.green));
                    courseView.tvVipPrice.setText("免费");
                }
            }
            // The counts are turned into strings first because setText with an int looks up a
            // string resource id.
            courseView.tvComment.setText("" + listCourses.get(position).getCommentNum());

            courseView.tvCollect.setText("" + listCourses.get(position).getCollectNum());

            courseView.tvStudent.setText("" + listCourses.get(position).getStuNum());

            // The add panel appears only on the last row and only when isLector is set; every
            // other row hides it with GONE.
            if (position ==  listCourses.size() - 1 && isLector) {
                courseView.rlAdd.setVisibility(View.VISIBLE);
            } else {
                courseView.rlAdd.setVisibility(View.GONE);
            }

        } catch (Exception ex) {

        }

        // Listeners are set on every bind, so a recycled row opens the course at its current
        // position, which the final parameter captures.
        courseView.rlCorse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), CoursePlayActivity.class);
                intent.putExtra("courseId", listCourses.get(position).getId());
                parent.getContext().startActivity(intent);
            }
        });

        courseView.rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed help page in WebBrowseActivity, passed under the "url" extra.
                Intent intent = new Intent(parent.getContext(), WebBrowseActivity.class);
                intent.putExtra("url", "http://m.app.example/pages/help/lector");
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holder for one course row's views, kept in the row's tag.
     */
    class CourseView {
        ImageView ivCover;
        TextView tvTitle;

        TextView tvComment;
        TextView tvCollect;
        TextView tvStudent;
        TextView tvVipPrice;
        RelativeLayout rlAdd;
        RelativeLayout rlCorse;
    }
}
