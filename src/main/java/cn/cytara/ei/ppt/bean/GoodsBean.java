package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * One goods item of the lists: id, title and cover.
 */
public class GoodsBean implements Serializable {
    private int id;
    private String title;
    /**
     * May be null; check it before reading imgUrl.
     */
    private CoverBean cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CoverBean getCover() {
        return cover;
    }

    /**
     * The cover image object; also used by BannerItemBean and GoodsDetailsBean.
     */
    public static class CoverBean implements Serializable {
        /**
         * May be null or empty, so callers check it before parsing it as a URI.
         */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
