/*
 * Login screen offering a WeChat login and a jump to account login. A tap on the WeChat row starts
 * the WeChat login behind a progress dialog, and the handler takes a result message with what 1
 * carrying a UserLoginBean. On state code 0 with data it stores the user in UserContants.userBean
 * and as JSON through SharedUtils, opens BindingMobileActivity when the user has no mobile number,
 * and then closes this screen.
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

public class MainActivity extends BaseActivity {

    private RelativeLayout rlWX, rlUser;

    //登录返回的消息
    private UserLoginBean userLoginBean;

    //异步消息
    private Message msg;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //微信登录
            case R.id.rlWX:
                // The installed-app check comes first, so a phone without WeChat gets a toast
                // instead of a login attempt and no progress dialog is opened.
                if (WxHandle.isWeixinAvilible(this)) {
                    showProgress();
                    WxHandle.Login(this);
                } else {
                    ToastUtils.show(this, "没有安装微信");
                }
                break;
            //用户登录
            case R.id.rlUser:
                // Account login runs in its own screen; this one stays open underneath.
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
        rlWX = (RelativeLayout) this.findViewById(R.id.rlWX);
        rlUser = (RelativeLayout) this.findViewById(R.id.rlUser);
    }


    @Override
    public void initDatas() {
        setTitle(getString(R.string.user_login));
        //初始化进度框
        initProgressDialog("登录中...");
    }

    @Override
    public void setDatas() {


    }

    @Override
    public void setListener() {
    }


    /**
     * 消息执行处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; any other message leaves the progress dialog open.
            if (msg.what == 1) {
                // A null obj skips every step below except dismissing the progress dialog.
                userLoginBean = (UserLoginBean) msg.obj;
                if (userLoginBean != null) {
                    ToastUtils.show(MainActivity.this, userLoginBean.getMsg());
                    //登录成功
                    if (userLoginBean.getStateCode() == 0) {
                        if (userLoginBean.getData() != null) {
                            // The user is set globally before saving, so other screens read the
                            // same bean that is persisted as JSON.
                            UserContants.userBean = userLoginBean.getData();
                            //保存到本地
                            SharedUtils.setUserInfo(MainActivity.this, new Gson().toJson(UserContants.userBean));
                            //如果未绑定手机 就去绑定
                            if (StringUtils.isEmpty(userLoginBean.getData().getMobile())) {
                                // The binding screen is started before finish, so the user goes on
                                // to binding while this login screen is removed in both cases.
                                Jump(BindingMobileActivity.class);
                            }
                            finish();
                        }
                    }
                }
                // Runs for every what-1 message, whether the login succeeded, failed or carried no
                // bean.
                disMissProgress();
            }
        }
    };
}
