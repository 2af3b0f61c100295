/*
 * Hosts the four main tabs as fragments and switches between them. On start-up it restores the
 * saved user, drops that user once the stored timestamp is too old, and asks two services for
 * version and service status. Network replies come back through onSuccess, are sorted by body type
 * into a message code and posted to the handler, which then opens the update dialog or the service
 * dialog. The same handler clears the back flag five seconds after the first back press, giving
 * the press-twice-to-leave behaviour. setReplace also clears that flag, so switching tabs cancels
 * a pending exit.
 */
package cn.cytara.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.BbsFragment;
import cn.cytara.fragment.DesignFragment;
import cn.cytara.fragment.HomeFragment;
import cn.cytara.fragment.MyFragment;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.AppVersionBean;
import cn.cytara.sousuilib.bean.ServiceBean;
import cn.cytara.sousuilib.dialog.ServiceDialog;
import cn.cytara.sousuilib.dialog.UpDialog;
import cn.cytara.sousuilib.listener.UpListener;
import cn.cytara.sousuilib.permissions.RxPermissions;
import cn.cytara.sousuilib.utils.InstallUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.TimeUtils;
import cn.cytara.sousuilib.utils.UserContants;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

public class HomeActivity extends BaseActivity implements UpListener {
    private Button btnHome, btnDesign, btnBbs, btnMy, Tabs[];
    /**
     * Index into Tabs and fragments of the tab now shown; it starts at 0 because int fields
     * default to 0.
     */
    private int currentTabIndex;
    private Fragment[] fragments;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private DesignFragment designFragment;
    private BbsFragment bbsFragment;
    /**
     * True between the first back press and either the Quit message or a tab switch.
     */
    private boolean back = false;
    private Message msg;
    /**
     * Message codes that handleMessage switches on.
     */
    private final int appVersion = 1, apiVersion = 2, Quit = 66;
    private ServiceBean serviceBean;
    private AppVersionBean appVersionBean;
    //更新弹框
    private UpDialog upDialog;
    /**
     * Local version code read in setDatas; it stays 0 if the package lookup fails.
     */
    private int versionCode;
    private ServiceDialog serviceDialog;
    private RxPermissions rxPermissions;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHome:
                setReplace(0);
                break;
            case R.id.btnDesign:
                setReplace(1);
                break;
            case R.id.btnBbs:
                setReplace(2);
                break;
            case R.id.btnMy:
                // The my tab needs a logged-in user; without one, the click goes to the login
                // screen and the current tab stays selected.
                if (UserContants.userBean == null) {
                    ToastUtils.show(this, "请先登录");
                    Jump(LoginActivity.class);
                    return;
                }
                setReplace(3);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initViews() {
        btnHome = (Button) findViewById(R.id.btnHome);
        btnDesign = (Button) findViewById(R.id.btnDesign);
        btnBbs = (Button) findViewById(R.id.btnBbs);
        btnMy = (Button) findViewById(R.id.btnMy);
    }

    @Override
    public void initDatas() {
        fragmentManager = getSupportFragmentManager();
        // Tabs and fragments are parallel arrays, so setReplace indexes both with the same number:
        // 0 home, 1 design, 2 bbs, 3 my.
        Tabs = new Button[]{btnHome, btnDesign, btnBbs, btnMy};
        homeFragment = new HomeFragment();
        bbsFragment = new BbsFragment();
        designFragment = new DesignFragment();
        myFragment = new MyFragment();
        fragments = new Fragment[]{homeFragment, designFragment, bbsFragment, myFragment};
        // The saved user is restored before the expiry check below, which can null it again.
        UserContants.userBean = SharedUtils.getUserInfo(this);
        //更新弹框
        upDialog = new UpDialog(this);
        //代修弹框
        serviceDialog = new ServiceDialog(this);
        //判断登录信息是否失效
        if (UserContants.userBean != null && TimeUtils.getDifValue(UserContants.userBean.getTimestamp()) > 8 * 60 * 60) {
            // Reached when getDifValue of the stored timestamp exceeds 8 * 60 * 60 = 28800; the
            // user then counts as logged out, so the my tab sends them to login.
            UserContants.userBean = null;
        }
        // Runs before the apiBaokunAsk request is built on the next line.
        initApiBaokun();
        sendParams(apiBaokunAsk.appVersion(getPackageName()), 0);
    }

