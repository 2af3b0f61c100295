package com.zenmelin.base.http;

import android.os.Handler;
import android.os.Looper;

import com.zenmelin.base.notice.HttpRequestListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

/**
 * 发起网络请求：每个请求由一个 HttpRequest 在线程池中执行
 */
public class HttpClient {
    /**
     * Shared by all instances; the cached pool adds a thread per concurrent request and reuses
     * idle ones.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private DefaultHttpClient client = new DefaultHttpClient();

    /**
     * GET url?params. The listener is called on the main thread.
     *
     * @param headers    extra headers, or null
     * @param recordbool cache the answer and serve the cached copy when the network fails
     */
    public void get(String url, final String requestname, HttpRequestParams params,
                    final HttpRequestListener listener, final Map<String, String> headers,
                    final boolean recordbool) throws UnsupportedEncodingException {
        // params must not be null; with no parameters the URL still ends in "?", e.g. "a/b?".
        final HttpGet httpGet = new HttpGet(url + "?" + params.getParamString());
        // HttpRequest binds its Handler to the thread that builds it, so it is built on the main
        // thread (callers such as UploadServerRunnable run on a thread without a Looper).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A new context per request, while the client is shared by all requests of this
                // instance.
                executor.submit(new HttpRequest(client, httpGet, new BasicHttpContext(), requestname,
                        headers, listener, "UTF-8", recordbool));
            }
        });
    }
}
