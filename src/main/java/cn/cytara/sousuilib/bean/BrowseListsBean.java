package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with one page of browse history: state code and a list, null when absent.
 */
public class BrowseListsBean {
    private int stateCode;
    /**
     * Null when the reply carries no list; check it before use.
     */
    private List<BrowseBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public List<BrowseBean> getData() {
        return data;
    }
}
