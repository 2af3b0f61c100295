/*
 * Downloads an image over HTTP with one shared OkHttp client, decodes the body into a Bitmap on
 * OkHttp's worker thread, and hands either the bitmap or the network error to a
 * FrescoBitmapCallback on the main thread through a main-looper Handler. The singleton keeps that
 * client and handler for the whole process. This class never calls onCancel.
 */
package cn.cytara.sousuilib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.cytara.sousuilib.listener.FrescoBitmapCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取网络图片的 Bitmap，结果在主线程交给 FrescoBitmapCallback
 */
public class FrescoLoadUtils {
    private static FrescoLoadUtils instance;
    private OkHttpClient client = new OkHttpClient();
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized FrescoLoadUtils getInstance() {
        if (instance == null) {
            instance = new FrescoLoadUtils();
        }
        return instance;
    }

    /**
     * A body that does not decode reaches onSuccess with a null bitmap.
     */
    public void loadImageBitmap(String url, final FrescoBitmapCallback<Bitmap> callback) {
        // Parsed once so both callbacks report the same Uri.
        final Uri uri = Uri.parse(url);
        // enqueue runs the call asynchronously; this method returns at once.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Posted to the main looper so the callback may touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(uri, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on OkHttp's background thread; the body is decoded whatever the response
                // status.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                // Closing after the stream is read releases the connection.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(uri, bitmap);
                    }
                });
            }
        });
    }
}
