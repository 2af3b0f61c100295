package cn.cytara.sousuilib.bean;

import java.io.Serializable;

/**
 * A coupon: faceVal in yuan, type 1 template, 2 course, 3 album, else general.
 */
public class CouponBean implements Serializable {
    private int id;
    private double faceVal;
    private int type;
    private long vaildTime;

    /**
     * Kept as a double in yuan, so decimal amounts like 0.1 are not exact; compare with care.
     */
    public int getId() {
        return id;
    }

    public double getFaceVal() {
        return faceVal;
    }

    public int getType() {
        return type;
    }

    public long getVaildTime() {
        return vaildTime;
    }
}
