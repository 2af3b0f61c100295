/*
 * Signs a user in by mobile and password. onClick checks the inputs locally, then hands a
 * userLogin call to the inherited sendParams. The reply arrives in onSuccess, which wraps the body
 * in a Message for the handler. On state code 0 with data, the handler stores the user in
 * UserContants.userBean, saves the mobile and the user as JSON through SharedUtils, and closes the
 * screen. setDatas refills the phone field from the saved mobile.
 */
package cn.cytara.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.UserLoginBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.utils.ValidateUtils;
import cn.cytara.sousuilib.view.ClearEditText;

import com.google.gson.Gson;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

public class AccountLoginActivity extends BaseActivity {

    private ClearEditText etPhone, etPwd;
    private Button btnLogin, btnRegister;
    private TextView tvForget;
    /**
     * Holds the last login reply; it is set only in the handler.
     */
    private UserLoginBean userLoginBean;
    private Message msg;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there. what 1 marks a
     * UserLoginBean body; any other body keeps what at 0 and is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                userLoginBean = (UserLoginBean) msg.obj;
                if (userLoginBean != null) {
                    ToastUtils.show(AccountLoginActivity.this, userLoginBean.getMsg());
                    // A non-zero state code leaves the screen open after the toast. The mobile
                    // saved on success is the text in the field when the reply arrives, not when
                    // the request was sent.
                    if (userLoginBean.getStateCode() == 0) {
                        if (userLoginBean.getData() != null) {
                            UserContants.userBean = userLoginBean.getData();
                            SharedUtils.setUserMobile(AccountLoginActivity.this, etPhone.getText().toString());
                            SharedUtils.setUserInfo(AccountLoginActivity.this, new Gson().toJson(UserContants.userBean));
                            finish();
                        }
                    }
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin://登录
                // Checks run in order: empty phone, empty password, then phone format. Only the
                // first failing check is reported.
                if (StringUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show(AccountLoginActivity.this, "请输入手机号");
                    return;
                }
                if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show(AccountLoginActivity.this, "请输入密码");
                    return;
                }
                if (!ValidateUtils.isMobileNO(etPhone.getText().toString())) {
                    ToastUtils.show(AccountLoginActivity.this, "手机号格式错误");
                    return;
                }
                params = new HashMap<>();
                params.put("mobile", etPhone.getText().toString());
                params.put("pwd", etPwd.getText().toString());
                // The source value is the app name with a fixed suffix; userType is always "1" for
                // this request.
                params.put("source", getString(R.string.app_name) + "VIVO");
                params.put("userType", "1");

                // The "pptei" first argument and request code 1 are passed as they stand; the code
                // reaches onSuccess as method, but onSuccess does not read it.
                retrofit2.Call<UserLoginBean> call = apiAskService.userLogin("pptei", params);
                sendParams(call, 1);


                break;
            case R.id.btnRegister://注册
                Jump(AccountResigerActivity.class);
                break;
            case R.id.tvForget://找回密码
                Jump(ForgetActivity.class);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_login);
    }

    @Override
    public void initViews() {
        etPhone = (ClearEditText) findViewById(R.id.etPhone);
        etPwd = (ClearEditText) findViewById(R.id.etPwd);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        tvForget = (TextView) findViewById(R.id.tvForget);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.account_login));
    }

    @Override
    public void setDatas() {
        // Prefills the last saved mobile and puts the cursor at its end; for example, an 11-digit
        // number puts the cursor at index 11.
        if (!StringUtils.isEmpty(SharedUtils.getUserMobile(this))) {
            etPhone.setText(SharedUtils.getUserMobile(this));
            etPhone.setSelection(SharedUtils.getUserMobile(this).length());
        }
    }

    @Override
    public void setListener() {
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int method) {
        super.onSuccess(response, method);
        // A fresh Message is used for each reply, since a Message must not be reused while it is
        // still queued on a Handler.
        msg = new Message();
        if (response.body() instanceof UserLoginBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
