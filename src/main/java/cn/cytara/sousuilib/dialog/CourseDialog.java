/*
 * Modal dialog built from dialog_course with a title, a content text and two buttons, cancel and
 * pay. setTvTitle and setContent replace the layout's text only when StringUtils.isEmpty says the
 * new text is not empty. Otherwise the previous text stays. A pay click calls the registered
 * CoursePayListener, if any. Any click on either button then dismisses the dialog.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cytara.sousuilib.R;

import com.zenmelin.base.util.StringUtils;

public class CourseDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvContent;
    private TextView tvPay;
    private Context context;
    /**
     * May stay null; onClick checks it before calling goCoursePay.
     */
    private CoursePayListener coursePayListener;

    public interface CoursePayListener{
        void goCoursePay();
    }

    public void setCoursePayListener(CoursePayListener coursePayListener) {
        this.coursePayListener = coursePayListener;
    }

    public CourseDialog(Context context) {
        this(context, R.style.loadingDialog);
    }

    /**
     * The views are looked up after setContentView, because findViewById searches the content just
     * set. Back-key and outside-touch cancel are both disabled, so the two buttons are the
     * dialog's own ways to close.
     */
    public CourseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_course);
        this.context=context;
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.tvContent = (TextView) findViewById(R.id.tvContent);
        this.tvCancel = (TextView) findViewById(R.id.tvCancel);
        this.tvPay = (TextView) findViewById(R.id.tvPay);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        tvCancel.setOnClickListener(this);
        tvPay.setOnClickListener(this);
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
        }else if (v.getId() == R.id.tvPay){
            if (coursePayListener != null){
              coursePayListener.goCoursePay();
            }
        }
        // Runs for both buttons. Cancel only dismisses, and pay dismisses after the listener has
        // run.
        this.dismiss();
    }
}
