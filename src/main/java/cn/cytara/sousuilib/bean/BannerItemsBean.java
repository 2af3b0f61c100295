package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with banner gallery items: state code and a list, null when absent.
 */
public class BannerItemsBean {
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
