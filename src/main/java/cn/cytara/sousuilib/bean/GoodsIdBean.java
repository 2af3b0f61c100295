package cn.cytara.sousuilib.bean;

/**
 * Answer of the goods id lookup used for share links.
 */
public class GoodsIdBean {
    /**
     * Only data is read; with no stateCode field, check data for null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The goods id.
     */
    public static class DataBean {
        private int goodsId;

        public int getGoodsId() {
            return goodsId;
        }
    }
}
