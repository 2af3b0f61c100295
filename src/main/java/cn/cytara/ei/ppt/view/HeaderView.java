/*
 * A custom title bar that inflates a header layout into itself. It offers setters for the title
 * text and for the back and right buttons, and passes clicks on those two buttons to an
 * OnHeaderListener. The constructor finds the child views before wiring their listeners. Clicks
 * are dropped while no listener is set.
 */
package cn.cytara.ei.ppt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.listener.OnHeaderListener;

import com.zenmelin.base.util.StringUtils;

/**
 *自定义headerView
 */

public class HeaderView extends RelativeLayout implements View.OnClickListener {

    private View view;
    private TextView tvTitle;
    private ImageButton ibtnBack, ibtnRight;
    private RelativeLayout.LayoutParams layoutParams;
    private OnHeaderListener headerListener;

    public void setHeaderListener(OnHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with no parent, so the XML root's layout params are not applied.
        // The explicit full-width, wrap-height params below take their place.
        view = LayoutInflater.from(context).inflate(R.layout.test_header_view, null);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        // initView must run before setListener, because setListener calls setOnClickListener on
        // the buttons that initView finds. In the other order those fields would still be null.
        initView();
        setListener();
        addView(view);
    }

    private void setListener() {
        ibtnBack.setOnClickListener(this);
        ibtnRight.setOnClickListener(this);
    }

    public void setBackVisible(int visibility) {
        if (ibtnBack != null) {
            ibtnBack.setVisibility(visibility);
        }
    }


    public void setRightRes(int resId) {
        if (ibtnRight != null) {
            ibtnRight.setImageResource(resId);
        }
    }

    public void setRightVisible(int visibility) {
        if (ibtnRight != null) {
            ibtnRight.setVisibility(visibility);
        }
    }


    public void setTitle(String title) {
        // A null or empty title is ignored, and the previous text stays.
        if (!StringUtils.isEmpty(title)) {
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }

    }


    private void initView() {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ibtnBack = (ImageButton) view.findViewById(R.id.ibtnBack);
        ibtnRight = (ImageButton) view.findViewById(R.id.ibtnRight);
    }


    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, so only the back and right buttons reach the listener.
        if (v.getId() == R.id.ibtnBack) {
            if (headerListener != null)
                headerListener.onBack();
        } else if (v.getId() == R.id.ibtnRight) {
            if (headerListener != null)
                headerListener.onClickRight();
        }
    }
}
