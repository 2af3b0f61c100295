package cn.cytara.ei.ppt.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.cytara.sousuilib.listener.ShareListener;
import cn.cytara.sousuilib.utils.UserContants;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: it has no view of its own, hands the result on and finishes. A login
 * leaves its code (or error) in UserContants for LoginActivity to pick up on resume; a successful
 * share is reported to shareListener, which the sharing screen sets while it is shown.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so it outlives the screen that set it; nothing here clears it.
     */
    public static ShareListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading a reply needs no app id; the id is only needed for sending requests.
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // errCode 0 also clears an earlier error, so LoginActivity no longer shows it.
            UserContants.wxErrCode = resp.errCode;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast is only made for an auth reply, so it cannot meet another reply type.
                UserContants.wxCode = ((SendAuth.Resp) resp).code;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Failed or cancelled shares are not reported; the listener hears only success.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && shareListener != null) {
                shareListener.onSuccess();
            }
        }
    }
}
