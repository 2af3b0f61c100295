/*
 * Holds the home-selects reply: a status code, a message, and a list of groups that each pair a
 * category id with that category's selected goods. Gson fills the fields by name, and callers read
 * them through the plain accessors.
 */
package cn.cytara.ei.ppt.bean;

import java.io.Serializable;
import java.util.List;

public class HomeSelectsBean implements Serializable{
    private int stateCode;
    private String msg;
    private List<HomeSelectBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<HomeSelectBean> getData() {
        return data;
    }

    public void setData(List<HomeSelectBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing HomeSelectsBean.
     */
    public class HomeSelectBean implements Serializable{
        private int categoryId;
        private List<GoodsBean> selects;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public List<GoodsBean> getSelects() {
            return selects;
        }

        public void setSelects(List<GoodsBean> selects) {
            this.selects = selects;
        }
    }
}
