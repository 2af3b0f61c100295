/*
 * Collects nickname, mobile, email and password, checks them in order, and sends them with the app
 * name as source to the register call. Each check shows a toast and stops at the first failure, so
 * a tap gives at most one message. The reply goes from onSuccess to the handler. The handler shows
 * the server's message and closes the screen when the state code is 0. Tapping the agreement text
 * opens a page in WebBrowseActivity.
 */
package cn.cytara.ei.ppt.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.bean.CommonBean;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.utils.ValidateUtils;
import cn.cytara.sousuilib.view.ClearEditText;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * @description 用户注册
 */
public class TestRegisterActivity extends TestBaseActivity {

    // 用户昵称
    private ClearEditText etNickName;
    // 手机号
    private ClearEditText etMobile;
    // 邮箱
    private ClearEditText etEmail;
    // 密码
    private ClearEditText etPwd;
    // 同意按钮
    private TextView tvAgree;
    // 注册按钮
    private Button btnRegister;
    // 同意标题
    private String html = "<font color='#fd3456'>已同意</font>《用户使用协议》";
    // 记录生成的通用结果实体
    private CommonBean commonBean;
    // 消息
    private Message msg;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                // 判断用户名
                if (StringUtils.isEmpty(etNickName.getText().toString())) {
                    ToastUtils.show(this, "请输入用户名称");
                    break;
                }
                // 判断手机号
                if (StringUtils.isEmpty(etMobile.getText().toString())) {
                    ToastUtils.show(this, "请输入手机号");
                    break;
                }
                // 判断手机号格式是否正确
                if (!ValidateUtils.isMobileNO(etMobile.getText().toString())) {
                    ToastUtils.show(this, "手机格式错误");
                    break;
                }
                // 判断邮箱
                if (StringUtils.isEmpty(etEmail.getText().toString())) {
                    ToastUtils.show(this, "请输入邮箱");
                    break;
                }
                // Like the mobile field, format is checked only after emptiness.
                if (!ValidateUtils.isEmail(etEmail.getText().toString())) {
                    ToastUtils.show(this, "邮箱格式错误");
                    break;
                }
                // 判断密码
                if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show(this, "请输入密码");
                    break;
                }
                // 注册逻辑
                // 将参数放置到params中
                params = new HashMap<>();
                params.put("nickname", etNickName.getText().toString());
                params.put("mobile", etMobile.getText().toString());
                params.put("email", etEmail.getText().toString());
                params.put("pwd", etPwd.getText().toString());
                // source carries the app_name string resource.
                params.put("source", getString(R.string.app_name));
                sendParams(apiAskService.userRegister(params), 1);
                break;
            case R.id.tvAgree:
                intent = new Intent(this, WebBrowseActivity.class);
                intent.putExtra("url", "http://m.app.example/mobile-protocol");
                Jump(intent);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_register);
    }

    @Override
    public void initViews() {
        etNickName = (ClearEditText) findViewById(R.id.etNickName);
        etMobile = (ClearEditText) findViewById(R.id.etMobile);
        etEmail = (ClearEditText) findViewById(R.id.etEmail);
        etPwd = (ClearEditText) findViewById(R.id.etPwd);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        tvAgree = (TextView) findViewById(R.id.tvAgree);
    }

    @Override
    public void initDatas() {
        setTitle("用户注册");
        setBackVisible(View.VISIBLE);
        tvAgree.setText(Html.fromHtml(html));
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnRegister.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int method) {
        super.onSuccess(response, method);
        msg = new Message();
        // 注册结果
        if (response.body() instanceof CommonBean) {
            // A body of another type keeps what at 0 and is dropped by the handler.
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
                    // 通用结果
                    commonBean = (CommonBean) msg.obj;
                    // A null body shows no message and leaves the screen open.
                    if (commonBean == null) {
                        break;
                    }
                    // 提示
                    ToastUtils.show(TestRegisterActivity.this, commonBean.getMsg());
                    // 如果注册成功，则关闭该页面
                    if (commonBean.getStateCode() == 0) {
                        // On a non-zero state code the screen stays open with the entered values
                        // after the toast.
                        finish();
                    }
                    break;
            }
        }
    };

}
