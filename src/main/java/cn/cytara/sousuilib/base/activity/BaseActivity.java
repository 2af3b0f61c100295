/*
 * Gives each screen a shared HTTP stack, header bar, loading indicators and navigation helpers.
 * onCreate builds an OkHttp client that logs bodies, adds the user token and keeps cookies, wraps
 * it in Retrofit for apiAskService, then runs the subclass setup hooks in a fixed order. Requests
 * go through sendParams, which shows an indicator picked by an integer type and hands the call to
 * a RequestPresenter built with this activity. onSuccess and onFailure close that indicator by the
 * same type. Type 1 means the modal loading dialog, type 2 the in-layout loading view, and any
 * other value shows nothing.
 */
package cn.cytara.sousuilib.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.api.ApiAskService;
import cn.cytara.sousuilib.cookie.CookieManger;
import cn.cytara.sousuilib.dialog.LoadingDialog;
import cn.cytara.sousuilib.flyn.Eyes;
import cn.cytara.sousuilib.http.ReceiveListener;
import cn.cytara.sousuilib.http.RequestPresenter;
import cn.cytara.sousuilib.listener.OnHeaderListener;
import cn.cytara.sousuilib.listener.WifiListener;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.view.IncludeHeader;
import cn.cytara.sousuilib.view.LoadingView;

import com.zenmelin.base.notice.InitListener;
import com.zenmelin.base.util.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * T is the body type of the calls passed to sendParams.
 */
