/*
 * A category with id, name and its items; items is null when the answer leaves it out.
 */
package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * A category with its items.
 */
public class CategoryBean {
    private int id;
    private String name;
    private List<CategoryItemBean> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CategoryItemBean> getItems() {
        return items;
    }
}
