/*
 * Builds a styled loading dialog that outside taps cannot dismiss.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.cytara.sousuilib.R;

/**
 * 请求时的加载框（type 1 的请求），由基类显示和关闭。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);
        setContentView(R.layout.view_loading_dialog);
        // The back key can still cancel it; only outside touches are disabled.
        setCanceledOnTouchOutside(false);
    }
}
