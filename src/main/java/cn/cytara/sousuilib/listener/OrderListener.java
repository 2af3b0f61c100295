/*
 * Three row-button callbacks for an order list, each given the order's position.
 */
package cn.cytara.sousuilib.listener;

/**
 * 订单列表按钮：取消、下载、付款
 */
public interface OrderListener {
    void onOrderCancel(int pos);

    void onOrderDown(int pos);

    void onOrderPay(int pos);
}
