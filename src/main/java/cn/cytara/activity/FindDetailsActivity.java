/*
 * Shows a package's detail page in an embedded web view, with a native bar holding the package
 * price, a collect toggle, a customer-service chat link and buy buttons. initDatas loads the page
 * and requests the package data. Each network reply reaches onSuccess, which tags it by body type
 * and posts it to the handler, so all screen updates run on the main thread. The loading dialog
 * closes only once both the page and the package data are ready, tracked by the loadingWeb and
 * loading flags. Share callbacks from Tencent (onComplete) and from WXEntryActivity (onSuccess)
 * both end in addShare, which reports the share to the server.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.wxapi.WXEntryActivity;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.BannerGoodsListsBean;
import cn.cytara.sousuilib.bean.GoodsClassifyBean;
import cn.cytara.sousuilib.bean.UserCancelCollectBean;
import cn.cytara.sousuilib.bean.UserCollectBean;
import cn.cytara.sousuilib.listener.ShareListener;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.InstallUtils;
import cn.cytara.sousuilib.utils.ShareUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.view.ShareView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as the Tencent IUiListener for share results and as the ShareListener that WXEntryActivity
 * calls while this screen is registered.
 */
public class FindDetailsActivity extends BaseActivity implements IUiListener, ShareListener {

    private AgentWeb mAgentWeb;

    private TextView tvAlbumPrice;
    private TextView tvBuy;
    private RelativeLayout rlCustom;
    private RelativeLayout rlCollect;
    private TextView tvGoCollect;
    private Drawable ico_collect;
    private TextView tvBottomBuy;
    /**
     * Set once package data has been applied. Together with loadingWeb it gates closing the
     * loading dialog in case 3.
     */
    private boolean loading = false;
    private int bannerItemId;
    private BannerGoodsListsBean bannerGoodsListsBean;
    private String title;
    /**
     * Set once the page has reported full progress; the other half of the dismiss condition.
     */
    private boolean loadingWeb = false;
    /**
     * Holds the last message built in onSuccess. A new Message is created for every reply, so
     * queued messages never share one object.
     */
    private Message msg;
    private UserCollectBean userCollectBean;
    private UserCancelCollectBean userCancelCollectBean;
    /**
     * Created with the no-arg constructor during activity construction, so it runs on the main
     * thread's looper. Message codes: 1 page ready, 2 package data, 3 check both ready flags, 4
     * collect reply, 5 cancel-collect reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://WebView
                    loadingWeb = true;
                    // Both case 1 and case 2 post 3, so whichever finishes last closes the dialog,
                    // in either order.
                    handler.sendEmptyMessage(3);
                    break;
                case 2://UI
                    BannerGoodsListsBean bean = (BannerGoodsListsBean) msg.obj;
                    // A failed or empty response keeps the earlier package data and leaves loading
                    // as it was, so the loading dialog stays up until a refresh succeeds.
                    if (bean != null && bean.getStateCode() == 0 && bean.getData() != null) {
                        bannerGoodsListsBean = bean;
                        setAlbumPrice();
                        setCollect();
                        setShare();

                        loading = true;
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 3:
                    if (loading && loadingWeb) {
                        disMissLoading();
                    }
                    break;
                case 4:
                    userCollectBean = (UserCollectBean) msg.obj;
                    if (userCollectBean != null) {
                        ToastUtils.show(FindDetailsActivity.this, userCollectBean.getMsg());
                        // Either state 0 or state 30011 marks the item collected locally and
                        // redraws the button.
                        if (userCollectBean.getStateCode() == 0 || userCollectBean.getStateCode() == 30011) {
                            try {
                                bannerGoodsListsBean.getData().setCollect(true);
                                setCollect();
                            } catch (Exception e) {
                            }
                        }
                        // State 10008 opens the login screen, after the toast has already shown
                        // the server message.
                        if (userCollectBean.getStateCode() == 10008) {
                            goLogin(LoginActivity.class);
                        }
                    }
                    break;
                case 5:
                    userCancelCollectBean = (UserCancelCollectBean) msg.obj;
                    if (userCancelCollectBean != null) {
                        ToastUtils.show(FindDetailsActivity.this, userCancelCollectBean.getMsg());
                        // Mirrors case 4: state 0 or state 30014 clears the collected flag and
                        // redraws the button.
                        if (userCancelCollectBean.getStateCode() == 0 || userCancelCollectBean.getStateCode() == 30014) {
                            try {
                                bannerGoodsListsBean.getData().setCollect(false);
                                setCollect();
                            } catch (Exception e) {
                            }
                        }
                        if (userCancelCollectBean.getStateCode() == 10008) {
                            goLogin(LoginActivity.class);
                        }
                    }
                    break;

            }
        }
    };
    private RelativeLayout layout_web;
    private ShareView shareView;
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The 800 ms delay before message 1 keeps the loading dialog up a little after the
            // page reports 100.
            if (newProgress == 100) {
                handler.sendEmptyMessageDelayed(1, 800);

            }
        }
    };

    @Override
    public void setContentView() {
        // enableSlowWholeDocumentDraw exists from API 21 and must be called before any WebView is
        // created, which is why it runs before the layout is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_find_details);
    }

    @Override
    public void initViews() {
        layout_web = (RelativeLayout) findViewById(R.id.layout_web);
        tvAlbumPrice = (TextView) findViewById(R.id.tvAlbumPrice);
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        rlCustom = (RelativeLayout) findViewById(R.id.rlCustom);
        rlCollect = (RelativeLayout) findViewById(R.id.rlCollect);
        tvGoCollect = (TextView) findViewById(R.id.tvGoCollect);
        tvBottomBuy = (TextView) findViewById(R.id.tvBottomBuy);
    }

    @Override
    public void initDatas() {
        // Defaults to 0 when the extra is missing. The same id keys the page URL, the data
        // request, collect, share and the order.
        bannerItemId = getIntent().getIntExtra("bannerItemId", 0);
        title = getIntent().getStringExtra("title");
        String url = "http://m.shop.example/pages/appgoodsfind/goodsfind?bannerItemId=" + bannerItemId;

        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }

        // The right header icon opens the share popup in onClickRight.
        includeHeader.setRightIco(R.mipmap.icon_more);
        includeHeader.setRightIcoVisible(View.VISIBLE);
        shareView = new ShareView(this);
        shareView.setIUiListener(this);

        // The web view fills layout_web. Its own progress bar is turned off, so the activity's
        // loading dialog is the only indicator. A main-frame error shows agentweb_error_page.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()//close progress bar
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(createWebviewClient())
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mAgentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false);//垂直滚动条隐藏

        getBannerGoodsLists();

    }

    /**
     * 获取套餐信息
     */
    private void getBannerGoodsLists() {
        // Request code 0 is not used for routing; onSuccess picks the handler case by body type.
        sendParams(apiAskService.bannerGoodsLists(SharedUtils.getKey(this), bannerItemId), 0);

    }


    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        rlCustom.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        tvBottomBuy.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCollect:
                //收藏
                if (UserContants.userBean == null) {
                    ToastUtils.show(this, "请先登录");
                    Jump(LoginActivity.class);
                    return;
                }

