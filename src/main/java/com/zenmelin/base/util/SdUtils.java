/*
 * Reports whether external storage is mounted, by comparing its state string with MEDIA_MOUNTED.
 */
package com.zenmelin.base.util;

import android.os.Environment;

/**
 * SD 卡
 */
public class SdUtils {

    /**
     * 是否有可用的 SD 卡
     */
    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
