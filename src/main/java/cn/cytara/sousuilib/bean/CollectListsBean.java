package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with one page of collections: state code and a list, null when absent.
 */
public class CollectListsBean {
    private int stateCode;
    /**
     * Null when the reply carries no list; check it before use.
     */
    private List<CollectBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public List<CollectBean> getData() {
        return data;
    }
}
