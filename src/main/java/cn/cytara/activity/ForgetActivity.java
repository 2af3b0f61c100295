/*
 * Resets a password by SMS code: the user requests a code for a phone number, then submits the
 * number, the code and a new password. Replies reach onSuccess, which posts them to the handler by
 * body type. Case 1 handles the SMS reply and starts a 60-second countdown on the send button,
 * driven by message 2 re-posting itself. Case 3 handles the reset reply; on success it saves the
 * number and closes the screen. sendMobile keeps the number the code went to, so a changed number
 * is rejected on submit.
 */
package cn.cytara.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.CommonBean;
import cn.cytara.sousuilib.bean.ForgetBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.ValidateUtils;
import cn.cytara.sousuilib.view.ClearEditText;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

public class ForgetActivity extends BaseActivity {

    private ClearEditText etPhone;
    private Button btnSend;
    /**
     * Seconds left in the resend countdown. It counts down to 0 and is reset to 60 when the
     * countdown ends.
     */
    private int second = 60;
    private ClearEditText etCode;
    private ClearEditText etPwd;
    private Button btnOk;
    private String sendMobile;
    private Message msg;
    private CommonBean commonBean;
    private ForgetBean forgetBean;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    commonBean = (CommonBean) msg.obj;
                    if (commonBean != null) {
                        ToastUtils.show(ForgetActivity.this, commonBean.getMsg());

                        // The countdown starts only when the server accepts the SMS request and
                        // none is running. The button stays disabled until the countdown finishes.
                        if (commonBean.getStateCode() == 0 && btnSend.isEnabled()) {
                            btnSend.setEnabled(false);
                            handler.sendEmptyMessage(2);
                        }


                    }
                    break;
                case 2:
                    // Each tick shows the current value, then decrements. For example, with second
                    // 2 the button shows "2s", then "1s" a second later; the next tick finds 0,
                    // restores the label and re-enables the button.
                    if (second > 0) {
                        btnSend.setText(second + "s");
                        second--;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        second = 60;
                        btnSend.setText("发送验证码");
                        btnSend.setEnabled(true);
                    }
                    break;
                case 3:
                    forgetBean = (ForgetBean) msg.obj;
                    if (forgetBean != null) {
                        ToastUtils.show(ForgetActivity.this, forgetBean.getMsg());

                        // Saves the number so setDatas fills it in next time.
                        if (forgetBean.getStateCode() == 0) {
                            SharedUtils.setUserMobile(ForgetActivity.this, etPhone.getText().toString());
                            finish();
                        }

                    }
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_forget);
    }

    @Override
    public void initViews() {
        etPhone = (ClearEditText) findViewById(R.id.etPhone);
        btnSend = (Button) findViewById(R.id.btnSend);
        etCode = (ClearEditText) findViewById(R.id.etCode);
        etPwd = (ClearEditText) findViewById(R.id.etPwd);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.forget_name));
    }

    @Override
    public void setDatas() {
        // Fills in the last saved number and puts the cursor at its end.
        if (!StringUtils.isEmpty(SharedUtils.getUserMobile(this))) {
            etPhone.setText(SharedUtils.getUserMobile(this));
            etPhone.setSelection(SharedUtils.getUserMobile(this).length());
        }
    }

    @Override
    public void setListener() {
        btnSend.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:

                if (StringUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                } else if (!ValidateUtils.isMobileNO(etPhone.getText().toString())) {
                    ToastUtils.show(this, "手机号格式错误");
                    return;
                }

                // Recorded when the request is sent, before any reply, so it is kept even if the
                // server refuses the SMS.
                sendMobile = etPhone.getText().toString();
                sendParams(apiAskService.sendSms(etPhone.getText().toString()), 1);

                break;

            case R.id.btnOk:

                if (StringUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                } else if (StringUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtils.show(this, "请输入验证码");
                    return;
                } else if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show(this, "请输入密码");
                    return;
                } else if (!ValidateUtils.isMobileNO(etPhone.getText().toString())) {
                    ToastUtils.show(this, "手机号格式错误");
                    return;
                } else if (!StringUtils.isEmpty(sendMobile) && !sendMobile.equals(etPhone.getText().toString())) {
                    ToastUtils.show(this, "请保持手机号一致");
                    return;
                }

                params = new HashMap<>();
                params.put("mobile", etPhone.getText().toString());
                params.put("code", etCode.getText().toString());
                params.put("pwd", etPwd.getText().toString());
                // Uses the same request code as sendSms; onSuccess routes the reply by body type
                // to case 3.
                sendParams(apiAskService.userForget(params), 1);

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks on a closed screen.
        handler.removeMessages(2);
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        // Replies of any other body type keep what 0 and are ignored by the handler.
        if (response.body() instanceof CommonBean) {
            msg.what = 1;
        } else if (response.body() instanceof ForgetBean) {
            msg.what = 3;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
