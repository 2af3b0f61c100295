/*
 * Non-cancelable dialog that shows download progress as a ProgressBar and a percent label. Callers
 * set the maximum with setMax and then feed values through setProgress. When the bar reaches its
 * maximum, a Handler message resets the bar and label to zero 500 ms later. The close icon starts
 * hidden. When clicked, it shows a "background download" toast and dismisses the dialog.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cytara.sousuilib.R;

import com.zenmelin.base.util.ToastUtils;

public class DownProgressDialog extends Dialog implements View.OnClickListener {
    private ProgressBar pbDown;
    private TextView tvProgress;
    private Context context;
    private View view;
    private ImageView ivClose;
    public DownProgressDialog(Context context) {
        this(context,R.style.loadingDialog);
    }

    /**
     * The layout is inflated with a null parent and set as the content view. Child views are then
     * found on that inflated view.
     */
    public DownProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_down_progress, null);
        this.setContentView(view);
        pbDown = (ProgressBar) view.findViewById(R.id.pbDown);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        // The close icon is GONE here, so its click path in onClick only runs once something makes
        // it visible.
        ivClose.setVisibility(View.GONE);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

    }

    public void setMax(int max) {
        if (this.pbDown != null) {
            this.pbDown.setMax(max);
        }
    }

    public int getMax(){
        return this.pbDown.getMax();
    }

    /**
     * <p>设置当前的进度值</p>
     *
     * @param progress 当前的进度值
     */
    public void setProgress(int progress) {
        if (this.pbDown != null) {
            this.pbDown.setProgress(progress);
            // The value is read back from the bar, which clamps to 0..max, so the label matches
            // what the bar shows. Multiplying by 100L works in long, so large values cannot
            // overflow int. Example: max 250 and progress 100 give 100*100/250 = 40, shown as
            // "40%". A max of 0 shows "0%" instead of dividing by zero.
            int percent = getMax() > 0 ? (int) (getProgress() * 100L / getMax()) : 0;
            this.tvProgress.setText(percent+"%");
            // Completion is an exact match of progress and max. Each call that lands on max queues
            // another delayed reset.
            if (getMax() == getProgress()){
                handler.sendEmptyMessageDelayed(1,500);
            }
        }
    }

    public int getProgress(){
        int mProgress = 0;
        if (null != this.pbDown) {
            mProgress = this.pbDown.getProgress();
        }
        return mProgress;
    }
    /**
     * Created without an explicit Looper, so it is tied to the thread that builds the dialog.
     * handleMessage therefore touches the views on that thread. Message 1 returns the bar and
     * label to 0.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                tvProgress.setText("0%");
                pbDown.setProgress(0);

            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose){
            ToastUtils.show(context,"后台下载...");
            this.dismiss();
        }
    }
}
