/*
 * Shows the signed-in user's avatar, nickname and bound mobile from the shared
 * UserContants.userBean, and opens BindingMobileActivity when the mobile row is tapped. The views
 * are filled in ResumeDatas, so each call reflects any changes other screens have made to the
 * shared bean. With no bean set, the views keep their layout defaults.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.utils.UserContants;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

public class AccountInfoActivity extends BaseActivity {

    private SimpleDraweeView ivAvatar;
    private TextView tvNickName, tvMobile;
    private RelativeLayout rlMobile;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlMobile:
                // The binding screen receives a "setting" extra set to true; the mobile row is the
                // only click this screen handles.
                intent = new Intent(AccountInfoActivity.this, BindingMobileActivity.class);
                intent.putExtra("setting",true);
                Jump(intent);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_info);
    }

    @Override
    public void initViews() {
        ivAvatar = (SimpleDraweeView) findViewById(R.id.ivAvatar);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        rlMobile = (RelativeLayout) findViewById(R.id.rlMobile);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.myinfo));
    }

    @Override
    public void setListener() {
        rlMobile.setOnClickListener(this);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void ResumeDatas() {
        if (UserContants.userBean == null) {
            return;
        }
        // An empty avatar or nickname leaves the view unchanged, so a value shown earlier is not
        // cleared if the bean later holds an empty one.
        if (!StringUtils.isEmpty(UserContants.userBean.getAvatarUrl())) {
            Uri uri = Uri.parse(UserContants.userBean.getAvatarUrl());
            ivAvatar.setImageURI(uri);
        }
        if (!StringUtils.isEmpty(UserContants.userBean.getNickname())) {
            tvNickName.setText(UserContants.userBean.getNickname());
        }

        if (!StringUtils.isEmpty(UserContants.userBean.getMobile())) {
            tvMobile.setText(UserContants.userBean.getMobile());
        } else {
            tvMobile.setText("未绑定");
        }
    }
}
