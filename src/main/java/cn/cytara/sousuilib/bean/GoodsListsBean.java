package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with one page of goods: state code and a list, null when absent.
 */
public class GoodsListsBean {
    private int stateCode;
    private List<GoodsBean> data;

    public int getStateCode() {
        return stateCode;
    }

    /**
     * Absent on some answers; check for null before appending this page.
     */
    public List<GoodsBean> getData() {
        return data;
    }
}
