/*
 * One no-argument callback asking the screen to reload after a failed load.
 */
package cn.cytara.sousuilib.listener;

/**
 * 加载失败后点击重试
 */
public interface WifiListener {
    void Refresh();
}
