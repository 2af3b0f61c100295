/*
 * Holds one VIP plan: id, price, use count, colour and icon address; Serializable so it can travel
 * inside UserVipBean.
 */
package cn.cytara.sousuilib.bean;

import java.io.Serializable;

/**
 * A VIP plan; color is a hex value without "#".
 */
public class VipBean implements Serializable {
    private int id;
    private double price;
    private int useNum;
    /**
     * Prefix "#" before parsing, so "FF8800" becomes "#FF8800".
     */
    private String color;
    private String vipIcoUrl;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getUseNum() {
        return useNum;
    }

    public String getColor() {
        return color;
    }

    public String getVipIcoUrl() {
        return vipIcoUrl;
    }
}
