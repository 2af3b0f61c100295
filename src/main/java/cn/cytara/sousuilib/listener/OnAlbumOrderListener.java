/*
 * Single callback taking the list position of the order item to download.
 */
package cn.cytara.sousuilib.listener;

/**
 * 套餐订单：下载某一项
 */
public interface OnAlbumOrderListener {
    void onDown(int position);
}
