/*
 * Dialog built from dialog_vip with a title, content and two actions: goods buy and VIP recharge.
 * Setters replace texts only when they are not empty, per StringUtils.isEmpty, and the getters
 * read back the current labels. A click calls VipListener.goBuy or goVip, but unlike the other
 * dialogs here it does not dismiss. The cancel flags are not touched, so Dialog's default cancel
 * behaviour applies.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cytara.sousuilib.R;

import com.zenmelin.base.util.StringUtils;

public class VipDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvVipRecharge;
    private TextView tvContent;
    private TextView tvGoodsBuy;
    private VipListener listener;

    /**
     * goBuy answers tvGoodsBuy and goVip answers tvVipRecharge.
     */
    public interface VipListener{
        void goBuy();
        void goVip();
    }

    public void setVipListener(VipListener listener) {
        this.listener = listener;
    }

    public VipDialog(Context context) {
        this(context, R.style.loadingDialog);
    }

    /**
     * Only the two action views get click listeners. Title and content are display-only.
     */
    public VipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_vip);
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.tvContent = (TextView) findViewById(R.id.tvContent);
        this.tvGoodsBuy = (TextView) findViewById(R.id.tvGoodsBuy);
        this.tvVipRecharge = (TextView) findViewById(R.id.tvVipRecharge);

        tvGoodsBuy.setOnClickListener(this);
        tvVipRecharge.setOnClickListener(this);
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
     * Takes a View visibility constant for the recharge button. Hiding it leaves goods buy as the
     * only action.
     */
    public void setVipVisibility(int vipVisibility) {
        tvVipRecharge.setVisibility(vipVisibility);
    }

    public void setTvGoodsBuy(String tvGoodsBuy) {
        if (!StringUtils.isEmpty(tvGoodsBuy)){
            this.tvGoodsBuy.setText(tvGoodsBuy);
        }
    }

    public void setTvVipRecharge(String tvVipRecharge) {
        if (!StringUtils.isEmpty(tvVipRecharge)){
            this.tvVipRecharge.setText(tvVipRecharge);
        }
    }

    /**
     * Returns the recharge button's current label, which is the layout default until
     * setTvVipRecharge is given non-empty text.
     */
    public String getTvVipRecharge(){
        return this.tvVipRecharge.getText().toString();
    }

    public String getTvGoodsBuy() {
        return this.tvGoodsBuy.getText().toString();
    }

    /**
     * Neither branch closes the dialog, so a listener that does not dismiss it leaves it on
     * screen. A null listener makes both clicks do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvGoodsBuy){
            if (listener != null){
                listener.goBuy();
            }
        }else if (view.getId() == R.id.tvVipRecharge){
            if (listener != null){
                listener.goVip();
            }
        }
    }
}
