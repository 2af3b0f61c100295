package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with one page of banner items (albums, topics, finds): state code and a list, null when absent.
 */
public class BannerItemListsBean {
    private int stateCode;
    /**
     * Null when the reply carries no list; check it before use.
     */
    private List<BannerItemBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public List<BannerItemBean> getData() {
        return data;
    }
}
