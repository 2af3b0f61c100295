/*
 * Shows a bottom popup that sends one file through an ACTION_SEND intent to WeChat, QQ or an app
 * the user picks. setFilePath must run before a target is tapped, since send builds the file Uri
 * from it. The WeChat and QQ choices first check that the app is installed and show a toast
 * otherwise; the popup closes after any tap, including cancel.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.utils.InstallUtils;
import cn.cytara.sousuilib.utils.WxHandle;

import com.lxj.xpopup.core.BottomPopupView;
import com.zenmelin.base.util.ToastUtils;

import java.io.File;

/**
 * 发送文件：选择通过微信、QQ 或其他应用发送 setFilePath 设置的文件。
 * The file goes as a file:// Uri; MyDocsActivity relaxes the StrictMode VM policy for that.
 */
public class ApplyView extends BottomPopupView implements View.OnClickListener {

    /**
     * Must be set before send runs; new File(null) throws.
     */
    private String filePath;

    public ApplyView(@NonNull Context context) {
        super(context);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_apply;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.tvWeixin).setOnClickListener(this);
        findViewById(R.id.tvQQ).setOnClickListener(this);
        findViewById(R.id.tvOther).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvWeixin) {
            // Checked first so a missing app gives a toast instead of the start failing for want
            // of a handler.
            if (!WxHandle.isWeixinAvilible(getContext())) {
                ToastUtils.show(getContext(), "未安装微信");
            } else {
                send("com.tencent.mm");
            }
        } else if (v.getId() == R.id.tvQQ) {
            if (!InstallUtils.isQQClientAvailable(getContext())) {
                ToastUtils.show(getContext(), "未安装QQ");
            } else {
                send("com.tencent.mobileqq");
            }
        } else if (v.getId() == R.id.tvOther) {
            send(null);
        }
        // Runs after every branch, so cancel and a failed check both close the popup.
        dismiss();
    }

    // packageName null lets the user pick the app
    private void send(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        if (packageName != null) {
            intent.setPackage(packageName);
            // setPackage sends straight to that app, skipping the chooser.
            getContext().startActivity(intent);
        } else {
            // The chooser lists every app accepting ACTION_SEND under this title.
            getContext().startActivity(Intent.createChooser(intent, "发送文件"));
        }
    }
}
