/*
 * Runs the settings screen, whose four rows open account info, feedback, the user agreement in a
 * web page, or logout. Logout takes three steps: a confirm dialog calls signOut, onSuccess
 * forwards the reply body to the handler as message 1, and the handler clears the signed-in user
 * and closes the screen only when the server reports state code 0.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.CommonBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {

    private TextView tvPersonal, tvFeedback, tvAgreement, tvQuit;

    private Message msg;
    /**
     * Only what == 1 is acted on; a message with any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//退出
                commonBean = (CommonBean) msg.obj;
                // A null body or a nonzero state code leaves the user signed in and the screen
                // open. Both the in-memory user and the saved copy are cleared before finishing.
                if (commonBean != null && commonBean.getStateCode() == 0) {
                    UserContants.userBean = null;
                    SharedUtils.setUserInfo(SettingActivity.this, null);
                    finish();
                }
            }

        }
    };
    private CommonBean commonBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initViews() {
        tvPersonal = (TextView) findViewById(R.id.tvPersonal);
        tvFeedback = (TextView) findViewById(R.id.tvFeedback);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
        tvQuit = (TextView) findViewById(R.id.tvQuit);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.setting));
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        tvPersonal.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int callBackOfCode) {
        super.onSuccess(response, callBackOfCode);
        // A new Message is built for each reply. what stays 0 unless the body is a CommonBean, so
        // the handler skips other body types.
        msg = new Message();
        if (response.body() instanceof CommonBean) {//退出
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPersonal://个人信息
                Jump(AccountInfoActivity.class);
                break;
            case R.id.tvFeedback://意见反馈
                Jump(FeedbackActivity.class);
                break;
            case R.id.tvAgreement://用户协议
                intent = new Intent(this, WebBrowseActivity.class);
                intent.putExtra("url", "http://m.static.example/ppt/agreement");//用户协议地址
                Jump(intent);
                break;
            case R.id.tvQuit://退出登录
                // The request is sent only from the dialog's confirm callback, so dismissing the
                // dialog sends nothing.
                new XPopup.Builder(this)
                        .asConfirm("账号退出提醒", "确定要退出当前账户？",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        signOut();
                                    }
                                })
                        .show();
                break;
        }
    }

    /**
     * 退出
     */
    private void signOut() {
        // Code 1 is passed along with the call, but onSuccess routes the reply by its body type,
        // not by this code.
        Call<CommonBean> call = apiAskService.signOut();
        sendParams(call, 1);
    }

}
