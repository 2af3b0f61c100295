package cn.cytara.sousuilib.bean;

/**
 * Answer with a paid album order: state code, message and the order with its banner item.
 */
public class OrderBannerItemGoodsListsBean {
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
     * Same OrderBean shape as the other order answers; here banner_item is the field to read.
     */
    public OrderBean getData() {
        return data;
    }
}
