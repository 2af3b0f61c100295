/*
 * Shows a bottom sheet with QQ, QQ zone, WeChat chat, WeChat timeline and cancel buttons that
 * share one link card. setShareData fills the title, link, image and summary before a button is
 * tapped. Each share tap writes a number to the static ShareUtils.shareType, checks that the
 * client app is installed, and builds that SDK's request. The WeChat paths first load the image
 * through Fresco and send the request from the load callback. After every tap the popup is
 * dismissed at once, without waiting for the share or the image load.
 */
package cn.cytara.sousuilib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.listener.FrescoBitmapCallback;
import cn.cytara.sousuilib.utils.FrescoLoadUtils;
import cn.cytara.sousuilib.utils.InstallUtils;
import cn.cytara.sousuilib.utils.ShareUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.WxHandle;

import com.zenmelin.base.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 分享相关
 */
public class ShareView extends BottomPopupView implements View.OnClickListener {

    /**
     * Defaults for the share card; the constructor replaces url with the stored share base URL.
     */
    private String url = "http://wx.example";
    /**
     * Default summary; the four-argument setShareData appends to it rather than replacing it.
     */
    private String desc = "关注示例网公众号，海量模板免费获取！";
    private String imgUrl = "http://icon.example/ico_app.png";
    private String APP_NAME = "示例网";
    /**
     * Null until the four-argument setShareData runs; the one-argument form leaves it unchanged.
     */
    private String title; // 标题

    /**
     * Created in the constructor, and created again in a click handler if it is found null.
     */
    public Tencent mTencent;
    /**微信SDK分享图缩小像素*/
    private static final int THUMB_SIZE = 120;
    private IUiListener iUiListener; // 分享回调
    public Bundle param;
    /**
     * Cast to Activity for the QQ share calls, so those two buttons need an Activity context.
     */
    private Context context;

    private TextView tvQQ;
    private TextView tvQzone;
    private TextView tvShareWeixin;
    private TextView tvShareWeixinCircle;
    private TextView tvCancel;

    public ShareView(@NonNull Context context) {
        super(context);
        this.url = SharedUtils.getShareBaseUrl(context);
        this.context = context;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
    }

    /**
     * 设置分享数据
     * @param title 标题
     * @param url   分享url
     * @param imgUrl    分享图片url
     * @param desc  后缀（内容）
     */
    public void setShareData(String title,String url,String imgUrl, String desc){
        this.title = title;
        this.url = url;
        this.imgUrl = imgUrl;
        // For example, passing "X" yields the default text followed by "X", and each further call
        // appends again.
        this.desc += desc;
    }


    /**
     * 设置分享数据
     * @param url   分享url
     */
    public void setShareData(String url){
        this.url = url;
    }

