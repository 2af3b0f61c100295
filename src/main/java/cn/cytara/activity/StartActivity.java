/*
 * Runs the launch screen: it fades in the start area, sends app and device details to the start
 * call, then opens either the home screen or the test screen. initDatas sends the request, and
 * setDatas queues a jump to home after 1200 ms. The reply comes through onSuccess as message 1;
 * the handler compares the server's version value with the installed code, saves returned settings
 * and user info, and queues message 2 (home) or message 3 (test) 600 ms later. The home and test
 * flags let only the first jump that runs take effect.
 */
package cn.cytara.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.activity.TestMainActivity;
import cn.cytara.ei.ppt.utils.UserContacts;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.UserBean;
import cn.cytara.sousuilib.bean.UserStartBean;
import cn.cytara.sousuilib.utils.SharedUtils;

import com.google.gson.Gson;
import com.zenmelin.base.util.StringUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {

    private LinearLayout llStart;

    private Message msg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://启动
                    userStartBean = (UserStartBean) msg.obj;
                    // The test screen is chosen only when the reply succeeded and the server's
                    // ei_ppt value is strictly below the installed version code. For example,
                    // installed 12 and server 10 queues message 3, while server 12 or a failed
                    // reply queues message 2.
                    if (userStartBean != null
                            && userStartBean.getStateCode() == 0
                            && userStartBean.getData() != null
                            && userStartBean.getData().getApp() != null
                            && userStartBean.getData().getApp().getEi_ppt()
                            < verCode) {
                        UserContacts.vCode = userStartBean.getData().getApp().getEi_ppt();
                        // Clearing home makes the pending message 2 from setDatas do nothing, so
                        // the test jump wins.
                        home = false;
                        this.sendEmptyMessageDelayed(3, 600);
                    } else {
                        this.sendEmptyMessageDelayed(2, 600);
                    }
                    // With state 0 but no data, the saved user info is left as it was; a failed or
                    // null reply clears it.
                    if (userStartBean != null && userStartBean.getStateCode() == 0) {
                        if (userStartBean.getData() != null) {
                            if (userStartBean.getData().getApp() != null) {
                                setShared();
                            }
                            if (userStartBean.getData().getUser() != null) {
                                // The user object is stored as its Gson JSON text.
                                SharedUtils.setUserInfo(StartActivity.this, new Gson().toJson(userStartBean.getData().getUser()));
                            } else {
                                SharedUtils.setUserInfo(StartActivity.this, null);
                            }
                        }
                    } else {
                        SharedUtils.setUserInfo(StartActivity.this, null);
                    }
                    break;
                case 2://跳转
                    if (home) {
                        Jump(HomeActivity.class);
                        // Removes a still-queued message 2 (from setDatas or from the reply).
                        // Clearing home stops one that is already delivered from jumping a second
                        // time.
                        handler.removeMessages(2);
                        home = false;
                        // A start answer that comes after this jump must not open the test screen too.
                        test = false;
                        finish();
                    }
                    break;
                case 3://测试跳转
                    if (test) {
                        Jump(TestMainActivity.class);
                        test = false;
                        finish();
                    }
                    break;
            }

        }
    };
    private UserStartBean userStartBean;
    private boolean home = true;
    private boolean test = true;
    /**
     * Installed version code. It stays 0 if the package lookup fails, and in that case appVer is
     * not sent either.
     */
    private int verCode;

    /**
     * Called only when getData() and getApp() are non-null. Each value is stored only when
     * non-empty, so blank values keep what was saved before.
     */
    private void setShared() {
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getKey())) {
            SharedUtils.setKey(this, userStartBean.getData().getApp().getKey());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getMaster_suffix())) {
            SharedUtils.setMasterSuffix(this, userStartBean.getData().getApp().getMaster_suffix());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getList_zcool_suffix())) {
            SharedUtils.setListZcoolSuffix(this, userStartBean.getData().getApp().getList_zcool_suffix());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getBase_images_url())) {
            SharedUtils.setBaseImagesUrl(this, userStartBean.getData().getApp().getBase_images_url());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getList_banner_suffix())) {
            SharedUtils.setListBannerSuffix(this, userStartBean.getData().getApp().getList_banner_suffix());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getList_suffix())) {
            SharedUtils.setListSuffix(this, userStartBean.getData().getApp().getList_suffix());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getDetails_suffix())) {
            SharedUtils.setDetailsSuffix(this, userStartBean.getData().getApp().getDetails_suffix());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getDetails_zcool_suffix())) {
            SharedUtils.setDetailsZcoolSuffix(this, userStartBean.getData().getApp().getDetails_zcool_suffix());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getShare_base_url())) {
            SharedUtils.setShareBaseUrl(this, userStartBean.getData().getApp().getShare_base_url());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getGoods_share_url())) {
            SharedUtils.setGoodsShareUrl(this, userStartBean.getData().getApp().getGoods_share_url());
        }
        if (!StringUtils.isEmpty(userStartBean.getData().getApp().getAlbum_share_url())) {
            SharedUtils.setAlbumShareUrl(this, userStartBean.getData().getApp().getAlbum_share_url());
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_start);
    }

    @Override
    public void initViews() {
        llStart = (LinearLayout) findViewById(R.id.llStart);
    }

    @Override
    public void initDatas() {
        // Parameters for the start call. key and accessToken are added only when a stored key or a
        // saved user exists; without stored values, neither is sent.
        params = new HashMap<String, String>();
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            params.put("appVer", info.versionName);
            verCode = info.versionCode;
            UserContacts.verCode = verCode;//存储原始版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // appName joins the app name resource with a fixed suffix. mobileVer and mobileModel come
        // from the device build.
        params.put("appName", getResources().getString(R.string.app_name) + "VIVO");
        params.put("mobileVer", Build.VERSION.RELEASE);
        params.put("mobileModel", Build.MODEL);
        params.put("type", "1");
        if (!StringUtils.isEmpty(SharedUtils.getKey(this))) {
            params.put("key", SharedUtils.getKey(this));
        }
        UserBean bean = SharedUtils.getUserInfo(this);
        if (bean != null) {
            params.put("accessToken", bean.getAccessToken());
        }
        Call<UserStartBean> call = apiAskService.userStart(params);
        // Callback code 0 is passed, but the reply is recognized in onSuccess by its body type.
        sendParams(call, 0);
    }

    @Override
    public void setDatas() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.0f);
        alphaAnimation.setDuration(600);
        llStart.startAnimation(alphaAnimation);
        // Queued whatever the request does, so home opens 1200 ms after the fade starts even if
        // the start call never answers. The reply can send the user to the test screen instead
        // only by clearing home before this fires.
        handler.sendEmptyMessageDelayed(2, 1200);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onSuccess(Response response, int callBackOfCode) {
        super.onSuccess(response, callBackOfCode);
        // what stays 0 for any other body type, and the handler's switch skips it.
        msg = new Message();
        if (response.body() instanceof UserStartBean) {//启动
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View view) {

    }
}
