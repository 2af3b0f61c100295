package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with the user's coupons: state code and a list, null when absent.
 */
public class CouponListsBean {
    private int stateCode;
    private List<CouponBean> data;

    public int getStateCode() {
        return stateCode;
    }

    /**
     * Check for null before iterating, since the list is absent on some answers.
     */
    public List<CouponBean> getData() {
        return data;
    }
}
