/*
 * Registers a new account from nickname, mobile and password, and opens the agreement page in
 * WebBrowseActivity. After local checks, onClick sends a userResiger call through the inherited
 * sendParams. onSuccess forwards the body to the handler, which shows the server message. On state
 * code 0 it saves the typed mobile through SharedUtils and closes the screen, and
 * AccountLoginActivity prefills its phone field from that saved mobile.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.CommonBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.ValidateUtils;
import cn.cytara.sousuilib.view.ClearEditText;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

public class AccountResigerActivity extends BaseActivity {
    private ClearEditText etName,etPhone,etPwd;
    private Button btnRegister;
    private TextView tvAgreement;
    /**
     * Holds the last register reply; it is set only in the handler.
     */
    private CommonBean commonBean;
    private Message msg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what is 1 only when the body is a CommonBean; other bodies are ignored.
            if (msg.what == 1) {
                commonBean = (CommonBean) msg.obj;
                if (commonBean != null) {
                    ToastUtils.show(AccountResigerActivity.this, commonBean.getMsg());
                    if (commonBean.getStateCode() == 0) {
                        // The phone field is read when the reply arrives, so if it was edited in
                        // the meantime, the edited text is what gets saved.
                        SharedUtils.setUserMobile(AccountResigerActivity.this,etPhone.getText().toString());
                        finish();
                    }
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister://注册
                // Checks run in order: name, phone, password, then phone format. The first failure
                // shows a toast and stops; password length and content are not checked.
                if (StringUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.show(AccountResigerActivity.this, "请输入用户名");
                    return;
                }

                if (StringUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show(AccountResigerActivity.this, "请输入手机号");
                    return;
                }
                if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show(AccountResigerActivity.this, "请输入密码");
                    return;
                }
                if (!ValidateUtils.isMobileNO(etPhone.getText().toString())) {
                    ToastUtils.show(AccountResigerActivity.this, "手机号格式错误");
                    return;
                }
                params = new HashMap<>();
                params.put("mobile", etPhone.getText().toString());

                params.put("pwd", etPwd.getText().toString());
                params.put("nickname", etName.getText().toString());
                // The source uses the same app-name-plus-suffix value as login, but no userType is
                // sent here.
                params.put("source", getString(R.string.app_name)+ "VIVO");

                retrofit2.Call<CommonBean> call = apiAskService.userResiger(params);
                sendParams(call, 1);
                break;
            case R.id.tvAgreement://协议
                // The agreement address is passed in the "url" extra.
                intent = new Intent(AccountResigerActivity.this, WebBrowseActivity.class);
                intent.putExtra("url", "http://m.static.example/ppt/agreement");
                Jump(intent);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_resiger);
    }

    @Override
    public void initViews() {
        etName=(ClearEditText)findViewById(R.id.etName);
        etPwd=(ClearEditText)findViewById(R.id.etPwd);
        etPhone = (ClearEditText) findViewById(R.id.etPhone);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void setDatas() {
    }

    @Override
    public void setListener() {
        btnRegister.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

    }

    @Override
    public void onSuccess(Response response, int method) {
        super.onSuccess(response, method);
        // Same relay as the login screen: a new Message for each reply, what 1 for a CommonBean
        // body, and the body attached whatever its type.
        msg = new Message();
        if (response.body() instanceof CommonBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
