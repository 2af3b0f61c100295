/*
 * Runs one HTTP request on a worker thread and reports the outcome to a HttpRequestListener
 * through a Handler, so the listener callbacks run on the Looper thread that built this object.
 * run posts a start message, RequestWork drives makeRequest under the client's retry handler, and
 * sendResponseMessage turns a 200 response with a non-empty body into a success and caches it
 * through FileThread. On failure with recordbool set, the handler starts a FileThread that reads
 * that cache and reports it as success or error instead. The fields message, content and error are
 * shared by the worker, file and handler threads, and carry each outcome's data to the handler.
 */
package com.zenmelin.base.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenmelin.base.notice.HttpRequestListener;
import com.zenmelin.base.util.FileUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求执行
 */
public class HttpRequest implements Runnable {
    private String requestname;
    private DefaultHttpClient client;
    private HttpUriRequest uriRequest;
    private HttpContext httpContext;
    private Map<String, String> headers;
    private HttpRequestListener requestListener;
    private String encoding = "UTF-8";
    /**
     * Text handed to OnError; each failure path sets it just before sending its message.
     */
    private String error = "";
    /**
     * Body passed to OnSuccess, written either by sendResponseMessage or by the cache-reading
     * FileThread.
     */
    private String content;
    /**
     * Chooses whether failures fall back to the cached file (ONLOCAL) or go straight to OnError
     * (ONERROR).
     */
    private boolean recordbool;
    /**
     * Attempt count given to the retry handler; pre-incremented, so the first failed attempt is
     * judged as attempt 1.
     */
    private int executionCount;
    /**
     * Cached responses live here as requestname plus ".txt", so two requests sharing a requestname
     * overwrite each other's cache. The folder is the external storage's (/mnt/sdcard on a device).
     */
    private final String FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/chakeshe/";
    /**
     * One slot reused by several threads; every send obtains a fresh Message first, so an
     * already-sent message is never changed.
     */
    private Message message;
    private static final int ONSTART = 0;
    private static final int ONONFINISH = 1;
    private static final int ONSUCCESS = 2;
    // 请求失败时改为读取本地缓存数据
    private static final int ONLOCAL = 3;
    private static final int ONERROR = 4;
    /**
     * The no-arg Handler binds to the Looper of the constructing thread, so an HttpRequest must be
     * built on a thread with a Looper, and the listener is called on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ONSTART:
                    requestListener.OnStart();
                    break;
                case ONONFINISH:
                    requestListener.OnFinish();
                    break;
                case ONSUCCESS:
                    requestListener.OnSuccess(content,requestname);
                    break;
                case ONLOCAL:
                    Log.e("请求网络失败==>", error);
                    Log.e("提醒===>", "开始读取本地缓存数据，以保证数据畅通！");
                    // The listener hears nothing of the failure here; the FileThread later posts
                    // ONSUCCESS or ONERROR depending on what it finds in the cache.
                    new Thread(new FileThread("", 1)).start();
                    break;
                case ONERROR:
                    requestListener.OnError(error);
                    break;
            }
        }
    };

    public HttpRequest(DefaultHttpClient client,
                       HttpUriRequest uriRequest, HttpContext httpContext, String requestname, Map<String, String> headers,
                       HttpRequestListener requestListener, String encoding, boolean recordbool) {
        this.client = client;
        this.headers = headers;
        this.uriRequest = uriRequest;
        this.httpContext = httpContext;
        this.requestname = requestname;
        this.requestListener = requestListener;
        this.encoding = encoding;
        this.recordbool = recordbool;
    }

    @Override
    public void run() {
        // Any exception, including the ConnectException thrown once retries run out, is reported
        // here as a failed request, followed by ONONFINISH.
        try {
            message = Message.obtain();
            message.what = ONSTART;
            handler.sendMessage(message);
            RequestWork();
            // Also reached when RequestWork has already reported an error and returned normally,
            // so OnFinish follows OnError in that case too.
            message = Message.obtain();
            message.what = ONONFINISH;
            handler.sendMessage(message);
        } catch (Exception e) {
            message = Message.obtain();
            message.what = recordbool ? ONLOCAL : ONERROR;
            error = "请查看您的网络是否畅通或请求网址不存在！";
            handler.sendMessage(message);
            handler.sendEmptyMessage(ONONFINISH);
        }

    }

    /**
     * Unknown host, socket errors and timeouts are reported once and end the loop without
     * retrying; other IOExceptions and NPEs ask the client's retry handler, and when it declines,
     * a ConnectException wrapping the last cause is thrown for run to report. If the handler
     * declines at count 1, only one attempt is made.
     */
    private void RequestWork() throws IOException {
        boolean retry = true;
        IOException cause = null;
        HttpRequestRetryHandler retryHandler =
                client.getHttpRequestRetryHandler();
        while (retry) {
            try {
                makeRequest();
                return;
            } catch (UnknownHostException e) {
                if (handler != null) {
                    message = Message.obtain();
                    if (recordbool) {
                        message.what = ONLOCAL;
                    } else {
                        message.what = ONERROR;
                    }

                    error = "请查看您的网络是否畅通或请求网址不存在！";
                    handler.sendMessage(message);
                }
                return;
            } catch (SocketException e) {
                if (handler != null) {
                    message = Message.obtain();
                    if (recordbool) {
                        message.what = ONLOCAL;
                    } else {
                        message.what = ONERROR;
                    }
                    error = "请查看您的网络是否畅通或请求网址不存在！";
                    handler.sendMessage(message);
                }
                return;
            } catch (SocketTimeoutException e) {
                if (handler != null) {
                    message = Message.obtain();
                    if (recordbool) {
                        message.what = ONLOCAL;
                    } else {
                        message.what = ONERROR;
                    }
                    error = "请求连接超时！";
                    handler.sendMessage(message);
                }
                return;
            } catch (IOException e) {
                cause = e;
                retry = retryHandler.retryRequest(cause, ++executionCount,
                        httpContext);
            } catch (NullPointerException e) {
                // Wrapping the NPE as an IOException lets the retry handler judge it like any
                // other I/O failure.
                cause = new IOException("NPE in HttpClient" + e.getMessage());
                retry = retryHandler.retryRequest(cause, ++executionCount,
                        httpContext);
            }
        }
        // cause is always set here, since the loop only ends after a catch that assigns it.
        ConnectException ex = new ConnectException();
        ex.initCause(cause);
        throw ex;

    }

