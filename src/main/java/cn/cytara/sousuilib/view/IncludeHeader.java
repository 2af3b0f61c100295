/*
 * Builds a title bar from R.layout.view_include_header and turns taps on its three buttons into
 * OnHeaderListener calls. The constructor inflates the layout, finds the back button, the right
 * icon button, the title and the right text, and makes this view the click listener of the three
 * buttons. The setters only change text, icon or visibility, and the visibility setters take View
 * constants such as VISIBLE or GONE. Taps are dropped until setIncludeHeaderListener has been
 * called.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.listener.OnHeaderListener;

/**
 * 标题栏：返回、标题、右侧文字按钮和右侧图标按钮。两个右侧按钮都回调 onClickRight。
 */
public class IncludeHeader extends RelativeLayout implements View.OnClickListener {

    private ImageButton ibtnHeaderBack, ibtnHeaderRight;
    private TextView tvHeaderTitle, tvHeaderRight;
    /**
     * May stay null, in which case onClick ignores every tap.
     */
    private OnHeaderListener headerListener;

    public void setIncludeHeaderListener(OnHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public IncludeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_include_header, this);
        ibtnHeaderBack = (ImageButton) findViewById(R.id.ibtnHeaderBack);
        ibtnHeaderRight = (ImageButton) findViewById(R.id.ibtnHeaderRight);
        tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        tvHeaderRight = (TextView) findViewById(R.id.tvHeaderRight);
        ibtnHeaderBack.setOnClickListener(this);
        ibtnHeaderRight.setOnClickListener(this);
        tvHeaderRight.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvHeaderTitle.setText(title);
    }

    public void setBackVisible(int visibility) {
        ibtnHeaderBack.setVisibility(visibility);
    }

    // 右侧文字按钮
    public void setRightVisible(int visibility) {
        tvHeaderRight.setVisibility(visibility);
    }

    public void setRight(String text) {
        tvHeaderRight.setText(text);
    }

    // 右侧图标按钮，默认隐藏
    public void setRightIco(int resId) {
        ibtnHeaderRight.setImageResource(resId);
    }

    public void setRightIcoVisible(int visibility) {
        ibtnHeaderRight.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (headerListener == null) {
            return;
        }
        // Only the back button is matched by id, so any other tap, from the right text or from the
        // right icon, goes to onClickRight.
        if (v.getId() == R.id.ibtnHeaderBack) {
            headerListener.onBack();
        } else {
            headerListener.onClickRight();
        }
    }
}
