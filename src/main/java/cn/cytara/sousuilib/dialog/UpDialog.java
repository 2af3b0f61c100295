/*
 * Update prompt that shows a logo, name, title, description and a reason text, with an upgrade
 * button and a close icon. The constructor widens the window to the default display's width before
 * setting the content. It then looks up the views and registers the two click targets. Text
 * setters ignore empty input. setTvReason turns literal backslash-n sequences into line breaks.
 * The upgrade button calls UpListener.Up without closing the dialog. The close icon, which
 * setCancelHide can hide, dismisses the dialog.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.listener.UpListener;

import com.zenmelin.base.util.StringUtils;

/**
 * <p>更新警告对话框</p>
 *
 */
public class UpDialog extends Dialog implements View.OnClickListener {

    private ImageView ivClose;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvDescribe;
    private TextView tvReason;
    private Button btnUp;
    /**
     * May stay null. In that case the upgrade button does nothing.
     */
    private UpListener upListener;

    public void setUpListener(UpListener upListener) {
        this.upListener = upListener;
    }

    /**
     * Takes a drawable resource id. The null check guards against a layout without ivLogo.
     */
    public void setLogo(int resId){
        if (this.ivLogo != null){
            this.ivLogo.setImageResource(resId);
        }
    }

    /**
     * Hides the close icon with GONE. Because cancel is disabled, the dialog then has no built-in
     * way to close, and the caller must dismiss it, for example from UpListener.Up.
     */
    public void setCancelHide(){
        if (this.ivClose != null){
            this.ivClose.setVisibility(View.GONE);
        }
    }
    public UpDialog(Context context) {
        this(context,R.style.popdialog);
    }

    public UpDialog(Context context, int theme) {
        super(context, theme);

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The width is set on the window's attributes before setContentView, making the dialog as
        // wide as the default display reports.
        WindowManager.LayoutParams lp = this.getWindow()
                .getAttributes();
        lp.width = display.getWidth();
        this.getWindow().setAttributes(lp);
        this.setContentView(R.layout.dialog_upgrade);
        // Outside-touch cancel is requested first, and then setCancelable(false) turns off
        // cancelling overall. Only the close icon and the caller can close the dialog.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(false);
        this.ivClose = (ImageView) this.findViewById(R.id.ivClose);
        this.ivLogo = (ImageView) this.findViewById(R.id.ivLogo);
        this.tvName = (TextView) this.findViewById(R.id.tvName);
        this.tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        this.tvDescribe = (TextView) this.findViewById(R.id.tvDescribe);
        this.tvReason = (TextView) this.findViewById(R.id.tvReason);
        this.btnUp = (Button) this.findViewById(R.id.btnUp);

        this.btnUp.setOnClickListener(this);
        this.ivClose.setOnClickListener(this);

    }

    public void setTvDescribe(String tvDescribe) {
        if (!StringUtils.isEmpty(tvDescribe)){
            this.tvDescribe.setText(tvDescribe);
        }
    }

    public void setTvTitle(String tvTitle) {
        if (!StringUtils.isEmpty(tvTitle)){
            this.tvTitle.setText(tvTitle);
        }
    }

    public void setTvName(String tvName) {
        if (!StringUtils.isEmpty(tvName)){
            this.tvName.setText(tvName);
        }
    }

    /**
     * Text often arrives with a two-character backslash-n where a line break is meant. The replace
     * turns it into a real newline, so "Fixes\nSpeed" given with a literal backslash shows as two
     * lines, "Fixes" and "Speed".
     */
    public void setTvReason(String strings) {
        if (!StringUtils.isEmpty(strings)){
            strings = strings.replace("\\n","\n");
            this.tvReason.setText(strings);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose){
            // Dismisses only while showing, so repeated taps on the close icon do nothing extra.
            if (this.isShowing()) {
                this.dismiss();
            }
        }else if (v.getId() == R.id.btnUp){
            if (upListener != null){
                // The dialog stays open after this call. Closing it, or keeping it for a forced
                // update, is up to the listener.
                upListener.Up();
            }
        }
    }
}
