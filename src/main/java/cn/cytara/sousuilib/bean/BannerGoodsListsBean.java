package cn.cytara.sousuilib.bean;

/**
 * Answer of an album or package: state code and the banner item with its goods.
 */
public class BannerGoodsListsBean {
    private int stateCode;
    /**
     * Null when the reply has no item; check it before use.
     */
    private BannerItemBean data;

    public int getStateCode() {
        return stateCode;
    }

    public BannerItemBean getData() {
        return data;
    }
}
