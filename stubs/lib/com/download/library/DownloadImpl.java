// Stand-in for Downloader's com.download.library.DownloadImpl: downloads a URL into the target
// folder (file named after the URL's last path segment) on a thread of its own, through okhttp,
// reporting start, progress and result on the main thread.
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadImpl {

    private static final DownloadImpl INSTANCE = new DownloadImpl();

    private final OkHttpClient client = new OkHttpClient();

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores the Context and keeps no reference to it, unlike the library, where the
     * request is built around the given Context.
     */
    public ResourceRequest with(Context context) {
        return new ResourceRequest();
    }

    public class ResourceRequest extends Extra {

        private File target;
        private String url;
        private int retry;
        private long blockMaxTime = 10 * 1000;
        private long connectTimeOut = 10 * 1000;
        private long downloadTimeOut;
        private boolean breakPoint;

        /** The folder the file is written to. */
        public ResourceRequest target(File folder) {
            this.target = folder;
            return this;
        }

        /** The file always goes straight into the target folder. */
        public ResourceRequest setUniquePath(boolean uniquePath) {
            return this;
        }

        /** Downloads on any network: there is no network-type check here. */
        public ResourceRequest setForceDownload(boolean force) {
            return this;
        }

        /** How many more tries after a failed one. */
        public ResourceRequest setRetry(int retry) {
            this.retry = retry;
            return this;
        }

        /** The longest wait for the next data, in milliseconds. */
        public ResourceRequest setBlockMaxTime(long blockMaxTime) {
            this.blockMaxTime = blockMaxTime;
            return this;
        }

        public ResourceRequest setConnectTimeOut(long connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        /** The longest a whole try may take, in milliseconds. */
        public ResourceRequest setDownloadTimeOut(long downloadTimeOut) {
            this.downloadTimeOut = downloadTimeOut;
            return this;
        }

        /** A retry goes on from the bytes already written. */
        public ResourceRequest setOpenBreakPointDownload(boolean breakPoint) {
            this.breakPoint = breakPoint;
            return this;
        }

        /** Every download runs on its own thread. */
        public ResourceRequest setParallelDownload(boolean parallel) {
            return this;
        }

        /** Progress is reported after every block read. */
        public ResourceRequest quickProgress() {
            return this;
        }

        public ResourceRequest url(String url) {
            this.url = url;
            return this;
        }

        public void enqueue(final DownloadListenerAdapter listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            final OkHttpClient http = client.newBuilder()
                    .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(blockMaxTime, TimeUnit.MILLISECONDS)
                    .callTimeout(Math.min(downloadTimeOut, Integer.MAX_VALUE), TimeUnit.MILLISECONDS)
                    .build();
            String name = Uri.parse(url).getLastPathSegment();
            final File file = new File(target, name != null ? name : "download");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long start = SystemClock.uptimeMillis();
                    Throwable error = null;
                    for (int i = 0; i <= retry; i++) {
                        try {
                            transfer(http, file, listener, main, start);
                            error = null;
                            break;
                        } catch (IOException e) {
                            error = e;
                        }
                    }
                    final Throwable result = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result, Uri.fromFile(file), url, ResourceRequest.this);
                        }
                    });
                }
            }, "download").start();
        }

        private void transfer(OkHttpClient http, File file, final DownloadListenerAdapter listener, Handler main, long start) throws IOException {
            long written = breakPoint && file.exists() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (written > 0) {
                request.header("Range", "bytes=" + written + "-");
            }
            try (Response response = http.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                if (response.code() != 206) {
                    written = 0;
                }
                ResponseBody body = response.body();
                contentLength = body.contentLength() < 0 ? -1 : written + body.contentLength();
                final String disposition = response.header("Content-Disposition");
                final String mimetype = response.header("Content-Type");
                final long length = contentLength;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // This stub always passes an empty string as the user agent, unlike the
                        // library, which passes the request's user agent.
                        listener.onStart(url, "", disposition, mimetype, length, ResourceRequest.this);
                    }
                });
                target.mkdirs();
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, written > 0)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        written += n;
                        final long downloaded = written;
                        final long usedTime = SystemClock.uptimeMillis() - start;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(url, downloaded, length, usedTime);
                            }
                        });
                    }
                }
            }
        }
    }
}
