package cn.cytara.ei.ppt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One banner group, identified by id, with its pictures.
 */
public class BannerBean implements Serializable {
    private int id;
    /**
     * Left null when the reply has no items field.
     */
    private List<BannerItemBean> items;

    public int getId() {
        return id;
    }

    public List<BannerItemBean> getItems() {
        return items;
    }
}
