/*
 * Carries the descriptive details of one goods item together with an optional nested video, as a
 * Serializable value that Gson fills by field name.
 */
package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

public class InfoBean implements Serializable {
    /**
     * Typed Object, so Gson keeps whatever JSON shape arrives: a number becomes a Double, a string
     * a String, and an object a map. A caller must check the runtime type before casting.
     */
    private Object identifier;
    /**
     * shareNum and pageNum are primitives, so a key missing from the JSON leaves them at 0 rather
     * than null.
     */
    private int shareNum;
    private String goodsScale;
    private String goodsColor;
    private String goodsFormat;
    private String goodsSize;
    private int pageNum;
    private String description;
    /**
     * Null when the reply has no video object.
     */
    private VideoBean video;

    public Object getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getGoodsScale() {
        return goodsScale;
    }

    public void setGoodsScale(String goodsScale) {
        this.goodsScale = goodsScale;
    }

    public String getGoodsColor() {
        return goodsColor;
    }

    public void setGoodsColor(String goodsColor) {
        this.goodsColor = goodsColor;
    }

    public String getGoodsFormat() {
        return goodsFormat;
    }

    public void setGoodsFormat(String goodsFormat) {
        this.goodsFormat = goodsFormat;
    }

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

}
