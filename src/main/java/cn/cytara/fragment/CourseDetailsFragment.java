/*
 * Fills the course header text (title, price label, lecturer and counts) from the host
 * CoursePlayActivity's course details. It does this once, when initDatas calls setDetails. The
 * fragment must be attached to that activity, because setDetails casts getActivity() to it.
 * Missing or empty fields leave whatever text the layout already shows.
 */
package cn.cytara.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CourseDetailsBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

public class CourseDetailsFragment extends BaseFragment {

    private TextView tvTitle, tvDetails,tvType,tvName,tvSign;
    private SimpleDraweeView ivAvatar;



    @Override
    public void setContentView() {
        layout = R.layout.fragment_course_details;
    }

    @Override
    public void initViews() {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDetails = (TextView) view.findViewById(R.id.tvDetails);
        tvType= (TextView) view.findViewById(R.id.tvType);
        ivAvatar= (SimpleDraweeView) view.findViewById(R.id.ivAvatar);
        tvName= (TextView) view.findViewById(R.id.tvName);
        tvSign= (TextView) view.findViewById(R.id.tvSign);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void initDatas() {
        setDetails();
    }

    private void setDetails() {
        CourseDetailsBean courseDetailsBean = ((CoursePlayActivity) getActivity()).getCourseDetailsBean();
        // Only the details object is checked. getData() is used below as if it is never null.
        if (courseDetailsBean == null) return;
        //标题
        if (!StringUtils.isEmpty(courseDetailsBean.getData().getName())) {
            tvTitle.setText(courseDetailsBean.getData().getName());
        }
        // A vip course shows "免费" with the vip icon. If it also has a price, that price is added
        // in grey: price 30 gives "免费  ¥ 30".
        if(courseDetailsBean.getData().getVip()==1){
            Drawable vipIcon=getActivity().getResources().getDrawable(R.mipmap.ico_vip_course);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            vipIcon.setBounds(0, 0, vipIcon.getMinimumWidth(), vipIcon.getMinimumHeight());
            tvType.setCompoundDrawables(vipIcon,null,null,null);
            tvType.setTextColor(getResources().getColor(R.color.theme));//价格
            tvType.setText("免费");
            if(courseDetailsBean.getData().getPrice()>0){
                // Html.fromHtml is used so that the non-breaking spaces and the grey font colour
                // survive in the appended text.
                tvType.append(Html.fromHtml("<font color='#999999'>&nbsp;&nbsp;¥&nbsp;"
                        + courseDetailsBean.getData().getPrice() + "</font>"));
            }
        }else {
            // A non-vip course shows "免费" only when the price is exactly 0. Any other price shows
            // "¥" plus the price in the theme colour.
            if( courseDetailsBean.getData().getPrice()==0){
                tvType.setText("免费");
            }else {
                tvType.setTextColor(getResources().getColor(R.color.theme));//价格
                tvType.setText("¥"+courseDetailsBean.getData().getPrice());
            }
        }
        // Each lecturer field is set only when it is present and not empty.
        if(courseDetailsBean.getData().getLector()!=null){
            if(!StringUtils.isEmpty(courseDetailsBean.getData().getLector().getAvatarUrl())){
                Uri uri = Uri.parse(courseDetailsBean.getData().getLector().getAvatarUrl());
                ivAvatar.setImageURI(uri);
            }
            if(!StringUtils.isEmpty(courseDetailsBean.getData().getLector().getNickname())){
                tvName.setText(courseDetailsBean.getData().getLector().getNickname());
            }
            if(courseDetailsBean.getData().getLector().getUserinfo()!=null&&!StringUtils.isEmpty(courseDetailsBean.getData().getLector().getUserinfo().getSign())){
                tvSign.setText(courseDetailsBean.getData().getLector().getUserinfo().getSign());
            }
        }
        //尾行显示学习数，收藏数，评论数
        try {
            tvDetails.setText("最近学习"+courseDetailsBean.getData().getStuNum()+"人    最近收藏"+courseDetailsBean.getData().getCollectNum()+"人    累计评价"+courseDetailsBean.getData().getCommentNum()+"人");
        }catch (Exception e){

        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void ResumeDatas() {

    }
}
