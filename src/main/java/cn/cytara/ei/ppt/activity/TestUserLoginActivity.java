/*
 * Signs a user in with a mobile number or email plus a password, and stores the returned token.
 * The account text decides the request key: a valid mobile number goes under mobile, otherwise a
 * valid email goes under email, and anything else stops with a toast. The password is then checked
 * and added. The reply passes from onSuccess to the handler. On state code 0 with data, the
 * handler sets UserContacts.token, saves it through SharedUtils and finishes.
 */
package cn.cytara.ei.ppt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.bean.UserTokenBean;
import cn.cytara.ei.ppt.utils.UserContacts;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.ValidateUtils;
import cn.cytara.sousuilib.view.ClearEditText;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * @description 用户登录
 */
public class TestUserLoginActivity extends TestBaseActivity {

    // 手机号或邮箱
    private ClearEditText etMobileEmail;
    // 密码
    private ClearEditText etPwd;
    // 登录按钮
    private Button btnLogin;
    // 注册按钮
    private TextView tvRegister;

    // 消息
    private Message msg;
    // 记录生成的用户令牌结果实体
    private UserTokenBean userTokenBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRegister:
                Jump(TestRegisterActivity.class);
                break;
            case R.id.btnLogin:
                // 判断账号（邮箱或手机号）
                if (StringUtils.isEmpty(etMobileEmail.getText().toString())) {
                    ToastUtils.show(this, "请输入手机号或邮箱");
                    break;
                }
                // 判断手机号或邮箱格式是否正确
                params = new HashMap<>();
                // supported records whether either pattern matched. params already exists so the
                // matching branch can add its key.
                boolean supported = false;
                // Mobile is tried first, so text that matches both patterns is sent as mobile
                // only.
                if (ValidateUtils.isMobileNO(etMobileEmail.getText().toString())) {
                    // 按手机号登录
                    params.put("mobile", etMobileEmail.getText().toString());
                    supported = true;
                } else if (ValidateUtils.isEmail(etMobileEmail.getText().toString())) {
                    // 按邮箱登录
                    params.put("email", etMobileEmail.getText().toString());
                    supported = true;
                }
                // A format failure is reported before the password is checked, so a bad account
                // with an empty password shows only the format message.
                if (!supported) {
                    ToastUtils.show(this, "手机号或邮箱格式不正确");
                    break;
                }
                // 判断密码
                if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show(this, "请输入密码");
                    break;
                }
                // 登录逻辑
                params.put("pwd", etPwd.getText().toString());
                sendParams(apiAskService.userLogin(params), 1);
                break;
        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_user_login);
    }

    @Override
    public void initViews() {
        etMobileEmail = (ClearEditText) findViewById(R.id.etMobileEmail);
        etPwd = (ClearEditText) findViewById(R.id.etPwd);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
    }

    @Override
    public void initDatas() {
        setTitle("用户登录");
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        tvRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int method) {
        super.onSuccess(response, method);
        msg = new Message();
        // 用户令牌
        if (response.body() instanceof UserTokenBean) {
            // Other body types leave what at 0, which the handler skips.
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    userTokenBean = (UserTokenBean) msg.obj;
                    if (userTokenBean == null) {
                        break;
                    }
                    // Shows whatever message the server sent, whether the login succeeded or not.
                    ToastUtils.show(TestUserLoginActivity.this, userTokenBean.getMsg());
                    // The token is set in memory and then saved, so this run sees it at once and
                    // the main screen's setDatas can load it again on a later start.
                    if (userTokenBean.getStateCode() == 0 && userTokenBean.getData() != null) {
                        UserContacts.token = userTokenBean.getData().getToken();
                        SharedUtils.setTestToken(TestUserLoginActivity.this, UserContacts.token);
                        // Finishing only on success keeps the screen open after a failed login.
                        finish();
                    }
                    break;
            }
        }
    };

}
