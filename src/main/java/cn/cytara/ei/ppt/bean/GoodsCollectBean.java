package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * One collect record; only the collected goods is read.
 */
public class GoodsCollectBean implements Serializable {
    /**
     * May be null; check it before reading the goods fields.
     */
    private GoodsBean goods;

    public GoodsBean getGoods() {
        return goods;
    }
}
