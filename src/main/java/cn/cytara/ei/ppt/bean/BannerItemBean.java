package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * One banner picture. For type 1, url holds the category item id that the banner opens.
 */
public class BannerItemBean implements Serializable {
    private int type;
    /**
     * A string for every type; for type 1 it must be parsed to get the id.
     */
    private String url;
    private GoodsBean.CoverBean cover;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public GoodsBean.CoverBean getCover() {
        return cover;
    }
}
