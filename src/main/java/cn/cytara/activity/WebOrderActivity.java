/*
 * Loads an order payment page in an embedded WebView and reacts to what the page does. When the
 * payment checkout page finishes, a flag is set: onPause loads a payment status page, and the next
 * resume reopens the pay dialog. When the order status page finishes, the order status is
 * requested once; a paid order sets the static payStatus and, for membership orders, saves the new
 * membership into the cached user. Custom URL schemes from the page open the upgrade dialog or the
 * album download list. Network replies and download callbacks are turned into Messages for a
 * single Handler, which runs the dialogs and the download state.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.OrderStatusBean;
import cn.cytara.sousuilib.bean.UserDownBean;
import cn.cytara.sousuilib.dialog.DownProgressDialog;
import cn.cytara.sousuilib.dialog.PayDialog;
import cn.cytara.sousuilib.dialog.UpDialog;
import cn.cytara.sousuilib.listener.UpListener;
import cn.cytara.sousuilib.permissions.RxPermissions;
import cn.cytara.sousuilib.utils.InstallUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenmelin.base.util.FileUtils;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 描述：商品订单支付
 */
public class WebOrderActivity extends BaseActivity implements PayDialog.PayListener, UpListener {
    private AgentWeb mAgentWeb;
    private DownProgressDialog downProgressDialog;
    private String url;
    private String title;
    private String fileName;
    /**
     * These ids come from the Intent and are 0 when absent; keyId must be positive before the
     * album scheme is honoured.
     */
    private int orderId;
    private int keyId;
    private int goodsId;
    /**
     * Chooses the downloader in handler case 2. A value of 2 uses DownloadImpl (downFileTwo), and
     * any other value uses FileDownloader (downFileOne).
     */
    private int downPass = 1;
    /**
     * Shared by every sender, and rebuilt with new Message() before each send, because a Message
     * may not be sent twice.
     */
    private Message msg;
    /**
     * Set when the checkout page finishes loading. onPause reads it to load the payment status
     * page, and ResumeDatas clears it while reopening the pay dialog.
     */
    private boolean wxPay = false;
    /**
     * Stops the order status request from being sent more than once while a request is pending;
     * handler case 1 clears it when the reply arrives.
     */
    private boolean orderStatus = false;
    /**
     * True from the moment a download address is accepted until the download starts, ends or is
     * rejected.
     */
    private boolean isDowning = false;
    private RxPermissions rxPermissions;
    private UpDialog upDialog;
    private PayDialog payDialog;
    private OrderStatusBean orderStatusBean;
    private UserDownBean userDownBean;
    private RelativeLayout layout_web;
    /**
     * Static, so the paid result outlives this activity instance and other classes can read it.
     */
    public static boolean payStatus;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web_order);
    }

    @Override
    public void initViews() {
        layout_web = (RelativeLayout) findViewById(R.id.layout_web);
    }

    @Override
    public void setDatas() {
        downProgressDialog = new DownProgressDialog(this);
        rxPermissions = new RxPermissions(this);
        payDialog = new PayDialog(this);
        payDialog.setPayListener(this);
    }

    @Override
    public void ResumeDatas() {
        // Runs once per return from the checkout page, because the flag is cleared before the
        // dialog is shown.
        if (wxPay) {
            wxPay = false;
            showPay();
        }
    }

    private void showPay() {
        // The isShowing check keeps repeated resumes from stacking a second dialog.
        if (payDialog != null && !payDialog.isShowing()) {
            payDialog.show();
        }
    }

    @Override
    public void initDatas() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        orderId = getIntent().getIntExtra("orderId", 0);
        keyId = getIntent().getIntExtra("keyId", 0);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        if (!StringUtils.isEmpty(title)) {
            this.setTitle(title);
        }
        // The WebView is placed inside layout_web, and the custom client below decides which URLs
        // the page may open.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件，第二个参数为父控件的布局参数
                .useDefaultIndicator()//使用默认的进度条
                .setWebChromeClient(webChromeClient)//自定义的WebChromeClient
                .setWebViewClient(createWebviewClient())//自定义的WebViewClient
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//设置WebView请求错误页面
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格安全检查
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)//打开其他页面时直接跳转
                .createAgentWeb()
                .ready()
                .go(url);
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mAgentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false);
        // The upgrade dialog is built here but shown only from the custom download schemes; its
        // upgrade button calls Up().
        upDialog = new UpDialog(this);
        upDialog.setUpListener(this);
        upDialog.setLogo(R.mipmap.ic_launcher);
        upDialog.setTvTitle("全新版本升级");
        upDialog.setTvDescribe("您好！因业务升级，推出全新应用“云档”，本版本停止下载，新版体验更加舒心，高速通道下载，亲们赶快升级吧。");
        upDialog.setTvReason("1.全新版本升级，全网办公资源免费使用，支持手机编辑，一键发送电脑。\n2.优质资源，随时使用解决地点办公烦忧。\n3.客服QQ：100000000。");
    }

    /**
     * Only passes the title to the superclass; the activity title stays as set from the Intent.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
        }
    };

    private EditorWebViewClient createWebviewClient() {
        return new EditorWebViewClient();
    }

    public class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // This is a substring match on the loaded URL, so any page under that checkout path
            // sets the flag.
            if (url.indexOf("wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb") > -1) {
                wxPay = true;
            }
            // Matches the status page for this orderId. The orderStatus flag lets only one request
            // go out until handler case 1 resets it.
            if (url.indexOf("http://m.app.docs.example/pages/order/status?id=" + orderId) > -1 && !orderStatus) {
                orderStatus = true;
                getOrderStatus();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from trying to load the custom scheme. Both
            // download schemes store the chosen method and show the upgrade dialog.
            if (url.indexOf("down://one") > -1) {//下载方式一
                downPass = 1;
                // This only shows the upgrade dialog; the download itself is not started from here.
                showUpDialog();
                return true;
            }
            if (url.indexOf("down://two") > -1) {//下载方式二
                downPass = 2;
                showUpDialog();
                return true;
            }
            // The album scheme is handled only when keyId is positive. This activity is finished
            // so that back navigation skips the order page. When keyId is 0, the URL falls through
            // to the checks below.
            if (url.indexOf("down://album") > -1 && keyId > 0) {//专辑下载
                intent = new Intent(WebOrderActivity.this, AlbumDownListsActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("keyId", keyId);
                WebOrderActivity.this.Jump(intent);
                finish();
                return true;
            }
            // The decoded value is discarded; the call only tests the URL. A malformed percent
            // escape throws IllegalArgumentException, and returning false lets the WebView load
            // the URL itself.
            try {
                URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * The request-based overload redirects any order status URL to the status page for this
         * activity's orderId. Errors are swallowed, and control falls back to the superclass.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String url = request.getUrl().toString();
                if (!StringUtils.isEmpty(url) && url.indexOf("http://m.app.docs.example/pages/order/status") > -1) {
                    view.loadUrl("http://m.app.docs.example/pages/order/status?id=" + orderId);
                    return true;
                }
            } catch (Exception e) {
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * This is a PayDialog callback. It reloads the order page from the Intent so the user can pay
     * again, and does nothing when no url was given.
     */
    @Override
    public void goPay() {
        if (!StringUtils.isEmpty(url)) {
            mAgentWeb.getWebCreator().getWebView().loadUrl(url);
        }
    }

    /**
     * This is a PayDialog callback. Loading the status page makes onPageFinished send the order
     * status request.
     */
    @Override
    public void goComplete() {
        mAgentWeb.getWebCreator().getWebView().loadUrl("http://m.app.docs.example/pages/order/status?id=" + orderId);
    }

    private void getOrderStatus() {
        // Mark 0 identifies the call, and the reply reaches onSuccess, which routes it by body
        // type.
        sendParams(apiAskService.orderStatus(orderId), 0);
    }

    @Override
    public void Up() {
        // This is the UpListener callback from the upgrade dialog, which opens the app market
        // listing.
        InstallUtils.goToMarket(this, "market://details?id=cn.cytara");
    }

    private void showUpDialog() {
        if (upDialog != null)
            upDialog.show();
    }

    private void getDownAddr() {
        if (isDowning) {
            return;
        }
        params = new HashMap<>();
        params.put("goodsId", "" + goodsId);
        if (orderId > 0) {
            params.put("orderId", "" + orderId);
        }
        sendParams(apiAskService.userDown(params), 1);
    }

    // 1:订单状态 2:下载地址 3:开始下载 4:下载进度 5:下载结束
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The flag is cleared on every reply, paid or not, so a later load of the
                    // status page queries again.
                    orderStatus = false;
                    orderStatusBean = (OrderStatusBean) msg.obj;
                    // An order counts as paid only when stateCode is 0, data is present and its
                    // status is 1. Type 3 orders carry a membership, which replaces the cached one
                    // and is saved as JSON in shared preferences.
                    if (orderStatusBean != null && orderStatusBean.getStateCode() == 0 && orderStatusBean.getData() != null && orderStatusBean.getData().getStatus() == 1) {
                        payStatus = true;
                        if (orderStatusBean.getData().getType() == 3 && UserContants.userBean != null && orderStatusBean.getData().getUserVip() != null) {
                            UserContants.userBean.setUservip(orderStatusBean.getData().getUserVip());
                            SharedUtils.setUserInfo(WebOrderActivity.this, new Gson().toJson(UserContants.userBean));
                        }
                    }
                    break;
                case 2:
                    userDownBean = (UserDownBean) msg.obj;
                    if (userDownBean != null) {
                        // A non-zero stateCode shows the server message and leaves isDowning
                        // unchanged. A success without an address does nothing.
                        if (userDownBean.getStateCode() == 0) {
                            if (userDownBean.getData() != null && !StringUtils.isEmpty(userDownBean.getData().getDownAddr())) {
                                isDowning = true;
                                if (downPass == 2) {
                                    downFileTwo(userDownBean.getData().getDownAddr());
                                } else {
                                    downFileOne(userDownBean.getData().getDownAddr());
                                }
                            }
                        } else {
                            ToastUtils.show(WebOrderActivity.this, userDownBean.getMsg());
                        }
                    }
                    break;
                case 3:
                    try {
                        // Case 3 is the start of a download: the progress dialog opens with the
                        // total size as its maximum, and isDowning is cleared.
                        if (downProgressDialog != null && !downProgressDialog.isShowing())
                            downProgressDialog.show();
                        isDowning = false;
                        downProgressDialog.setMax((Integer) msg.obj);
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        Map map = (Map) msg.obj;
                        // The maximum is only raised, never lowered, so a late total larger than
                        // the one from the start is still shown correctly.
                        if (map.containsKey("total") && downProgressDialog.getMax() < (int) map.get("total")) {
                            downProgressDialog.setMax((Integer) map.get("total"));
                        }
                        if (map.containsKey("progress")) {
                            downProgressDialog.setProgress((Integer) map.get("progress"));
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    isDowning = false;
                    if (downProgressDialog != null && downProgressDialog.isShowing())
                        downProgressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void setListener() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the checkout flag is set, leaving the screen loads the payment status page, so the
        // WebView shows the result when the user comes back.
        if (wxPay) {
            mAgentWeb.getWebCreator().getWebView().loadUrl("http://m.app.docs.example/pages/wxpay/status");
        }
    }

    @Override
    public void onSuccess(Response response, int mark) {
        super.onSuccess(response, mark);
        msg = new Message();
        if (response.body() instanceof OrderStatusBean) {
            msg.what = 1;
        } else if (response.body() instanceof UserDownBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    private void goDocs() {
        // MyDocsActivity receives the file name set by the last download method that ran.
        intent = new Intent(this, MyDocsActivity.class);
        intent.putExtra("fileName", fileName);
        Jump(intent);
    }

    private void downFileTwo(String url) {
        // The name is the server title (or a fixed fallback), then a fixed tag, then the URL's
        // extension from its last dot. For example, title "Report" and a URL ending "abc.docx"
        // give "Report" plus the tag plus ".docx".
        fileName = ((StringUtils.isEmpty(userDownBean.getData().getTitle()) ? "云档网" : userDownBean.getData().getTitle()) + "(www.docs.example)" + url.substring(url.lastIndexOf(".")));
        String filePath = Environment.getExternalStorageDirectory() + "/云档/" + fileName;
        File file = new File(filePath);
        // The title comes from the server, so it could hold "../" segments. The canonical path
        // check rejects any name that resolves outside the target folder.
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/云档/"), file)) {
            isDowning = false;
            ToastUtils.show(WebOrderActivity.this, "错误异常，请重试");
            return;
        }
        // An existing file with the same name is opened without downloading it again.
        if (file.exists()) {
            isDowning = false;
            goDocs();
            return;
        }
        // The file is downloaded into the folder under the library's own name. onResult then
        // copies it to filePath.
        DownloadImpl.getInstance()
                .with(this.getApplicationContext())
                .target(new File(Environment.getExternalStorageDirectory() + "/云档/"))
                .setUniquePath(false)//不在文件路径上生成子目录
                .setForceDownload(true)//强制下载
                .setRetry(4)//设置下载失败重试次数
                .setBlockMaxTime(60 * 1000)
                .setConnectTimeOut(10 * 1000)//设置请求超时
                .setDownloadTimeOut(Long.MAX_VALUE)//设置下载超时
                .setOpenBreakPointDownload(true)//开启断点续传
                .setParallelDownload(true)//多任务并行下载
                .quickProgress()//快速回调下载进度
                .url(url)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                        msg = new Message();
                        msg.what = 3;
                        // Cast to int like the byte counts in onProgress, as the handler reads an
                        // Integer.
                        msg.obj = (int) contentLength;
                        handler.sendMessage(msg);
                    }

                    @DownloadingListener.MainThread
                    @Override
                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                        // The byte counts are cast to int because the handler casts the map values
                        // to Integer.
                        super.onProgress(url, downloaded, length, usedTime);
                        try {
                            msg = new Message();
                            msg.what = 4;
                            Map map = new HashMap();
                            map.put("progress", (int) downloaded);
                            map.put("total", (int) length);
                            msg.obj = map;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        // The progress dialog is closed before the file is checked, on success and
                        // on failure alike.
                        handler.sendEmptyMessage(5);
                        File file = new File(path.getPath());
                        // The file is kept only when its length equals the announced content
                        // length, or when no length was announced and the download ended without
                        // error; it is copied to the final name and the temporary file removed.
                        if (file.length() == extra.getContentLength() || (throwable == null && extra.getContentLength() < 0)) {
                            FileUtils.copyFile(path.getPath(), filePath);
                            FileUtils.deleteFile(path.getPath());
                            goDocs();
                        } else {
                            FileUtils.deleteFile(path.getPath());
                            ToastUtils.show(WebOrderActivity.this, "错误异常，请重试");
                        }
                        return super.onResult(throwable, path, url, extra);
                    }
                });
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops a sibling folder with the same prefix from matching.
            // For example, base "/sd/docs/" does not match "/sd/docs2/x".
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If a path cannot be resolved, the file is treated as outside the folder and
            // rejected.
            return false;
        }
    }

    private void downFileOne(String url) {
        fileName = ((StringUtils.isEmpty(userDownBean.getData().getTitle()) ? "云档网" : userDownBean.getData().getTitle()) + "(www.docs.example)" + url.substring(url.lastIndexOf(".")));
        // The same containment check runs here as in downFileTwo, before anything is written.
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/云档/"), new File(Environment.getExternalStorageDirectory() + "/云档/" + fileName))) {
            isDowning = false;
            ToastUtils.show(WebOrderActivity.this, "错误异常，请重试");
            return;
        }
        // FileDownloader writes straight to the final path. Unlike downFileTwo, there is no check
        // for an existing file and no copy step.
        FileDownloader.getImpl().create(url)
                .setPath(Environment.getExternalStorageDirectory() + "/云档/" + fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        // The connection reports the total size, which feeds handler case 3 to
                        // open the progress dialog.
                        msg = new Message();
                        msg.what = 3;
                        msg.obj = totalBytes;
                        handler.sendMessage(msg);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Progress already arrives as int, so the map can be sent without casts.
                        msg = new Message();
                        msg.what = 4;
                        Map map = new HashMap();
                        map.put("progress", soFarBytes);
                        map.put("total", totalBytes);
                        msg.obj = map;
                        handler.sendMessage(msg);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Completion closes the dialog through case 5 and then opens the document
                        // list.
                        handler.sendEmptyMessage(5);
                        goDocs();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Errors also go through case 5, which clears isDowning, so the next
                        // download can start.
                        handler.sendEmptyMessage(5);
                        ToastUtils.show(WebOrderActivity.this, "错误异常，请重试");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }
}
