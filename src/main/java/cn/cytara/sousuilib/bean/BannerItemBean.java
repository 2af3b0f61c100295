/*
 * Holds one banner item of any kind; each screen reads only the fields its kind fills. Only
 * original and collect have setters, so those two can be changed on the app side without a new
 * request.
 */
package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Banner item: gallery entry, album, topic, theme or find; type and keyId say where a click goes.
 */
public class BannerItemBean {
    private int id;
    private String name;
    /**
     * A double, so a price such as 9.9 keeps its fraction.
     */
    private double price;
    private int type;
    private String url;
    private int keyId;
    private ImagesBean cover;
    private boolean original;
    private int broNum;
    private int collectNum;
    private int commentNum;
    private long recommendTime;
    private boolean collect;
    /**
     * Null when the JSON leaves it out; check before iterating.
     */
    private List<GoodsClassifyBean> classifys;
    private CustomerBean customer;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getKeyId() {
        return keyId;
    }

    public ImagesBean getCover() {
        return cover;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public int getBroNum() {
        return broNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * Changes only this object; the server's collect state is not touched here.
     */
    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public List<GoodsClassifyBean> getClassifys() {
        return classifys;
    }

    public CustomerBean getCustomer() {
        return customer;
    }
}
