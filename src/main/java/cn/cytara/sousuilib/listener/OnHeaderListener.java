/*
 * Two no-argument callbacks for a title bar: back and the right-hand button.
 */
package cn.cytara.sousuilib.listener;

/**
 * 标题栏按钮：返回和右侧按钮
 */
public interface OnHeaderListener {
    void onBack();

    void onClickRight();
}
