/*
 * Offers two ways to log in: WeChat, or a jump to the account login screen. The WeChat path is
 * asynchronous: the click starts WxHandle.Login, and ResumeDatas later reads the outcome from the
 * shared UserContants.wxCode or wxErrCode. A received code is exchanged with the server, and the
 * handler processes the reply, storing the user and closing this screen.
 */
package cn.cytara.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.UserLoginBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.utils.WxHandle;

import com.google.gson.Gson;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private RelativeLayout rlWX,rlUser;
    private Message msg;
    private UserLoginBean userLoginBean;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlWX:
                if(WxHandle.isWeixinAvilible(this)){
                    // The progress dialog stays up until a server reply, a failure or a non-zero
                    // WeChat error code dismisses it.
                    showProgress();
                    WxHandle.Login(this);
                }else {
                    ToastUtils.show(this,"没有安装微信");
                }
                break;
            case R.id.rlUser:
                Jump(AccountLoginActivity.class);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        rlWX = (RelativeLayout) findViewById(R.id.rlWX);
        rlUser = (RelativeLayout) findViewById(R.id.rlUser);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.user_login));
        initProgressDialog("登录中...");
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        rlWX.setOnClickListener(this);
        rlUser.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {
        // Coming back here already logged in, for example after AccountLoginActivity succeeded,
        // closes this screen.
        if(UserContants.userBean!=null){
            finish();
        }
        if(!StringUtils.isEmpty(UserContants.wxCode)){
            params=new HashMap<>();
            params.put("code",UserContants.wxCode);
            params.put("source",getString(com.lxj.xpopup.R.string.app_name)+"VIVO");
            params.put("userType","2");
            sendParams(apiAskService.userLogin("pptei",params),0);
            // The code is cleared once sent, so a later resume does not send it a second time.
            UserContants.wxCode=null;
        }
        if(UserContants.wxErrCode!=0){
            disMissProgress();
            wxMsg();
        }
    }
    private void wxMsg(){
        String tip;
        // Only -4 and -2 get their own text; -5 and every other code, such as -3, fall back to the
        // same generic tip.
        int error=UserContants.wxErrCode;
        switch (error) {
            case -4:
                tip = "授权被拒绝";
                break;
            case -2:
                tip = "授权取消";
                break;
            case -5:
                tip = "未知错误";
                break;
            default:
                tip = "未知错误";
                break;
        }
        ToastUtils.show(this, tip);
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg=new Message();
        if(response.body() instanceof UserLoginBean){
            msg.what=1;
        }
        msg.obj=response.body();
        handler.sendMessage(msg);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                userLoginBean = (UserLoginBean) msg.obj;
                if (userLoginBean != null) {
                    // The server message is shown for every non-null reply, whether or not it
                    // succeeded.
                    ToastUtils.show(LoginActivity.this, userLoginBean.getMsg());
                    if (userLoginBean.getStateCode() == 0&&userLoginBean.getData()!=null) {
                        UserContants.userBean = userLoginBean.getData();
                        // The user is kept both in the shared field and, as JSON, in storage,
                        // which HomeActivity reads back through SharedUtils.getUserInfo at
                        // start-up.
                        SharedUtils.setUserInfo(LoginActivity.this, new Gson().toJson(UserContants.userBean));
                        // A user without a mobile number is sent on to bind one; this screen
                        // finishes in both cases.
                        if(StringUtils.isEmpty(userLoginBean.getData().getMobile()))Jump(BindingMobileActivity.class);
                        finish();
                    }
                }
                // Dismissed for every reply of this type, whether or not the login succeeded.
                disMissProgress();
            }
        }
    };

    @Override
    public void onFailure(String message, int requestCode) {
        super.onFailure(message, requestCode);
        disMissProgress();
    }
}
