/*
 * Base fragment that inflates a subclass layout, wires an optional header and loading view, and
 * sends network calls through a RequestPresenter. onCreateView fixes the order: setContentView
 * must set layout, then the HTTP client and apiAskService are built, and only then do the subclass
 * hooks initViews, initDatas, setDatas and setListener run, so those hooks may use view and
 * apiAskService. sendParams takes a type code: 1 shows a dialog, 2 shows the in-layout loading
 * view, and any other value shows nothing. onSuccess and onFailure undo the matching indicator, so
 * subclasses that override them must call super.
 */
package cn.cytara.ei.ppt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.api.ApiAskService;
import cn.cytara.ei.ppt.view.HeaderView;
import cn.cytara.sousuilib.cookie.CookieManger;
import cn.cytara.sousuilib.dialog.LoadingDialog;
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

public abstract class TestBaseFragment<T> extends Fragment implements InitListener, View.OnClickListener, ReceiveListener, WifiListener, OnHeaderListener {
    /**
     * Shared request map; subclasses replace it before each call.
     */
    protected Map<String, String> params;
    public ApiAskService apiAskService;
    /**
     * Null until initDiscuss runs.
     */
    public ApiAskService apiAskDiscussService;
    protected View view;
    private LoadingDialog loadingDialog;
    private HeaderView headerView;
    private RequestPresenter requestPresenter;
    protected Intent intent;
    /**
     * Layout resource id that setContentView must assign before inflation.
     */
    protected int layout;
    private OkHttpClient client;
    /**
     * Reassigned by initDiscuss; apiAskService keeps the instance it was created from.
     */
    private Retrofit retrofit;
    private LoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come first: with layout still 0, inflate throws Resources.NotFoundException.
        setContentView();
        // With no parent, the layout params on the root element of the XML are not applied.
        view = inflater.inflate(layout, null);
        requestPresenter = new RequestPresenter(this);
        // Connects time out after 5 s and reads after 10 s; cookies are handled by a CookieManger
        // built from the host activity.
        client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new CookieManger(getActivity()))
                .build();
        // The base URL comes from a system property with a default, and Retrofit rejects a base
        // URL that does not end in '/'.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("cytara.api.common", "https://api.common.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        apiAskService = retrofit.create(ApiAskService.class);
        loadingDialog = new LoadingDialog(getActivity());
        // The header is looked up before the subclass hooks, so setTitle in initDatas already
        // finds it.
        initHeaderView();
        initViews();
        // Runs before initDatas and setDatas, because requests sent there with type 2 need
        // loadingView.
        initLoading();
        initDatas();
        setDatas();
        setListener();
        return view;
    }

    /**
     * Builds a second service on the same OkHttpClient with another base URL. It must run after
     * onCreateView, since client is null before that and Retrofit.Builder.client(null) throws a
     * NullPointerException.
     */
    public void initDiscuss() {
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("cytara.api.www", "http://www.api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        apiAskDiscussService = retrofit.create(ApiAskService.class);
    }

    /**
     * 初始化加载布局
     */
    private void initLoading() {
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        if(loadingView != null){
            loadingView.setWifiListener(this);
        }
    }

    private void initHeaderView() {
        headerView = (HeaderView) view.findViewById(R.id.headerView);
        if (headerView != null) {
            headerView.setBackVisible(View.INVISIBLE);
            headerView.setHeaderListener(this);
        }
    }

    /**
     * Empty defaults for the header callbacks; subclasses override the ones they need.
     */
    @Override
    public void onBack() {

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
     * 设置右边操作按钮显示状态
     *
     * @param visible
     */
    protected void setRightVisible(int visible) {
        if (headerView != null)
            headerView.setRightVisible(visible);
    }

    /**
     * 设置右边按钮图片资源
     *
     * @param src
     */
    protected void setRightRes(int src) {
        if (headerView != null)
            headerView.setRightRes(src);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreateView.
        ResumeDatas();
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
     * Stores the new intent in the shared intent field, replacing any earlier one.
     */
    public void Jump(Class targetActivity) {
        intent = new Intent(getActivity(), targetActivity);
        startActivity(intent);
    }

    public void Jump(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * For example, type 1 opens loadingDialog and type 0 shows nothing. The same type goes to the
     * presenter, and onSuccess and onFailure branch on the type they receive.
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
        // Acting only from GONE turns a second call into a no-op.
        if (loadingView != null&&loadingView.getVisibility()==View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void show() {
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void onSuccess(Response response, int type) {
        if (type == 1) {
            disMiss();
        } else if (type == 2) {
            disMissLoading();
        }
    }

    private void disMissLoading() {
        if (loadingView != null&&loadingView.getVisibility()==View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void disMiss() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onFailure(String msg, int type) {
        // On failure, type 2 does not hide the loading view; instead it calls setLoadingVisible on
        // it.
        if (type == 1) {
            disMiss();
        } else if (type == 2) {
            NoLoading();
        }
    }

    private void NoLoading() {
        if (loadingView != null) {

            loadingView.setLoadingVisible();
        }
    }

    /**
     * WifiListener callback from the loading view; it does nothing unless a subclass overrides it.
     */
    @Override
    public void Refresh() {

    }


}
