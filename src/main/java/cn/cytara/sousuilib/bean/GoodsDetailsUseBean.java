/*
 * Models the goods details answer: a state code and a DataBean with title, prices, counters,
 * collect state, cover, file facts in InfoBean, its album, recommended goods and customer service.
 * collect and collectNum are the only writable fields, so both can be kept in step locally after a
 * collect or its removal without reloading the details.
 */
package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer of the goods details: state code and the goods.
 */
public class GoodsDetailsUseBean {
    private int stateCode;
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One goods with its info, album, recommends and customer service; gold is in tenths of a yuan.
     */
    public static class DataBean {
        private String title;
        private int vip;
        /**
         * Same unit as GoodsBean.gold: 30 means 3.0 yuan.
         */
        private int gold;
        private int browseNum;
        private int downNum;
        private int collectNum;
        private boolean collect;
        private int categoryItemId;
        private ImagesBean cover;
        /**
         * May be null when the answer has no file facts; check it before reading its video.
         */
        private InfoBean info;
        private BannerItemBean album;
        /**
         * Same GoodsBean shape as list items, so one card layout can show both.
         */
        private List<GoodsBean> recommends;
        private CustomerBean customer;

        public String getTitle() {
            return title;
        }

        public int getVip() {
            return vip;
        }

        public int getGold() {
            return gold;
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

        /**
         * Independent of setCollect: changing one never touches the other, so a caller updates
         * both, for example 12 to 13 on collect and 12 to 11 on removal.
         */
        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public int getCategoryItemId() {
            return categoryItemId;
        }

        public ImagesBean getCover() {
            return cover;
        }

        public InfoBean getInfo() {
            return info;
        }

        public BannerItemBean getAlbum() {
            return album;
        }

        public List<GoodsBean> getRecommends() {
            return recommends;
        }

        public CustomerBean getCustomer() {
            return customer;
        }
    }

    /**
     * File facts of the goods; video is null when it has none.
     */
    public static class InfoBean {
        /**
         * Format, scale and size stay free strings and are not parsed here; pageNum is the only
         * numeric fact.
         */
        private String goodsFormat;
        private int pageNum;
        private String goodsScale;
        private String goodsSize;
        private String description;
        private VideoBean video;

        public String getGoodsFormat() {
            return goodsFormat;
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getGoodsScale() {
            return goodsScale;
        }

        public String getGoodsSize() {
            return goodsSize;
        }

        public String getDescription() {
            return description;
        }

        public VideoBean getVideo() {
            return video;
        }
    }
}
