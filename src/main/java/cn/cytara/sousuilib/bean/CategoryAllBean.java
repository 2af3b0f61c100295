package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with every category with its items; the whole answer is cached as JSON: state code and a list, null when absent.
 */
public class CategoryAllBean {
    private int stateCode;
    /**
     * Null when the reply carries no list; check it before use.
     */
    private List<CategoryBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public List<CategoryBean> getData() {
        return data;
    }
}
