package cn.cytara.ei.ppt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server response for the categories of the requested ids.
 */
public class CategoryListBean implements Serializable {
    private int stateCode;
    /**
     * Null when the reply carries no list; check it before use.
     */
    private List<CategoryBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public List<CategoryBean> getData() {
        return data;
    }
}
