/*
 * Sends the user's feedback text and contact to the server after checking that both are non-empty.
 * The reply comes through onSuccess, is posted to the handler, and a state code of 0 closes the
 * screen while 10008 sends the user to log in.
 */
package cn.cytara.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.UserFeedbackBean;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {
    private EditText etContact,etContent;
    private Button btnSubmit;
    private Message msg;
    private UserFeedbackBean userFeedbackBean;
    /**
     * Runs on the handler's thread; only what 1, set for a UserFeedbackBean body, is handled.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    userFeedbackBean= (UserFeedbackBean) msg.obj;
                    if (userFeedbackBean!=null){
                        ToastUtils.show(FeedbackActivity.this,userFeedbackBean.getMsg());
                        // The reply's message is toasted in every case, but the screen closes only
                        // on code 0.
                        if (userFeedbackBean.getStateCode()==0){
                            finish();
                        }
                        if (userFeedbackBean.getStateCode()==10008){
                            goLogin(LoginActivity.class);
                        }
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // The content is checked before the contact, so when both are empty only the
                // content prompt shows.
                if (StringUtils.isEmpty(etContent.getText().toString())){
                    ToastUtils.show(this,"请输入反馈内容");
                    return;
                }
                if (StringUtils.isEmpty(etContact.getText().toString())){
                    ToastUtils.show(this,"请输入微信/QQ");
                    return;
                }
                // A new map is built for each submit, so repeated taps send the current field
                // text.
                params=new HashMap<String, Object>();
                params.put("contactUs",etContact.getText().toString());
                params.put("description",etContent.getText().toString());
                sendParams(apiAskService.userFeedback(params),1);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        etContact=(EditText) findViewById(R.id.etContact);
        etContent=(EditText) findViewById(R.id.etContent);
        btnSubmit=(Button) findViewById(R.id.btnSubmit);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.feedback));
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int flag) {
        super.onSuccess(response, flag);
        // Any body other than UserFeedbackBean leaves what at 0 and is ignored by the handler.
        msg=new Message();
        if (response.body() instanceof UserFeedbackBean) {
            msg.what = 1;
        }
        msg.obj=response.body();
        handler.sendMessage(msg);
    }
}
