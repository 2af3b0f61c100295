// Stand-in for Downloader's com.download.library.DownloadingListener: told of a download's progress.
package com.download.library;

public interface DownloadingListener {

    /** Marks a callback that runs on the main thread. */
    @interface MainThread {
    }

    void onProgress(String url, long downloaded, long length, long usedTime);
}
