// Stand-in for AgentWeb's com.just.agentweb.DefaultWebClient: only its OpenOtherPageWays, which
// callers hand to AgentWeb's builder.
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        /** Links open in the same WebView. */
        DERECT
    }
}
