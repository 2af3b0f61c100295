// Stand-in for XPopup 1.x's com.lxj.xpopup.core.BasePopupView: shows its layout
// (getImplLayoutId) over the activity, on a dimmed background added to the window's decor view.
// A tap on the background dismisses it. The content is built on the first show only.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class BasePopupView extends FrameLayout {

    /** Set by XPopup.Builder. */
    public PopupPosition popupPosition;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected abstract int getImplLayoutId();

    /** Where the content sits on the screen. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    protected View onCreateContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Called once, after the layout is added: find the views here. */
    protected void initPopupContent() {
    }

    /** Called after each dismiss. */
    protected void onDismiss() {
    }

    /**
     * The back key never dismisses here, while XPopup's popup closes on back.
     */
    public BasePopupView show() {
        if (!created) {
            created = true;
            View content = onCreateContent();
            // Taps on the content must not reach the background, which dismisses.
            content.setClickable(true);
            ((LayoutParams) content.getLayoutParams()).gravity = getContentGravity();
            addView(content);
            initPopupContent();
        }
        if (getParent() == null) {
            ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss();
        }
    }
}
