package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer of the home selections: state code, gallery, themes and selected goods; cached as JSON.
 */
public class HomeSelectedBean {
    /**
     * Cached as JSON, so renaming fields here breaks reading an older cached copy.
     */
    private int stateCode;
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Gallery banners, theme items and selected goods.
     */
    public static class DataBean {
        /**
         * banners and themes share BannerItemBean; selects are goods with gold in tenths of a
         * yuan.
         */
        private List<BannerItemBean> banners;
        private List<BannerItemBean> themes;
        private List<GoodsBean> selects;

        public List<BannerItemBean> getBanners() {
            return banners;
        }

        public List<BannerItemBean> getThemes() {
            return themes;
        }

        public List<GoodsBean> getSelects() {
            return selects;
        }
    }
}
