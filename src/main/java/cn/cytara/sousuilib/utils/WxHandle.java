/*
 * Sends WeChat SDK requests: Login builds an authorization request for user info, share forwards a
 * prepared message request, and both go through send, which creates and registers an API object
 * for APP_ID each time. Neither returns a result; both methods are void. bmpToByteArray turns a
 * bitmap into PNG bytes for a thumbnail.
 */
package cn.cytara.sousuilib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信登录和分享；结果由 wxapi.WXEntryActivity 接收
 */
public class WxHandle {
    /**
     * The WeChat app id (placeholder, like the QQ one in ShareView).
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        return InstallUtils.isInstalled(context, "com.tencent.mm");
    }

    /**
     * 微信授权登录；code 由 WXEntryActivity 写入 UserContants.wxCode
     */
    public static void Login(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is returned with the authorization answer, so the answer can be matched to this
        // request.
        req.state = "sousui_login";
        send(context, req);
    }

    /**
     * 分享到微信（好友或朋友圈）
     */
    public static void share(Context context, SendMessageToWX.Req req) {
        send(context, req);
    }

    private static void send(Context context, BaseReq req) {
        // A new API object per request; true asks the SDK to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registering before each send means no separate setup call is needed.
        api.registerApp(APP_ID);
        api.sendReq(req);
    }

    /**
     * 图片转字节（缩略图）
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so 100 changes nothing.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after the bytes are written; the caller must not use bmp afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