                // The package data holds the collect state; before it has loaded the tap does
                // nothing.
                if (bannerGoodsListsBean == null) {
                    return;
                }
                // The current flag picks the operation: an item already collected is cancelled
                // (2), otherwise it is collected (1).
                goCollect(bannerGoodsListsBean.getData().isCollect() ? 2 : 1);

                break;
            case R.id.tvBuy:
            case R.id.tvBottomBuy:
                goBuy();
                break;
            case R.id.rlCustom:
                //客服
                try {
                    if (InstallUtils.isQQClientAvailable(this)) {
                        // Fallback chat id, used when the package data has no course-sale contact.
                        // The surrounding try ignores any exception, including a tap before
                        // package data has loaded.
                        String qq = "123456789";
                        if (bannerGoodsListsBean.getData().getCustomer() != null && !StringUtils.isEmpty(bannerGoodsListsBean.getData().getCustomer().getCourse_sale())) {
                            qq = bannerGoodsListsBean.getData().getCustomer().getCourse_sale();//课程销售
                        }
                        // Opens a chat with the chosen id through the QQ client's URI scheme.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        ToastUtils.show(this, "未安装QQ");
                    }
                } catch (Exception e) {

                }
                break;
        }
    }


    private EditorWebViewClient createWebviewClient() {
        return new EditorWebViewClient();
    }

    @Override
    public void ResumeDatas() {
        // Registers this screen on each resume, so WXEntryActivity reports share results here.
        WXEntryActivity.shareListener = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so WXEntryActivity no longer holds this activity.
        WXEntryActivity.shareListener = null;
    }

    @Override
    public void onComplete(Object o) {
        if (o == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(o.toString());
            // The callback object's string form is parsed as JSON. Only ret equal to "0" counts as
            // a completed share. A missing ret or any other value skips the report, and text that
            // won't parse is only logged.
            if (jsonObject.has("ret") && jsonObject.getString("ret").equals("0")) {
                addShare();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess() {
        // WXEntryActivity calls this only for a successful share, so the share is reported without
        // further checks.
        addShare();
    }

    private void addShare() {
        // Uses type 3, the same type the collect requests send, and the channel held in the static
        // ShareUtils.shareType at the time of the call.
        params = new HashMap<>();
        params.put("keyId", "" + bannerItemId);
        params.put("type", "3");
        params.put("shareType", "" + ShareUtils.shareType);
        sendParams(apiAskService.share(params), 0);
    }

    private class EditorWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The decoded URL is thrown away. The call only checks that the URL decodes as
                // UTF-8 before the default handling runs.
                URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Does nothing; page readiness is tracked by the chrome client's progress instead.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }


    @Override
    public void onBack() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through back(); all other keys fall through untouched.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    private void back() {
        // Steps back through the web history first and closes the screen only when there is no
        // earlier page.
        if (!mAgentWeb.back()) {
            finish();
        }
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        // Routes replies by body type. Bodies of any other type keep what 0, which the handler has
        // no case for.
        if (response.body() instanceof BannerGoodsListsBean) {
            msg.what = 2;
        } else if (response.body() instanceof UserCollectBean) {
            msg.what = 4;
        } else if (response.body() instanceof UserCancelCollectBean) {
            msg.what = 5;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void Refresh() {
        // Re-requests only the package data; the web page is not reloaded.
        getBannerGoodsLists();
    }

    @Override
    public void onClickRight() {
        // setShare fills the popup's content once package data has arrived.
        new XPopup.Builder(this)
                .asCustom(shareView)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11103 || resultCode == RESULT_OK) {
            // Forwards the result to the Tencent SDK with this activity as listener, so
            // onComplete, onError or onCancel receive the outcome.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    private void setShare() {
        if (shareView != null) {
            // The share link carries bannerItemId. The thumbnail is the cover image's file name on
            // the image base URL, with an image-processing suffix that crops a 270x270 square from
            // a 480-wide thumbnail.
            shareView.setShareData(bannerGoodsListsBean.getData().getName(), SharedUtils.getAlbumShareUrl(this) + "?bannerItemId=" + bannerItemId, SharedUtils.getBaseImagesUrl(this) + ImageUtils.getImgUrlName(bannerGoodsListsBean.getData().getCover().getImgUrl()) + "?imageMogr2/thumbnail/480x/gravity/North/crop/270x270", "");
        }
    }

    /**
     * 设置收藏
     */
    private void setCollect() {
        // Picks the filled or the outline icon. setBounds is required because setCompoundDrawables
        // draws nothing for a drawable without bounds.
        if (bannerGoodsListsBean.getData().isCollect()) {
            tvGoCollect.setText("已收藏");
            ico_collect = getResources().getDrawable(R.mipmap.ico_collect_small_p);
            ico_collect.setBounds(0, 0, ico_collect.getMinimumWidth(), ico_collect.getMinimumHeight());
            tvGoCollect.setCompoundDrawables(ico_collect, null, null, null);
        } else {
            tvGoCollect.setText("收藏");
            ico_collect = getResources().getDrawable(R.mipmap.ico_collect_small);
            ico_collect.setBounds(0, 0, ico_collect.getMinimumWidth(), ico_collect.getMinimumHeight());
            tvGoCollect.setCompoundDrawables(ico_collect, null, null, null);
        }
    }

    /**
     * 设置相册价格
     */
    private void setAlbumPrice() {
        // Savings are the summed item prices against the package price. For example, goods with
        // gold 100 and 250 give sPrice 10 + 25 = 35; with price 30 the text reads ¥30.0 and
        // 立省¥5.0.
        double sPrice = 0;
        double cPrice = bannerGoodsListsBean.getData().getPrice();
        for (GoodsClassifyBean classifyBean : bannerGoodsListsBean.getData().getClassifys()) {
            sPrice += classifyBean.getGoods().getGold() / 10;
        }

        String htmlContent = "购买此套餐<font color='#fd3456'>&nbsp;¥" + cPrice + "</font>";//设置套餐价格
        // The savings part is added only when the items cost more than the package.
        if (sPrice - cPrice > 0) {
            htmlContent += "&nbsp;&nbsp;<font color='#bbbbbb'>立省¥" + (sPrice - cPrice) + "</font>";//设置套餐省的金额
        }
        tvAlbumPrice.setText(Html.fromHtml(htmlContent));
    }

    /**
     * 去购买
     */
    private void goBuy() {
        if (UserContants.userBean == null) {
            ToastUtils.show(this, "请先登录");
            Jump(LoginActivity.class);
            return;
        }
        // Type 4 together with keyId tells OrderActivity to order this package. Source is the app
        // name followed by "VIVOFind".
        intent = new Intent(this, OrderActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("keyId", bannerItemId);
        intent.putExtra("source", getString(R.string.app_name) + "VIVOFind");
        Jump(intent);
    }


    /**
     * 收藏
     *
     * @param opType 1收藏 2取消收藏
     */
    private void goCollect(int opType) {
        // Both calls use request code 1; onSuccess tells the replies apart by body type, giving
        // handler cases 4 and 5.
        params = new HashMap<>();
        params.put("type", "3");
        params.put("keyId", "" + bannerItemId);
        if (opType == 1) {
            sendParams(apiAskService.userCollect(params), 1);
        } else {
            sendParams(apiAskService.userCancelCollect(params), 1);
        }
    }
}
