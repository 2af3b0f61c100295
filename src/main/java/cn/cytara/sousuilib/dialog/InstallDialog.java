/*
 * Non-cancelable prompt built from dialog_install with a title, content, cancel and install
 * buttons. Title and content setters skip empty text, so the layout's default text stays. Clicking
 * install hands a fixed market URI to InstallUtils.goToMarket, with the stored context. Either
 * button then dismisses the dialog.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.utils.InstallUtils;

import com.zenmelin.base.util.StringUtils;

public class InstallDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvContent;
    private TextView tvInstall;
    private Context context;

    public InstallDialog(Context context) {
        this(context, R.style.loadingDialog);
    }

    /**
     * Views are looked up after setContentView, and the context is kept for the market call in
     * onClick.
     */
    public InstallDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_install);
        this.context=context;
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.tvContent = (TextView) findViewById(R.id.tvContent);
        this.tvCancel = (TextView) findViewById(R.id.tvCancel);
        this.tvInstall = (TextView) findViewById(R.id.tvInstall);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        tvCancel.setOnClickListener(this);
        tvInstall.setOnClickListener(this);
    }

    public void setTvTitle(String tvTitle) {
        if (!StringUtils.isEmpty(tvTitle)){
            this.tvTitle.setText(tvTitle);
        }
    }

    public void setContent(String tvContent) {
        if (!StringUtils.isEmpty(tvContent)){
            this.tvContent.setText(tvContent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel){

        }else if (v.getId() == R.id.tvInstall){
            InstallUtils.goToMarket(context,"market://details?id=cn.wps.moffice_eng");
        }
        // Runs for both buttons, so cancel just closes and install closes right after starting the
        // market call.
        this.dismiss();
    }
}
