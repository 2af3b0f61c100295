/*
 * Reads the status bar height from the platform's own dimension resource.
 */
package cn.cytara.sousuilib.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such resource, giving height 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
