/*
 * Gives each fragment its own HTTP stack, header bar, loading indicators and navigation helpers.
 * onCreateView inflates the subclass layout, builds an OkHttp client and Retrofit service, runs
 * the setup hooks in a fixed order and returns the inflated view. Requests go through sendParams,
 * where type 1 shows the loading dialog and type 2 the in-layout loading view. onSuccess and
 * onFailure close the indicator by that same type. Every view lookup searches the inflated view
 * rather than the activity.
 */
package cn.cytara.sousuilib.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.api.ApiAskService;
import cn.cytara.sousuilib.cookie.CookieManger;
import cn.cytara.sousuilib.dialog.LoadingDialog;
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

public abstract class BaseFragment<T> extends Fragment implements InitListener, View.OnClickListener, ReceiveListener,WifiListener,OnHeaderListener {

    protected Intent intent;

    /**
     * Root view from onCreateView; initHeaderView and initLoading search inside it, so it must be
     * inflated before they run.
     */
    protected View view;

    private LinearLayout llHeaderVip;
    /**
     * layout ID
     */

    protected int layout;
    protected Map<String, String> params;
    protected IncludeHeader includeHeader;
    private Retrofit retrofit;
    public ApiAskService apiAskService;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setContentView is called before inflating because it must assign layout; inflating with
        // a null root drops the root element's own layout params.
        setContentView();
        view = inflater.inflate(layout, null);
        requestPresenter = new RequestPresenter(this);
        // Application interceptors run in the order added, so the logger sees each request before
        // the token header is attached; connects time out after 5 seconds and reads after 10.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(mTokenInterceptor)
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(new CookieManger(getActivity()))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("cytara.api.service", "https://api.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // Each fragment builds its own client and Retrofit instance, separate from the hosting
        // activity's.
        apiAskService = retrofit.create(ApiAskService.class);

        loadingDialog = new LoadingDialog(getContext());

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Header and loading lookups need view, so they follow inflation; data hooks run after
        // views, and listeners are attached last.
        initHeaderView();

        initViews();

        initLoading();

        initDatas();

        setDatas();

        setListener();
        return view;
    }


    /**
     * 设置宽度
     * @param widthDp
     */
    public void setLoadingSize(int widthDp){
        if (loadingView != null) {
            loadingView.setLoadingSize(widthDp);
        }
    }
    private LoadingView loadingView;
    private void initLoading(){
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        if (loadingView != null) {
            loadingView.setWifiListener(this);
        }
    }
    /**
     * 绑定按钮
     */
    private void initHeaderView() {
        includeHeader = (IncludeHeader) view.findViewById(R.id.includeHeader);
        if (includeHeader != null) {
            includeHeader.setIncludeHeaderListener(this);
            includeHeader.setRightVisible(View.GONE);
            // Unlike the activity base, the back button is hidden as well, and onBack here does
            // nothing by default.
            includeHeader.setBackVisible(View.GONE);
        }
        llHeaderVip = (LinearLayout) view.findViewById(R.id.llHeaderVip);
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

    protected void setRightRes(int visible) {

    }

    protected void setRightVisible(int visible) {
        if (includeHeader != null) {
            includeHeader.setRightVisible(visible);
        }
    }

    public void Refresh() {

    }

    private RequestPresenter requestPresenter;
    private InputMethodManager inputMethodManager;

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
            // addHeader appends rather than replaces; with no logged-in user an empty token is
            // sent.
            Request authorised = originalRequest.newBuilder()
                    .addHeader("token", UserContants.userBean != null ?UserContants.userBean.getToken():"")
                    .build();
            return chain.proceed(authorised);
        }
    };
    private OkHttpClient client;


    @Override
    public void onResume() {
        super.onResume();
        // ResumeDatas runs on every resume, including the first one after the view is created.
        ResumeDatas();
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    public void Jump(Class clz) {
        // Stores the built intent in the intent field; getActivity must be non-null, so call this
        // only while attached.
        intent = new Intent(getActivity(), clz);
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
            if (loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
    private LoadingDialog loadingDialog;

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

    protected void hideSoftInput(EditText editText) {
        if (inputMethodManager != null) {
            // The local view shadows the root view field; getActivity must be non-null, and with
            // nothing focused the method returns before clearing editText's focus.
            View view = getActivity().getCurrentFocus();
            if (view == null) return;
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editText.clearFocus();
        }
    }

    /**
     * Header back action does nothing in a fragment unless overridden.
     */
    public void onBack() {

    }

    public void onClickRight() {

    }
}
