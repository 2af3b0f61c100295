/*
 * Binds a mobile number to the logged-in user. The submit button validates the input, remembers it
 * in bindMobile and sends the bind request. onSuccess posts the reply to the handler, which
 * processes it on the main thread. When the screen is not opened from settings, a right-hand skip
 * button simply closes it.
 */
package cn.cytara.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.CommonBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.utils.ValidateUtils;
import cn.cytara.sousuilib.view.ClearEditText;

import com.google.gson.Gson;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import retrofit2.Response;

public class BindingMobileActivity extends BaseActivity {
    private ClearEditText etPhone;//手机号
    private Button btnSumbit;

    private Message msg;
    private CommonBean commonBean;
    /**
     * True when the screen is opened from settings, in which case the skip button stays hidden.
     */
    private boolean setting = false;
    private String bindMobile;//提交绑定的手机号

    private Handler handler = new Handler(){
        public void handleMessage(Message message)
        {
            // Only code 1, the CommonBean reply, is handled. The toast shows the server message
            // for success and failure alike.
            if(message.what==1)
            {
                commonBean = (CommonBean) message.obj;
                if(commonBean!=null)
                {
                    ToastUtils.show(BindingMobileActivity.this,commonBean.getMsg());

                    // On success the bound number is written into the in-memory user and persisted
                    // as JSON, so it survives a restart. It is the number that was submitted, even
                    // if the field was edited since.
                    if(commonBean.getStateCode()==0)
                    {
                        UserContants.userBean.setMobile(bindMobile);
                        SharedUtils.setUserInfo(BindingMobileActivity.this,new Gson().toJson(UserContants.userBean));
                        finish();
                    }
                }

            }
        }
    };

    @Override
    public void setDatas() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_binding_mobile);
    }

    @Override
    public void initViews() {
        etPhone = (ClearEditText) findViewById(R.id.etPhone);
        btnSumbit = (Button) findViewById(R.id.btnSumbit);
    }

    @Override
    public void initDatas() {
        setting = getIntent().getBooleanExtra("setting",false);

        setTitle(getString(R.string.binding_mobile));

        if(!setting)
        {
            setRightVisible(View.VISIBLE);
            setRightText(getString(R.string.jump_name));
        }
    }

    @Override
    public void setListener() {
        btnSumbit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSumbit:
                // Empty input is rejected before the format check, so each case gets its own
                // toast.
                if (StringUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }

                if (!ValidateUtils.isMobileNO(etPhone.getText().toString())) {
                    ToastUtils.show(this, "手机号格式错误");
                    return;
                }

                bindMobile = etPhone.getText().toString();
                // Tag 1 is passed, but onSuccess routes the reply by its body class.
                sendParams(apiAskService.bindingMobile(bindMobile),1);
                break;
        }
    }

    @Override
    public void onClickRight() {
        // Skipping binds nothing and leaves the stored user unchanged.
        finish();
    }

    @Override
    public void onSuccess(Response response, int tag) {
        super.onSuccess(response, tag);
        msg = new Message();

        // Any other body leaves what at 0, and the handler drops it.
        if(response.body() instanceof CommonBean)
        {
            msg.what = 1;
        }

        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