    /**
     *
     * @param iUiListener 分享回调
     */
    public void setIUiListener(IUiListener iUiListener) {
        this.iUiListener = iUiListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.share_view;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvQzone = (TextView) findViewById(R.id.tvQzone);
        tvShareWeixin = (TextView) findViewById(R.id.tvShareWeixin);
        tvShareWeixinCircle = (TextView) findViewById(R.id.tvShareWeixinCircle);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        tvQQ.setOnClickListener(this);
        tvQzone.setOnClickListener(this);
        tvShareWeixin.setOnClickListener(this);
        tvShareWeixinCircle.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }




    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCancel) {
            dismiss();

        } else if (view.getId() == R.id.tvQQ) {
            // Recorded before the install check, so the value stays 3 even when QQ is missing and
            // nothing is shared.
            ShareUtils.shareType = 3; // 记录shareType 为 qq分享
            if(!InstallUtils.isQQClientAvailable(context)){
                ToastUtils.show(context,"未安装QQ");
            }else{
                param = new Bundle();
                //标题及被点击后的跳转URL
                param.putString("title",title);
                param.putString("targetUrl",url);
                //分享的图片URL
                param .putString("imageUrl",imgUrl);
                //分享的消息摘要
                param.putString("summary",desc);
                //应用名称
                param.putString("appName", APP_NAME);
                param.putInt("req_type",1);

                // Both branches make the same share call; the else branch only creates the
                // instance first.
                if(mTencent != null){
                    mTencent.shareToQQ((Activity) context,param,iUiListener);
                }else{
                    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
                    mTencent.shareToQQ((Activity) context,param,iUiListener);
                }
            }
            // Runs on every path, after the share call has been started or the missing-app message
            // shown.
            dismiss();

        } else if (view.getId() == R.id.tvQzone) {
            // Builds the same bundle as the QQ button plus the cflag entry, with shareType 4.
            ShareUtils.shareType = 4; // 记录shareType 为 qq空间分享
            if(!InstallUtils.isQQClientAvailable(context)){
                ToastUtils.show(context,"未安装QQ");
            }else{
                param = new Bundle();
                //标题及被点击后的跳转URL
                param.putString("title",title);
                param.putString("targetUrl",url);
                //分享的图片URL
                param .putString("imageUrl",imgUrl);
                //分享的消息摘要
                param.putString("summary",desc);
                //应用名称
                param.putString("appName", APP_NAME);
                param.putInt("req_type",1);

                // QQ空间分享标记
                param.putInt("cflag",1);

                if(mTencent != null){
                    mTencent.shareToQQ((Activity) context,param,iUiListener);
                }else{
                    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
                    mTencent.shareToQQ((Activity) context,param,iUiListener);
                }
            }
            dismiss();

        } else if (view.getId() == R.id.tvShareWeixin) {
            // Records 1 before the install check; the message is sent only once the thumbnail
            // image has loaded.
            ShareUtils.shareType = 1; // 记录shareType 为 微信分享
            if(!WxHandle.isWeixinAvilible(context)){
                ToastUtils.show(context,"未安装微信");
            }else{
                // 初始化一个WXWebpageObject，填写url
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = desc;

                    // The request is sent only from onSuccess with a non-null bitmap; on failure
                    // or cancel nothing is shared and no message is shown.
                    FrescoLoadUtils.getInstance().loadImageBitmap(imgUrl, new FrescoBitmapCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Uri uri, Bitmap bitmap) {
                            if(bitmap != null){
                                Bitmap thumb;
                                // Both sides over 120 are scaled to 120x120; otherwise the shorter
                                // side sets a square, for example 200x90 becomes 90x90 and 100x80
                                // becomes 80x80.
                                if(bitmap.getWidth()> THUMB_SIZE && bitmap.getHeight()>THUMB_SIZE){
                                    thumb = Bitmap.createScaledBitmap(bitmap,THUMB_SIZE,THUMB_SIZE,true);
                                }else{
                                    int size = (bitmap.getWidth() > bitmap.getHeight()) ? bitmap.getHeight() : bitmap.getWidth();
                                    thumb = Bitmap.createScaledBitmap(bitmap,size,size,true);
                                }
                                msg.thumbData = WxHandle.bmpToByteArray(thumb,true);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // Gives each request a distinct transaction tag of the form
                                // "webpage" followed by the current millisecond count.
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                // The chat scene is the only difference from the timeline branch
                                // below.
                                req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到好友
                                WxHandle.share(context,req);
                            }
                        }

                        @Override
                        public void onFailure(Uri uri, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Uri uri) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            dismiss();

        } else if (view.getId() == R.id.tvShareWeixinCircle) {
            // Same steps as the chat branch, with shareType 2 and the timeline scene.
            ShareUtils.shareType = 2; // 记录shareType 为 微信朋友圈分享
            if(!WxHandle.isWeixinAvilible(context)){
                ToastUtils.show(context,"未安装微信");
            }else{
                // 初始化一个WXWebpageObject，填写url
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = desc;

                    FrescoLoadUtils.getInstance().loadImageBitmap(imgUrl, new FrescoBitmapCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Uri uri, Bitmap bitmap) {
                            if(bitmap != null){
                                Bitmap thumb;
                                if(bitmap.getWidth()> THUMB_SIZE && bitmap.getHeight()>THUMB_SIZE){
                                    thumb = Bitmap.createScaledBitmap(bitmap,THUMB_SIZE,THUMB_SIZE,true);
                                }else{
                                    int size = (bitmap.getWidth() > bitmap.getHeight()) ? bitmap.getHeight() : bitmap.getWidth();
                                    thumb = Bitmap.createScaledBitmap(bitmap,size,size,true);
                                }
                                msg.thumbData = WxHandle.bmpToByteArray(thumb,true);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
                                WxHandle.share(context,req);
                            }
                        }

                        @Override
                        public void onFailure(Uri uri, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Uri uri) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dismiss();
        }
    }


    /**
     * Returns the millisecond count alone for a null type; otherwise it is appended to the type.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
