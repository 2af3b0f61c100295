/*
 * Shows a notice that the goods are for members only, with a button that opens the membership
 * recharge screen. The base activity's hooks set the layout and title, pick the message and button
 * text from the cached user's membership, and route the button click to RechargeVipActivity.
 */
package cn.cytara.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.utils.UserContants;

/**
 * 描述：商品所需会员
 */
public class VipRemindActivity extends BaseActivity {
    private Button btnRecharge;
    private TextView tvContent;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRecharge:
                Jump(RechargeVipActivity.class);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_vip_remind);
    }

    @Override
    public void initViews() {
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnRecharge = (Button) findViewById(R.id.btnRecharge);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.vip_goods_remind_name));
    }

    @Override
    public void setDatas() {
        if (UserContants.userBean != null) {
            // The end time is compared in seconds: at 1,700,000,000,500 ms, now is 1,700,000,000.
            // Active members get the daily-limit message and an upgrade label, and all other users
            // get the recharge label. With no cached user, both views keep their layout text.
            if (UserContants.userBean.getUservip() != null && UserContants.userBean.getUservip().getVipEndTime() > System.currentTimeMillis() / 1000) {
                tvContent.setText("今日使用次数已达上限\n此商品仅限会员用户享有使用");
                btnRecharge.setText("升级会员");
            } else {
                btnRecharge.setText("充值会员");
                tvContent.setText("此商品仅限会员用户享有使用");
            }
        }
    }

    @Override
    public void setListener() {
        btnRecharge.setOnClickListener(this);
    }
}
