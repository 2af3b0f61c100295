package cn.cytara.ei.ppt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server response for a goods search page; data is an object holding the goods list.
 */
public class GoodsListBean implements Serializable {
    private int stateCode;
    /**
     * An object, not a list; the goods list sits one level down, and either level may be null.
     */
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }
    }
}
