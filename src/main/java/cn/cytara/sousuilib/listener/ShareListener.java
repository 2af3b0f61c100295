/*
 * One no-argument callback run when a share completes.
 */
package cn.cytara.sousuilib.listener;

/**
 * 微信分享成功回调（WXEntryActivity.shareListener）
 */
public interface ShareListener {
    void onSuccess();
}
