/*
 * A category as read from the server: only its sub-category list, null when the answer has none.
 */
package cn.cytara.ei.ppt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One category with its sub-categories.
 */
public class CategoryBean implements Serializable {
    private List<CategoryItemBean> items;

    public List<CategoryItemBean> getItems() {
        return items;
    }
}
