/*
 * Gives its subclasses a shared startup and request cycle. onCreate builds an OkHttp client with a
 * cookie jar and a Retrofit service, then calls the subclass hooks in a fixed order: layout,
 * header, views, loading view, data, listeners. sendParams shows the loading state for the request
 * type and hands the call to RequestPresenter. onSuccess and onFailure, given that type, hide the
 * state again. The header and loading view are looked up by id and may be absent, so each use of
 * them is null-checked.
 */
package cn.cytara.ei.ppt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.api.ApiAskService;
import cn.cytara.ei.ppt.view.HeaderView;
import cn.cytara.sousuilib.cookie.CookieManger;
import cn.cytara.sousuilib.dialog.LoadingDialog;
import cn.cytara.sousuilib.flyn.Eyes;
import cn.cytara.sousuilib.http.ReceiveListener;
import cn.cytara.sousuilib.http.RequestPresenter;
import cn.cytara.sousuilib.listener.OnHeaderListener;
import cn.cytara.sousuilib.listener.WifiListener;
import cn.cytara.sousuilib.view.LoadingView;

import com.zenmelin.base.notice.InitListener;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base screen of the review-mode activities: builds the HTTP client and API service and shows
 * loading state per request type: 1 uses a dialog, 2 uses the inline loading view, any other
 * value shows nothing.
 */
public abstract class TestBaseActivity<T> extends AppCompatActivity implements InitListener, View.OnClickListener, ReceiveListener, WifiListener, OnHeaderListener {
    /**
     * Subclasses build a new map before each request; nothing here creates it.
     */
    protected Map<String, String> params;
    /**
     * Built once per activity in onCreate; subclasses use it to make the Call they pass to
     * sendParams.
     */
    public ApiAskService apiAskService;
    protected Intent intent;
    private LoadingDialog loadingDialog;
    private HeaderView headerView;
    private RequestPresenter requestPresenter;
    private LoadingView loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPresenter = new RequestPresenter(this);
        // Connect timeout 5 s and read timeout 10 s; cookies of every request made by this client
        // go through CookieManger.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new CookieManger(this))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("cytara.api.common", "https://api.common.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        apiAskService = retrofit.create(ApiAskService.class);
        loadingDialog = new LoadingDialog(this);
        // The layout must be set before the header, loading view and subclass views are looked
        // up, and views must exist before data is loaded and listeners are attached.
        setContentView();
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        initHeaderView();
        initViews();
        initLoading();
        initDatas();
        setDatas();
        setListener();
    }

    /**
     * 初始化加载布局
     */
    private void initLoading() {
        // Null when the layout has no view with this id; type 2 requests then show no loading
        // state.
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        if (loadingView != null) {
            loadingView.setWifiListener(this);
        }
    }

    /**
     * The header is optional; the back button stays hidden until setBackVisible shows it.
     */
    private void initHeaderView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        if (headerView != null) {
            headerView.setBackVisible(View.INVISIBLE);
            headerView.setHeaderListener(this);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onClickRight() {

    }

    /**
     * 设置Title名称
     *
     * @param title
     */
    public void setTitle(String title) {
        if (headerView != null)
            headerView.setTitle(title);
    }

    /**
     * 设置返回按钮显示状态
     *
     * @param visible
     */
    protected void setBackVisible(int visible) {
        if (headerView != null)
            headerView.setBackVisible(visible);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResumeDatas();
    }

    /**
     * Called from every onResume, including the one right after onCreate; empty by default.
     */
    public void ResumeDatas() {

    }

    /**
     * 跳转
     *
     * @param intent
     */
    public void Jump(Intent intent) {
        startActivity(intent);
    }

    /**
     * Also stores the new intent in the shared field, replacing any earlier one.
     */
    public void Jump(Class targetActivity) {
        intent = new Intent(this, targetActivity);
        startActivity(intent);
    }

    /**
     * The loading state is shown before the call is handed on, and the same type goes with it so
     * the answer callbacks know which state to hide.
     */
    public void sendParams(Call<T> call, int type) {
        if (type == 1) {
            show();
        } else if (type == 2) {
            showLoading();
        }
        requestPresenter.sendParams(call, type);
    }

    private void showLoading() {
        // Only a GONE view is made visible; an INVISIBLE one is left as it is.
        if (loadingView != null && loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void show() {
        // The isShowing check skips show when a dialog from an earlier type 1 request is still up.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * A subclass that overrides this must call super, as TestFeedbackActivity does, or the loading
     * state stays up.
     */
    @Override
    public void onSuccess(Response response, int type) {
        if (type == 1) {
            disMiss();
        } else if (type == 2) {
            disMissLoading();
        }
    }

    private void disMissLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void disMiss() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onFailure(String msg, int type) {
        if (type == 1) {
            disMiss();
        } else if (type == 2) {
            if (loadingView != null) {
                // On a type 2 failure the inline view stays up and is switched by
                // setLoadingVisible; Refresh, from WifiListener, is empty here for subclasses to
                // override.
                loadingView.setLoadingVisible();
            }
        }
    }

    @Override
    public void Refresh() {

    }
}
