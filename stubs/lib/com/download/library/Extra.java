// Stand-in for Downloader's com.download.library.Extra: what is known about a download, handed to
// the listener's callbacks.
package com.download.library;

public class Extra {

    /** -1 until the server has told the length. */
    long contentLength = -1;

    public long getContentLength() {
        return contentLength;
    }
}