    @Override
    public void setDatas() {
        // The home tab is shown first, through the same path as a tab click.
        setReplace(0);
        upDialog.setLogo(R.mipmap.ico_logo);
        upDialog.setTvName(getString(com.lxj.xpopup.R.string.app_name));
        rxPermissions = new RxPermissions(this);
        // All four observer callbacks are empty, so the outcome of this storage permission request
        // changes nothing in this activity.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean granted) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        //获取版本号
        PackageManager pm = getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
            // The handler compares this with the server's verCode to decide whether to offer an
            // update.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A second request with the same request code 0; onSuccess tells the two replies apart by
        // body type, so their arrival order does not matter.
        sendParams(apiAskService.version(getPackageName()), 0);
    }

    @Override
    public void setListener() {
        btnHome.setOnClickListener(this);
        btnDesign.setOnClickListener(this);
        btnBbs.setOnClickListener(this);
        btnMy.setOnClickListener(this);
        upDialog.setUpListener(this);
    }

    /**
     * Switches the visible tab in one transaction. It adds the target fragment the first time it
     * is needed, hides the current one, shows the target and commits. It then moves the selected
     * state and theme colour from the old tab button to the new one. Fragments are hidden, not
     * removed, so each keeps its state. An index outside 0..3 throws at the first array access and
     * is caught below, leaving currentTabIndex unchanged.
     */
    public void setReplace(int index) {
        try {
            back = false;
            transaction = fragmentManager.beginTransaction();
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.rlContent, fragments[index]);
            }
            if (currentTabIndex > -1) {
                transaction.hide(fragments[currentTabIndex]);
                Tabs[currentTabIndex].setSelected(false);
                Tabs[currentTabIndex].setTextColor(getResources().getColor(R.color.txt_888));
            }
            transaction.show(fragments[index]).commit();
            Tabs[index].setSelected(true);
            Tabs[index].setTextColor(getResources().getColor(R.color.theme));
            currentTabIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check ignores repeat events from a held key, so only distinct presses
        // count.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!back) {
                back = true;
                // Opens the five-second window; a second press before Quit arrives moves the task
                // to the background instead of finishing the activity.
                handler.sendEmptyMessageDelayed(Quit, 5000);
                ToastUtils.show(this, "再按一次退出");
                return true;
            }
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        // Bodies of neither type keep what = 0, which no case in the handler matches.
        if (response.body() instanceof AppVersionBean) {
            msg.what = appVersion;
        } else if (response.body() instanceof ServiceBean) {
            msg.what = apiVersion;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * 线程处理事件
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case appVersion:
                    appVersionBean = (AppVersionBean) msg.obj;
                    if (appVersionBean != null && appVersionBean.getStateCode() == 0 && appVersionBean.getData() != null) {
                        // An update is offered only when the reply succeeded, the server code is
                        // higher than the local one and the dialog is not already showing; server
                        // 12 against local 11 shows it, 11 against 11 does not.
                        if (appVersionBean.getData().getVerCode() > versionCode && upDialog != null && !upDialog.isShowing()) {
                            if (!StringUtils.isEmpty(appVersionBean.getData().getDescription())) {
                                upDialog.setTvReason(appVersionBean.getData().getDescription());
                            }
                            upDialog.show();
                        }
                    }
                    break;
                case apiVersion:
                    serviceBean = (ServiceBean) msg.obj;
                    // The service dialog opens when the reply succeeded and getRepair() is 0; the
                    // description replaces the dialog text only when it is non-empty.
                    if (serviceBean != null && serviceBean.getStateCode() == 0 && serviceBean.getData() != null && serviceBean.getData().getRepair() == 0) {
                        if (serviceDialog != null && !serviceDialog.isShowing()) {
                            if (!StringUtils.isEmpty(serviceBean.getData().getRepairDesc()))
                                serviceDialog.setTvContent(serviceBean.getData().getRepairDesc());
                            serviceDialog.show();
                        }
                    }
                    break;
                case Quit:
                    // Ends the exit window opened by the first back press.
                    back = false;
                    break;
            }
        }
    };

    @Override
    public void Up() {
        // Opens the store page for this package through a market: URI.
        InstallUtils.goToMarket(this, "market://details?id=" + getPackageName());
    }
}
