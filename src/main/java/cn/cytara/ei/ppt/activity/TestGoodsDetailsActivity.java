/*
 * Shows one goods item's details and lets the user collect it, contact support through QQ, and
 * download its file with a progress dialog. initDatas reads goodsId from the intent and requests
 * the details. onSuccess tags each response body by its type as message 1, 2 or 3 and posts it to
 * handler, so all view updates run on the main thread. Message 3 starts a FileDownloader task
 * whose listener posts messages 5, 6 and 7 to size, advance and close downProgressDialog. The
 * video player follows the activity lifecycle through the Jzvd static pause, resume and release
 * calls.
 */
package cn.cytara.ei.ppt.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.bean.CommonBean;
import cn.cytara.ei.ppt.bean.GoodsDetailsBean;
import cn.cytara.ei.ppt.bean.GoodsDownAddrBean;
import cn.cytara.ei.ppt.utils.ImgUrlUtils;
import cn.cytara.ei.ppt.utils.UserContacts;
import cn.cytara.sousuilib.base.BaseApplication;
import cn.cytara.sousuilib.dialog.DownProgressDialog;
import cn.cytara.sousuilib.flyn.Eyes;
import cn.cytara.sousuilib.utils.InstallUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

public class TestGoodsDetailsActivity extends TestBaseActivity {

    /**
     * Item id from the goodsId intent extra, 0 when the extra is absent; it is sent with the
     * details, collect and download requests.
     */
    private int goodsId;
    private GoodsDetailsBean goodsDetailsBean;
    private GoodsDownAddrBean goodsDownAddrBean;
    private CommonBean commonBean;
    /**
     * Shared slot for the latest outgoing message. Each sender assigns a fresh Message before
     * filling it, both in onSuccess and in the download listener callbacks.
     */
    private Message msg;
    private LinearLayout llVideo;
    private TextView tvTitle, tvDesc, tvBrowseNum, tvDownNum, tvCollectNum, tvDescs, tvDown, tvCollect;
    private ImageView ivCover;
    private RelativeLayout rlCustmer, rlCollect;
    private int qrcodeType = 4;
    private PackageManager pkgManager;
    /**
     * Results of the latest permission check, recomputed on every requestPermission call.
     */
    private boolean sdCardWritePermission, sdCardReadPermission;
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Runs on the main thread and dispatches on what: 1 is details, 2 is the collect result, 3 is
     * the download address, and 5, 6 and 7 are download start, progress and end. Any other value
     * is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goodsDetailsBean = (GoodsDetailsBean) msg.obj;
                    // Only a stateCode of 0 that carries data fills the views; otherwise the
                    // screen keeps its layout defaults.
                    if (goodsDetailsBean != null && goodsDetailsBean.getStateCode() == 0) {
                        if (goodsDetailsBean.getData() != null) {
                            setGoodsDetails();
                        }
                    }
                    break;
                case 2:
                    // Any CommonBean reply shows its message, but only stateCode 0 switches the
                    // button to the collected look and disables rlCollect, so a second collect
                    // cannot be sent.
                    commonBean = (CommonBean) msg.obj;
                    if (commonBean != null) {
                        ToastUtils.show(TestGoodsDetailsActivity.this, commonBean.getMsg());
                        if (commonBean.getStateCode() == 0) {
                            Drawable drawable = ContextCompat.getDrawable(TestGoodsDetailsActivity.this, R.mipmap.ico_collect_small_p);
                            // setCompoundDrawables draws with the drawable's own bounds, so they
                            // must be set first or the icon does not appear.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvCollect.setCompoundDrawables(drawable, null, null, null);
                            tvCollect.setText("已收藏");
                            rlCollect.setEnabled(false);
                        }
                    }
                    break;
                case 3:
                    goodsDownAddrBean = (GoodsDownAddrBean) msg.obj;
                    if (goodsDownAddrBean != null) {
                        // The download starts only once the details are loaded, because goDownFile
                        // builds the file name from the item title.
                        if (goodsDownAddrBean.getData() != null && goodsDetailsBean != null && goodsDetailsBean.getData() != null) {
                            goDownFile(goodsDownAddrBean.getData().getDownAddr());
                        }
                    }
                    break;
                case 5:
                    try{
                        // The dialog is shown on connect, and its maximum is the total byte count.
                        // If downProgressDialog is null, setMax throws and the empty catch drops
                        // the message.
                        if(downProgressDialog!=null&&!downProgressDialog.isShowing()){
                            downProgressDialog.show();
                        }
                        downProgressDialog.setMax((Integer) msg.obj);
                    }catch (Exception e){

                    }
                    break;
                case 6:
                    try {
                        // The value is the byte count so far, on the same scale as the maximum set
                        // in case 5.
                        downProgressDialog.setProgress((Integer) msg.obj);
                    }catch (Exception e){

                    }

