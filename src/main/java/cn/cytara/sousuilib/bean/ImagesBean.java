package cn.cytara.sousuilib.bean;

/**
 * An image; original is set by the app when the image is loaded from the own image server.
 */
public class ImagesBean {
    private String imgUrl;
    private int width;
    private int height;
    private boolean original;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isOriginal() {
        return original;
    }

    /**
     * Only original can be changed; width and height have no setters and stay as sent.
     */
    public void setOriginal(boolean original) {
        this.original = original;
    }
}
