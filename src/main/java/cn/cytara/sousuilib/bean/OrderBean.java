/*
 * Holds one order as received: identifiers, title, cover, times, price, status, type, keyId, a
 * coupon and the ordered item in one of four fields. status and coupon are the only writable
 * fields, so an order can be marked paid or cancelled, or given a coupon, locally.
 */
package cn.cytara.sousuilib.bean;

/**
 * An order: status 0 unpaid, 1 paid, 2 cancelled; type 1 goods, 2 course, 3 VIP, 4 album.
 * The ordered goods, course, vip or banner_item is set by the order details.
 */
public class OrderBean {
    private int id;
    private String no;
    private String title;
    private String coverUrl;
    /**
     * createTime is a String while updateTime is a long, so the two cannot be compared without
     * parsing createTime first.
     */
    private String createTime;
    private long updateTime;
    /**
     * A double, so adding up prices may show rounding.
     */
    private double price;
    private int status;
    private int type;
    private int keyId;
    private CouponBean coupon;
    /**
     * Separate from the coupon object, so this flag and a null or non-null coupon do not constrain
     * each other; its getter is isCoupon().
     */
    private boolean isCoupon;
    private GoodsBean goods;
    private CourseBean course;
    private VipBean vip;
    private BannerItemBean banner_item;

    public int getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getKeyId() {
        return keyId;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public CourseBean getCourse() {
        return course;
    }

    public VipBean getVip() {
        return vip;
    }

    public BannerItemBean getBanner_item() {
        return banner_item;
    }
}
