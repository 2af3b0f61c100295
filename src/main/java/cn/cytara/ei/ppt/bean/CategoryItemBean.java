/*
 * A sub-category with id, name and parent category id. Its setters let the app fill an entry with
 * no server data behind it.
 */
package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * One sub-category; the app also builds one itself for "全部".
 */
public class CategoryItemBean implements Serializable {
    private int id;
    private String name;
    private int categoryId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
