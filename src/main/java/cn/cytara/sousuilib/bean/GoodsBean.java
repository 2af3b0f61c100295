/*
 * Describes one goods card: id, title, cover, size, counters, VIP value, gold price and its
 * category, both as a bare id and as an object.
 */
package cn.cytara.sousuilib.bean;

/**
 * A goods in a list; gold is in tenths of a yuan. width, height and original are also set by the app.
 */
public class GoodsBean {
    private int id;
    private String title;
    private ImagesBean cover;
    /**
     * Plain ints that stay 0 until set, so any aspect ratio computed from them must guard against
     * a zero height.
     */
    private int width;
    private int height;
    /**
     * False until set, since a boolean field defaults to false.
     */
    private boolean original;
    private int browseNum;
    private int downNum;
    private int collectNum;
    private int vip;
    /**
     * Tenths of a yuan: a gold of 25 stands for 2.5 yuan, so divide by 10.0, not 10, or integer
     * division drops the half.
     */
    private int gold;
    /**
     * Held apart from the category object, so either may be present without the other.
     */
    private int categoryItemId;
    private CategoryBean category;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ImagesBean getCover() {
        return cover;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public int getDownNum() {
        return downNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getVip() {
        return vip;
    }

    public int getGold() {
        return gold;
    }

    public int getCategoryItemId() {
        return categoryItemId;
    }

    public CategoryBean getCategory() {
        return category;
    }
}