                    break;
                case 7:
                    try {
                        if(downProgressDialog!=null&&downProgressDialog.isShowing()){
                            downProgressDialog.dismiss();
                        }
                        // The toast tells the user the file is finished and sits in the PPT
                        // download folder at the phone's storage root.
                        ToastUtils.show(TestGoodsDetailsActivity.this, "下载完毕，请到手机根目录PPT文件下载查看");
                    }catch (Exception e){
                    }
                    break;
            }
        }
    };
    private DownProgressDialog downProgressDialog;

    /**
     * Called only from handler case 1, after goodsDetailsBean and its data were checked to be
     * non-null.
     */
    private void setGoodsDetails() {
        if (goodsDetailsBean.getData().getInfo() != null && goodsDetailsBean.getData().getInfo().getVideo() != null) {
            // The player is set up only when a video exists; its thumbnail only when there is a
            // cover.
            JzvdStd jzVideo = (JzvdStd) findViewById(R.id.jz_video);
            jzVideo.setUp(goodsDetailsBean.getData().getInfo().getVideo().getVideoAddr(), goodsDetailsBean.getData().getTitle());
            if (goodsDetailsBean.getData().getCover() != null) {
                // The video thumbnail URL is built as BASEURL + getImgUrlName(imgUrl) +
                // BOOKSUFFIX, while the cover at ivCover uses the raw imgUrl + COVERSUFFIX.
                Glide.with(this)
                        .load(ImgUrlUtils.BASEURL + ImgUrlUtils.getImgUrlName(goodsDetailsBean.getData().getCover().getImgUrl()) + ImgUrlUtils.BOOKSUFFIX).into(jzVideo.thumbImageView);
            }
            // Playback starts as soon as the details arrive.
            jzVideo.startVideo();
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getTitle())) {
            tvTitle.setText(goodsDetailsBean.getData().getTitle());
        }
        if (goodsDetailsBean.getData().getCover() != null && !StringUtils.isEmpty(goodsDetailsBean.getData().getCover().getImgUrl())) {
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.mipmap.ico_defalut_goods_cover)
                    .placeholder(R.mipmap.ico_defalut_goods_cover);
            Glide.with(this).load(goodsDetailsBean.getData().getCover().getImgUrl() + ImgUrlUtils.COVERSUFFIX).apply(requestOptions).into(ivCover);
        }
        if (goodsDetailsBean.getData().getInfo() != null && !StringUtils.isEmpty(goodsDetailsBean.getData().getInfo().getDescription())) {
            tvDescs.setText(goodsDetailsBean.getData().getInfo().getDescription());
        }
        // If getInfo() returns null, the first info call throws and the empty catch skips every
        // later statement, including the already-collected check.
        try {
            tvBrowseNum.setText(goodsDetailsBean.getData().getBrowseNum() + "");
            tvCollectNum.setText(goodsDetailsBean.getData().getCollectNum() + "");
            tvDownNum.setText(goodsDetailsBean.getData().getDownNum() + "");
            // Builds a tag line such as "#ppt  #2M  #20页  #16:9" from format, size, page count and
            // scale.
            tvDesc.setText("#" + goodsDetailsBean.getData().getInfo().getGoodsFormat());
            tvDesc.append("  #" + goodsDetailsBean.getData().getInfo().getGoodsSize());
            tvDesc.append("  #" + goodsDetailsBean.getData().getInfo().getPageNum() + "页");
            tvDesc.append("  #" + goodsDetailsBean.getData().getInfo().getGoodsScale());
            // An item the user has already collected gets the same collected look as a successful
            // collect in handler case 2.
            if (goodsDetailsBean.getData().isCollect()) {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ico_collect_small_p);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCollect.setCompoundDrawables(drawable, null, null, null);
                tvCollect.setText("已收藏");
                rlCollect.setEnabled(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player whenever the activity leaves the foreground.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void ResumeDatas() {
        super.ResumeDatas();
        // Resumes the player that onPause paused.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player so that playback stops with the activity.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCollect:
                // Without a token, the user is told to log in first and sent to the login screen.
                if (StringUtils.isEmpty(UserContacts.token)) {
                    ToastUtils.show(this, "请先登录");
                    Jump(TestUserLoginActivity.class);
                } else {
                    params = new HashMap<>();
                    params.put("token", UserContacts.token);
                    params.put("id", goodsId + "");
                    // Every request uses code 1; onSuccess routes replies by body type, not by
                    // request code.
                    sendParams(apiAskService.goodsCollect(params), 1);
                }
                break;
            case R.id.rlCustmer:
                try {
                    if (InstallUtils.isQQClientAvailable(TestGoodsDetailsActivity.this)) {
                        // Opens a QQ chat with a fixed account number through the mqqwpa scheme.
                        final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789";
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(qqUrl)));
                    } else {
                        ToastUtils.show(TestGoodsDetailsActivity.this, "未安装QQ");
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.tvDown:
                // The download runs only when UserContacts.verCode is greater than vCode;
                // otherwise the tap does nothing. When permission is missing, requestPermission
                // asks for it and returns false, so the user must tap again after granting.
                if (UserContacts.verCode > UserContacts.vCode) {
                    if (requestPermission()) {
                        try {
                            sendParams(apiAskService.goodsDown(goodsId), 1);
                        } catch (Exception e) {

                        }
                    }
                }

                break;
        }
    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_test_goods_details);
    }

    @Override
    public void initViews() {
        llVideo = (LinearLayout) findViewById(R.id.llVideo);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvBrowseNum = (TextView) findViewById(R.id.tvBrowseNum);
        tvDownNum = (TextView) findViewById(R.id.tvDownNum);
        tvCollectNum = (TextView) findViewById(R.id.tvCollectNum);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        tvDescs = (TextView) findViewById(R.id.tvDescs);
        rlCustmer = (RelativeLayout) findViewById(R.id.rlCustmer);
        rlCollect = (RelativeLayout) findViewById(R.id.rlCollect);
        tvCollect = (TextView) findViewById(R.id.tvCollect);
        tvDown = (TextView) findViewById(R.id.tvDown);
    }

    @Override
    public void initDatas() {
        Eyes.setStatusBarColor(this, Color.BLACK);
        // Falls back to 0 when the extra is missing.
        goodsId = getIntent().getIntExtra("goodsId", 0);
        params = new HashMap<>();
        params.put("id", goodsId + "");
        params.put("source", getString(R.string.app_name));
        params.put("qrcodeType", qrcodeType + "");
        // The token is added only when the user is logged in.
        if (!StringUtils.isEmpty(UserContacts.token)) {
            params.put("token", UserContacts.token);
        }
        sendParams(apiAskService.goodsDetails(params), 1);

        // pkgManager must be set before requestPermission runs, including the later call from the
        // download button.
        pkgManager = getPackageManager();
        // Asks for storage access as soon as the screen opens; the return value is ignored here.
        requestPermission();
    }

    /**
     * Returns true when both storage permissions are granted or the API level is below 23. On 23
     * and above, a missing permission makes it request both permissions and return false.
     */
    private boolean requestPermission() {
        sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName())
                        == PackageManager.PERMISSION_GRANTED;
        sdCardReadPermission =
                pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName())
                        == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!sdCardWritePermission || !sdCardReadPermission) {
                ActivityCompat.requestPermissions(TestGoodsDetailsActivity.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void setDatas() {
        ViewGroup.LayoutParams layoutParams = llVideo.getLayoutParams();
        layoutParams.width = BaseApplication.width;
        // Sets a 16:9 video area. For example, width 1080 gives 1080 * 9 / 16 = 607, since integer
        // division drops the .5.
        layoutParams.height = (layoutParams.width * 9) / 16;

        // Handler cases 5 to 7 use this dialog, so it must exist before a download connects.
        downProgressDialog = new DownProgressDialog(TestGoodsDetailsActivity.this);
    }

    @Override
    public void setListener() {
        tvDown.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        rlCustmer.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        // A body of any other type leaves what at 0, which the handler ignores.
        msg = new Message();
        if(response.body() instanceof GoodsDetailsBean){
            msg.what = 1;
        }else if(response.body() instanceof CommonBean){
            msg.what = 2;
        }else if(response.body() instanceof GoodsDownAddrBean){
            msg.what = 3;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * Turns both slash kinds into underscores so that a title or extension cannot add directory
     * levels. For example, "a/b" becomes "a_b", and a null value becomes "null".
     */
    private static String toFileNamePart(String value) {
        return String.valueOf(value).replace('/', '_').replace('\\', '_');
    }

    private void goDownFile(String downAddr) {
        // Saves to the ppt folder on external storage as the title, a fixed marker and the
        // extension taken from the last '.' of downAddr. For example, ".../f.pptx" gives ".pptx".
        // If the address has no dot, substring(-1) throws.
        BaseDownloadTask task = FileDownloader.getImpl().create(downAddr)
                .setPath(Environment.getExternalStorageDirectory()+"/ppt/" + toFileNamePart(goodsDetailsBean.getData().getTitle()) + "(www.example)" + toFileNamePart(downAddr.substring(downAddr.lastIndexOf("."))))
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Reports bytes so far as message 6.
                        msg = new Message();
                        msg.what = 6;
                        msg.obj = soFarBytes;
                        handler.sendMessage(msg);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        handler.sendEmptyMessage(7);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.e("down=>","paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Shows a download-error toast that asks the user to try again.
                        ToastUtils.show(TestGoodsDetailsActivity.this, "下载错误，请重试");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.e("down=>","warn");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        // Sends the total size as message 5, before any progress messages, so the
                        // dialog gets its maximum first.
                        msg = new Message();
                        msg.what = 5;
                        msg.obj = totalBytes;
                        handler.sendMessage(msg);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        handler.sendEmptyMessage(7);
                    }
                });
        // Starting the task begins the callback sequence: connected, then progress, then completed
        // or error.
        task.start();
    }
}
