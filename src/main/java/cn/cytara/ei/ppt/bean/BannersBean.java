package cn.cytara.ei.ppt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server response for the banner groups of the requested ids.
 */
public class BannersBean implements Serializable {
    private int stateCode;
    /**
     * Null when the reply carries no list; check it before use.
     */
    private List<BannerBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public List<BannerBean> getData() {
        return data;
    }
}
