package cn.cytara.sousuilib.bean;

/**
 * Answer of an order create or order details: state code, message and the order.
 */
public class CreateOrderBean {
    private int stateCode;
    private String msg;
    private OrderBean data;

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Shared by both answers; the ordered item fields are set only by the details.
     */
    public OrderBean getData() {
        return data;
    }
}
