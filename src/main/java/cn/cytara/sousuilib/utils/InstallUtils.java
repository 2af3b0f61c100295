/*
 * Helpers around other installed apps: opening a store link, with a toast when no app can handle
 * it, and testing whether a package is installed by asking the PackageManager for its info.
 */
package cn.cytara.sousuilib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenmelin.base.util.ToastUtils;

/**
 * 应用安装相关
 */
public class InstallUtils {

    /**
     * 打开应用市场
     * @param url market://details?id=...
     */
    public static void goToMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the link, so the user gets a toast instead of a crash.
            ToastUtils.show(context, "未安装应用市场");
        }
    }

    /**
     * 是否安装了QQ
     */
    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * Package-private so WxHandle in this package reuses it; a NameNotFoundException means not
     * installed.
     */
    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
