/*
 * Colours the status bar and sets its icons dark or light through one shared method. Below Android
 * 5.0 both calls do nothing, and on 5.x only the colour changes, because the light-icon flag needs
 * Android 6.0.
 */
package cn.cytara.sousuilib.flyn;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色和亮色模式（深色图标）
 */
public class Eyes {

    /**
     * Sets the status bar colour with light (white) icons.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        setColor(activity, statusColor, false);
    }

    /**
     * Sets the status bar colour with dark icons, for a light background.
     */
    public static void setStatusBarLightMode(Activity activity, int color) {
        setColor(activity, color, true);
    }

    private static void setColor(Activity activity, int color, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar ignores setStatusBarColor, so it is cleared first, and the
        // system-bar flag must be set for the colour to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        // Reads the current flags so other system UI bits, such as fullscreen, stay as they are;
        // only the light-status bit changes.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
