package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with one page of the user's orders: state code and a list, null when absent.
 */
public class OrderListsBean {
    private int stateCode;
    private List<OrderBean> data;

    public int getStateCode() {
        return stateCode;
    }

    /**
     * Absent on some answers, so check for null before iterating.
     */
    public List<OrderBean> getData() {
        return data;
    }
}
