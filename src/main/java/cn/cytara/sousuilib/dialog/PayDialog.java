/*
 * Non-cancelable dialog built from dialog_pay with a title, content and two action texts, tvPay
 * and tvOk. Setters replace texts only when the new value is not empty, per StringUtils.isEmpty.
 * The matching getters read back whatever the buttons show now. A tvPay click calls
 * PayListener.goPay and a tvOk click calls goComplete, each only when a listener is set. Either
 * click then dismisses.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cytara.sousuilib.R;

import com.zenmelin.base.util.StringUtils;

public class PayDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvOk;
    private TextView tvContent;
    private TextView tvPay;
    private PayListener listener;

    /**
     * goPay answers the tvPay button and goComplete the tvOk button.
     */
    public interface PayListener{
        void goPay();
        void goComplete();
    }

    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    public PayDialog(Context context) {
        this(context, R.style.loadingDialog);
    }

    public PayDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_pay);
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.tvContent = (TextView) findViewById(R.id.tvContent);
        this.tvPay = (TextView) findViewById(R.id.tvPay);
        this.tvOk = (TextView) findViewById(R.id.tvOk);

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        tvPay.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    public void setTvTitle(String tvTitle) {
        if (!StringUtils.isEmpty(tvTitle)){
            this.tvTitle.setText(tvTitle);
        }
    }

    public void setTvContent(String tvContent) {
        if (!StringUtils.isEmpty(tvContent)){
            this.tvContent.setText(tvContent);
        }
    }

    /**
     * Despite the name, this sets the visibility of tvOk, the button that triggers goComplete. It
     * takes a View visibility constant.
     */
    public void setVipVisibility(int vipVisibility) {
        tvOk.setVisibility(vipVisibility);
    }

    /**
     * Sets the label of tvPay, the goPay button. setTvVipRecharge below sets tvOk instead.
     */
    public void setTvGoodsBuy(String tvGoodsBuy) {
        if (!StringUtils.isEmpty(tvGoodsBuy)){
            this.tvPay.setText(tvGoodsBuy);
        }
    }

    public void setTvVipRecharge(String tvVipRecharge) {
        if (!StringUtils.isEmpty(tvVipRecharge)){
            this.tvOk.setText(tvVipRecharge);
        }
    }

    /**
     * Returns the current label of tvOk, including the layout's default text if no setter has
     * changed it.
     */
    public String getTvVipRecharge(){
        return this.tvOk.getText().toString();
    }

    public String getTvGoodsBuy() {
        return this.tvPay.getText().toString();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvPay){
            if (listener != null){
                listener.goPay();
            }
        }else if (view.getId() == R.id.tvOk){
            if (listener != null){
                listener.goComplete();
            }
        }
        // The listener runs before the dismiss, so it can still read the dialog's texts. It must
        // not rely on the dialog staying open afterwards.
        this.dismiss();
    }
}