public abstract class BaseActivity<T> extends AppCompatActivity implements ReceiveListener, InitListener, View.OnClickListener, OnHeaderListener,WifiListener {
    public ApiAskService apiAskService;
    /**
     * Second API service, null until initApiBaokun is called.
     */
    public ApiAskService apiBaokunAsk;
    /**
     * Holds the intent last built by Jump(Class); the other Jump overloads leave it unchanged.
     */
    public Intent intent;
    public Map<String, String>  params;
    public IncludeHeader includeHeader;
    public static final int COURSECOMMENT = 1001;
    private LoadingDialog loadingDialog;
    protected LinearLayout llHeaderVip;
    private InputMethodManager inputMethodManager;
    private Retrofit retrofit;
    private OkHttpClient client;
    /**
     * Writes every request and response line under the tag RetrofitLog, swapping any line that
     * starts with "token:" for a fixed placeholder.
     */
    private HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            // keep the auth token out of the log
            if (message != null && message.startsWith("token:")) {
                message = "token: <redacted>";
            }
            Log.e("RetrofitLog", message);
        }
    });
    private Interceptor mTokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // addHeader appends rather than replaces, and with no logged-in user an empty value is
            // sent, so requests still go out before login.
            Request authorised = originalRequest.newBuilder()
                    .addHeader("token", UserContants.userBean != null?UserContants.userBean.getToken():"")
                    .build();
            return chain.proceed(authorised);
        }
    };
    private RequestPresenter requestPresenter;
    /**
     * 登录跳转
     */
    protected void goLogin(Class activity){
        // Clearing the user makes the token interceptor send an empty token on every later
        // request.
        UserContants.userBean = null;
        Jump(activity);
    }
    /**
     * 初始化api
     */
    protected void initApiBaokun() {
        // client is only assigned in onCreate, so this must run after it; the shared retrofit
        // field is replaced, but apiAskService keeps the service it was already created from.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("cytara.api.partner", " https://api.partner.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        apiBaokunAsk = retrofit.create(ApiAskService.class);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPresenter = new RequestPresenter(this);
        // BODY level logs headers and full bodies of each request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order added, so the logger sees each request before
        // the token header is attached; connects time out after 5 seconds and reads after 10.
        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(mTokenInterceptor)
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(new CookieManger(this))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("cytara.api.service", "https://api.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        apiAskService = retrofit.create(ApiAskService.class);
        loadingDialog = new LoadingDialog(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // setContentView must come first: the header and loading lookups below use findViewById,
        // which finds nothing before a layout is set, leaving those features off.
        setContentView();
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        // Header setup runs before initViews and the loading view is bound after it; data hooks
        // follow, and listeners are attached last.
        initHeaderView();
        initViews();
        initLoading();
        initDatas();
        setDatas();
        setListener();
    }
    private LoadingView loadingView;
    private void initLoading(){
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        if (loadingView != null) {
            loadingView.setWifiListener(this);
        }
    }
    /**
     * 绑定按钮
     */
    private void initHeaderView() {
        includeHeader = (IncludeHeader) findViewById(R.id.includeHeader);
        if (includeHeader != null) {
            includeHeader.setIncludeHeaderListener(this);
            // The right header button starts hidden; subclasses show it through setRightVisible.
            includeHeader.setRightVisible(View.GONE);
        }
        llHeaderVip = (LinearLayout) findViewById(R.id.llHeaderVip);
        if (llHeaderVip != null) {
            llHeaderVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecharge();
                }
            });
        }
    }

    /**
     * Runs when the llHeaderVip area is tapped; empty unless a subclass overrides it.
     */
    protected void onRecharge() {

    }

    public void setTitle(String message) {
        if (includeHeader != null && !StringUtils.isEmpty(message)) {
            includeHeader.setTitle(message);
        }
    }

    protected void setBackVisible(int visible) {

    }

    protected void setRightVisible(int visible) {
        if (includeHeader != null) {
            includeHeader.setRightVisible(visible);
        }
    }
    protected void setRightText(String text) {
        if (includeHeader != null) {
            includeHeader.setRight(text);
        }
    }

    /**
     * ResumeDatas runs on every resume, including the first one right after onCreate.
     */
    protected void onResume() {
        super.onResume();
        ResumeDatas();
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    public void Jump(Class clz) {
        intent = new Intent(BaseActivity.this, clz);
        startActivity(intent);
    }

    public void Jump(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * The indicator is shown before the request starts, and the same type is passed on so the
     * result callbacks can close the matching one.
     */
    public void sendParams(Call<T> call, int type) {
        if (type == 1) {
            show();
        }else if (type == 2){
            showLoading();
        }
        requestPresenter.sendParams(call, type);
    }
    private void showLoading(){
        if (loadingView != null) {
            // The visibility check makes repeated calls a no-op while the view is already showing.
            if (loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void show() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Only hides indicators; an override should call super so the dialog or loading view is
     * closed.
     */
    public void onSuccess(retrofit2.Response response, int type) {
        if (type == 1) {
            disMiss();
        }else if (type == 2) {
            disMissLoading();
        }
    }
    protected void disMissLoading(){
        if (loadingView != null) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void disMiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Unlike onSuccess, type 2 does not hide the loading view but calls setLoadingVisible on it.
     */
    public void onFailure(String message, int type) {
        if (type == 1) {
            disMiss();
        }else if (type == 2) {
            NoLoading();
        }
    }
    private void NoLoading(){
        if (loadingView != null) {
            loadingView.setLoadingVisible();
        }
    }

    /**
     * Uses the window token of whatever view holds focus, not editText's; with nothing focused it
     * returns early and editText keeps its focus.
     */
    protected void hideSoftInput(EditText editText) {
        if (inputMethodManager != null) {
            View view = this.getCurrentFocus();
            if (view == null) return;
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editText.clearFocus();
        }
    }

    public void Refresh() {

    }
    private ProgressDialog progressDialog;
    /**
     * Must run before showProgress, which does nothing while progressDialog is null;
     * setCancelable(false) stops the back key from closing it.
     */
    protected void initProgressDialog(String message){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
    }
    protected void disMissProgress(){
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
    protected void showProgress(){
        if(progressDialog != null){
            progressDialog.show();
        }
    }
    public void ResumeDatas() {

    }

    /**
     * Header back action closes the activity.
     */
    public void onBack() {
        finish();
    }

    public void onClickRight() {

    }

}
