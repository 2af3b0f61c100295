/*
 * BottomMoreView calls onMeunItem with the clicked position and onMenuCancel from its cancel
 * button.
 */
package cn.cytara.sousuilib.listener;

/**
 * 底部分类菜单：取消或选中某项（列表中的位置）
 */
public interface OnMenuListener {
    void onMenuCancel();

    void onMeunItem(int position);
}
