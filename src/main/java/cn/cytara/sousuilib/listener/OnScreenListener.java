/*
 * Delivers the chosen filter: a sort type, a colour name and two price bounds as strings.
 */
package cn.cytara.sousuilib.listener;

/**
 * 筛选确认：排序、颜色名和价格区间
 */
public interface OnScreenListener {
    void onScreen(int sortType, String goodsColor, String startPrice, String endPrice);
}
