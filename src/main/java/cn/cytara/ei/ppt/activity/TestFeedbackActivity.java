/*
 * Collects feedback text and a contact, checks that neither is empty, and posts both with the
 * saved token as a type 1 request, so the base class shows its dialog. The answer is passed
 * through a Handler, where a CommonBean's message is shown and state code 0 closes the screen.
 */
package cn.cytara.ei.ppt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.bean.CommonBean;
import cn.cytara.ei.ppt.utils.UserContacts;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * @description 意见反馈：发送反馈内容和联系方式，成功后关闭页面
 */
public class TestFeedbackActivity extends TestBaseActivity {

    // 联系方式
    private EditText etContact;
    // 反馈内容
    private EditText etContent;
    // 提交按钮
    private Button btnSubmit;
    // 消息
    private Message msg;
    // 通用结果
    private CommonBean commonBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Content is checked first, so with both fields empty only the content prompt
                // appears; break skips the send.
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.show(this, "请输入反馈内容");
                    break;
                }
                if (StringUtils.isEmpty(etContact.getText().toString())) {
                    ToastUtils.show(this, "请输入微信/QQ");
                    break;
                }
                // A fresh map on each send, so no values from an earlier attempt are kept.
                params = new HashMap<>();
                // The review-mode server knows the user only by the token sent with the form.
                params.put("token", UserContacts.token);
                params.put("contactUs", etContact.getText().toString());
                params.put("description", etContent.getText().toString());
                // Type 1 keeps the base class's dialog up until onSuccess or onFailure hides it.
                sendParams(apiAskService.feedback(params), 1);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_feedback);
    }

    @Override
    public void initViews() {
        etContact = (EditText) findViewById(R.id.etContact);
        etContent = (EditText) findViewById(R.id.etContent);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.feedback));
        setBackVisible(View.VISIBLE);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int method) {
        // super runs first, so the dialog is hidden before the answer is handled.
        super.onSuccess(response, method);
        msg = new Message();
        if (response.body() instanceof CommonBean) {
            // Any other body leaves what at 0, which the handler ignores.
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * Made with the default constructor while the activity is built, so handleMessage runs on the
     * main thread, where toasts and finish can be called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    commonBean = (CommonBean) msg.obj;
                    if (commonBean == null) {
                        break;
                    }
                    // The server message is always shown; the screen closes only on success.
                    ToastUtils.show(TestFeedbackActivity.this, commonBean.getMsg());
                    if (commonBean.getStateCode() == 0) {
                        finish();
                    }
                    break;
            }
        }
    };

}
