package cn.cytara.sousuilib.bean;

/**
 * An entry of an album: one goods.
 */
public class GoodsClassifyBean {
    private GoodsBean goods;

    /**
     * Each album entry wraps exactly one goods; read it through here.
     */
    public GoodsBean getGoods() {
        return goods;
    }
}
