package cn.cytara.sousuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 顶部轮播图：一次滑动只翻一张。
 */
public class TopGallery extends Gallery {

    public TopGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling to the left shows the next banner, to the right the previous one.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        // Returning true without calling super means Gallery's own fling scroll, which can pass
        // several images, never runs.
        return true;
    }
}
