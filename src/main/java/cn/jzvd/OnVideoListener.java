/*
 * Callback with a single share action, which an implementer supplies to react to share requests.
 */
package cn.jzvd;

public interface OnVideoListener {
    void onShare();
}
