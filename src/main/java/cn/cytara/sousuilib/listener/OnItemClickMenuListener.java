/*
 * One callback with the clicked item's position; BottomMoreView implements it for its menu
 * adapter.
 */
package cn.cytara.sousuilib.listener;

/**
 * 菜单或颜色项点击
 */
public interface OnItemClickMenuListener {
    void onItemClick(int position);
}
