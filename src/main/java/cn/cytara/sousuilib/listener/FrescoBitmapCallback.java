/*
 * Callback for an image fetch keyed by Uri: result, failure or cancellation.
 */
package cn.cytara.sousuilib.listener;

import android.net.Uri;

/**
 * 图片获取回调
 */
public interface FrescoBitmapCallback<T> {
    void onSuccess(Uri uri, T result);

    void onFailure(Uri uri, Throwable throwable);

    void onCancel(Uri uri);
}
