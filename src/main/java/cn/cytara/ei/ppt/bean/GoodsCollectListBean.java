package cn.cytara.ei.ppt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server response for a page of the user's collected goods.
 */
public class GoodsCollectListBean implements Serializable {
    private int stateCode;
    /**
     * Null when the reply carries no list; check it before use.
     */
    private List<GoodsCollectBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public List<GoodsCollectBean> getData() {
        return data;
    }
}
