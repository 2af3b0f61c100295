/*
 * Collects a star rating and a text review for one course and submits them. The rating listener
 * keeps star and a status label in step, and a text watcher refreshes the character counter
 * through the handler. On send, the review is posted. A successful reply is returned to the
 * calling screen as result 1001 carrying the new comment, and code 10008 sends the user to log in.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.UserCommentBean;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

public class CourseCommentActivity extends BaseActivity {
    private RatingBar rbAssess;//星星评分
    private TextView tvStatus;//点评文字
    private EditText etContent;//评论内容
    private TextView tvNumber;//评论字数
    private Button btnSend;

    private int courseId;//课程ID

    /**
     * Starts at 5 and is sent unchanged if the user never touches the bar.
     */
    private float star = 5;//评分星星数

    private Message msg;
    private UserCommentBean userCommentBean;



    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // Code 1 handles the comment reply, and code 2 refreshes the counter.
            switch (message.what) {
                case 1://评论课程
                    userCommentBean = (UserCommentBean) message.obj;
                    if (userCommentBean != null) {
                        ToastUtils.show(CourseCommentActivity.this, userCommentBean.getMsg());
                        if (userCommentBean.getStateCode() == 0) {
                            // Result code 1001 carries the returned comment under "courseComment"
                            // for the caller to read.
                            intent = new Intent();
                            intent.putExtra("courseComment", userCommentBean.getData());
                            setResult(1001, intent);
                            finish();
                        }

                        if(userCommentBean.getStateCode()==10008)
                            goLogin(LoginActivity.class);
                    }
                    break;
                case 2://文本改变
                    String content = etContent.getText().toString();
                    // The message queued in beforeTextChanged runs after the edit finishes, so
                    // this counts the new text; for example, "好课" shows "2/150".
                    tvNumber.setText(content.length() + "/150");
                    break;
            }
        }
    };


    @Override
    public void setDatas() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_course_comment);
    }

    @Override
    public void initViews() {
        rbAssess = (RatingBar) findViewById(R.id.rbAssess);
        tvStatus = (TextView) findViewById(R.id.tvStatus);

        etContent = (EditText) findViewById(R.id.etContent);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        btnSend = (Button) findViewById(R.id.btnSend);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.course_comment_name));

        courseId = getIntent().getIntExtra("courseId", 0);
    }

    @Override
    public void setListener() {

        rbAssess.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                star = rating;

                // The thresholds are strict comparisons: 4.5 or 5 reads "非常满意", 4 reads "满意", 3
                // reads "还好" and 2 reads "较差".
                if (rating > 4) {
                    tvStatus.setTextColor(getResources().getColor(R.color.theme));
                    tvStatus.setText("非常满意");
                } else if (rating > 3) {
                    tvStatus.setTextColor(getResources().getColor(R.color.theme));
                    tvStatus.setText("满意");
                } else if (rating > 2) {
                    tvStatus.setTextColor(getResources().getColor(R.color.theme));
                    tvStatus.setText("还好");
                } else if (rating > 1) {
                    tvStatus.setTextColor(getResources().getColor(R.color.txt_999));
                    tvStatus.setText("较差");
                } else {
                    tvStatus.setTextColor(getResources().getColor(R.color.txt_999));
                    // A rating of 1 or lower, including 0, is forced back to 1. That change fires
                    // this listener again, which lands here with 1 and leaves star at 1.
                    rbAssess.setRating(1);
                    tvStatus.setText("极差");
                }

            }
        });


        btnSend.setOnClickListener(this);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Posting to the handler, instead of reading the text here, is what lets the
                // counter see the text after the change.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                // Only an empty review is blocked. The star and course id are sent as strings, for
                // example "4.5" and "12".
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.show(this, "请输入评价内容");
                    return;
                }

                params = new HashMap<>();
                params.put("type", "2");
                params.put("star", "" + star);
                params.put("content", etContent.getText().toString());
                params.put("keyId", "" + courseId);

                sendParams(apiAskService.userComment(params), 1);

                break;
        }
    }

    @Override
    public void onSuccess(Response response, int tag) {
        super.onSuccess(response, tag);

        msg = new Message();
        // A body of any other class leaves what at 0, which the handler ignores.
        if (response.body() instanceof UserCommentBean) {
            msg.what = 1;
        }

        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