    /**
     * If the thread is interrupted before or after execute, or while an IOException is raised,
     * nothing is reported or thrown, so run sends only ONSTART and ONONFINISH.
     */
    private void makeRequest() throws IOException {
        if (!Thread.currentThread().isInterrupted()) {
            try {
                // Headers are reapplied on every attempt; setHeaders replaces rather than appends,
                // so retries do not stack duplicates.
                setHeaders(uriRequest);
                HttpResponse response = client.execute(uriRequest,
                        httpContext);
                if (!Thread.currentThread().isInterrupted()) {
                    sendResponseMessage(response);
                }
            } catch (IOException e) {
                if (!Thread.currentThread().isInterrupted()) {
                    throw e;
                }
            }
        }
    }

    /**
     * Only status 200 with a non-empty body counts as success; any other status, an empty body or
     * a read failure is reported like a network failure.
     */
    private void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        String resultEntity = "";
        if (status.getStatusCode() == 200) {
            try {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The body is buffered in memory and decoded with the caller's encoding; a
                    // missing entity leaves the empty string, which is then treated as failure.
                    resultEntity = EntityUtils.toString(
                            new BufferedHttpEntity(entity), encoding);
                }
                if (handler != null) {
                    if (resultEntity == null
                            || resultEntity.equals("")) {
                        message = Message.obtain();
                        if (recordbool) {
                            message.what = ONLOCAL;
                        } else {
                            message.what = ONERROR;
                        }
                        error = "请查看您的网络是否畅通或请求网址不存在！";
                        handler.sendMessage(message);
                    } else {
                        message = Message.obtain();
                        message.what = ONSUCCESS;
                        // content is set before the message is sent so the handler reads the new
                        // body; the cache write runs alongside the success callback.
                        content = resultEntity;
                        // 启动一个保存本地数据的线程
                        new Thread(new FileThread(resultEntity, 0))
                                .start();
                        handler.sendMessage(message);

                    }
                }
            } catch (IOException e) {
                if (handler != null) {
                    message = Message.obtain();
                    if (recordbool) {
                        message.what = ONLOCAL;
                    } else {
                        message.what = ONERROR;
                    }
                    error = "请查看您的网络是否畅通或请求网址不存在！";
                    handler.sendMessage(message);
                }
            }
        } else {
            if (handler != null) {
                message = Message.obtain();
                if (recordbool) {
                    message.what = ONLOCAL;
                } else {
                    message.what = ONERROR;
                }
                error = "请查看您的网络是否畅通或请求网址不存在！";
                handler.sendMessage(message);
            }
        }
    }

    /**
     * For each configured name, the first existing header of that name is removed before adding
     * the new value; if the request already held two with that name, one of them remains.
     */
    private void setHeaders(HttpUriRequest request) {
        if (headers != null) {
            for (String name : headers.keySet()) {
                if (request.containsHeader(name)) {
                    Header hd = request.getFirstHeader(name);
                    request.removeHeader(hd);
                }
                request.addHeader(name, headers.get(name));
            }
        }

    }

    // 判断是否有sdcard
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 与文件操作有关的线程(主要是本地数据的储存和读取)
     */
    private class FileThread implements Runnable {

        /**
         * code 0 writes conten to the cache file, code 1 reads the cache and posts the result; any
         * other value does nothing.
         */
        private String conten = "";
        private int code = 0;

        public FileThread(String conten, int code) {
            this.code = code;
            this.conten = conten;
        }

        @Override
        public void run() {

            switch (code) {
                // 自动保存本地数据的操作
                case 0:
                    if (hasSdcard()) {
                        // With no mounted storage the write is skipped silently, so a later
                        // fallback finds no cache.
                        FileUtils.writeFile(FILEPATH + requestname
                                + ".txt", conten, false);
                    }
                    break;
                // 获取本地数据的操作
                case 1:
                    // Obtained up front but sent only when the cache yields a non-empty body.
                    message = Message.obtain();
                    message.what = ONSUCCESS;
                    if (hasSdcard()) {
                        // Without mounted storage content keeps its earlier value, which is null
                        // unless this request already succeeded once.
                        content = FileUtils
                                .readFile(FILEPATH + requestname
                                        + ".txt", "UTF-8").toString();

                    }
                    // 发送消息成功
                    if (content != null && !content.equals("")) {
                        handler.sendMessage(message);
                    }
                    // 发送消息失败
                    if (content == null || content.equals("")) {
                        // error is not updated here, so OnError receives the network failure text
                        // set before the fallback.
                        message = Message.obtain();
                        message.what = ONERROR;
                        handler.sendMessage(message);
                    }
                    break;

                default:
                    break;
            }
        }

    }

}
