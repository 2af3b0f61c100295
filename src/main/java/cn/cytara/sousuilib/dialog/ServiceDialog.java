/*
 * Non-cancelable notice dialog built from dialog_service with a title, content and one OK text.
 * Title and content setters skip empty input, so the layout defaults stay. The OK text is the only
 * view with a click listener, and clicking it dismisses the dialog.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cytara.sousuilib.R;

import com.zenmelin.base.util.StringUtils;

public class ServiceDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvOk;
    private TextView tvContent;

    public ServiceDialog(Context context) {
        this(context, R.style.loadingDialog);
    }

    public ServiceDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_service);
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.tvContent = (TextView) findViewById(R.id.tvContent);
        this.tvOk = (TextView) findViewById(R.id.tvOk);

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        tvOk.setOnClickListener(this);
    }

    public void setTvTitle(String tvTitle) {
        if (!StringUtils.isEmpty(tvTitle)){
            this.tvTitle.setText(tvTitle);
        }
    }

    /**
     * Empty text, as judged by StringUtils.isEmpty, leaves the current content unchanged.
     */
    public void setTvContent(String tvContent) {
        if (!StringUtils.isEmpty(tvContent)){
            this.tvContent.setText(tvContent);
        }
    }

    /**
     * Hides or shows the OK text. With it hidden and cancel disabled, the dialog has no control of
     * its own to close it, so the caller must dismiss it.
     */
    public void setVipVisibility(int vipVisibility) {
        tvOk.setVisibility(vipVisibility);
    }
    @Override
    public void onClick(View view) {
        // Only tvOk is registered, so every click that reaches here closes the dialog through the
        // dismiss below.
        if (view.getId() == R.id.tvOk){

        }
        this.dismiss();
    }
}
