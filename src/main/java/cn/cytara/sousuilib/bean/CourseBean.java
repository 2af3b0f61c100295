/*
 * Holds one course as shown in a list: id, name, cover image, VIP value, price and the comment,
 * collect and student counts, all read-only through getters.
 */
package cn.cytara.sousuilib.bean;

/**
 * A course in a list.
 */
public class CourseBean {
    private int id;
    private String name;
    private ImagesBean cover;
    private int vip;
    /**
     * A double, so sums and comparisons of prices carry floating-point rounding.
     */
    private double price;
    private int commentNum;
    private int collectNum;
    private int stuNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImagesBean getCover() {
        return cover;
    }

    public int getVip() {
        return vip;
    }

    public double getPrice() {
        return price;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getStuNum() {
        return stuNum;
    }
}
