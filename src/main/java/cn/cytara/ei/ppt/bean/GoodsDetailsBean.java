/*
 * Holds the goods detail answer: a state code and a DataBean with title, cover, info and counts.
 * Fields have only getters; they are filled from the JSON answer by name.
 */
package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * Server response for the goods detail screen.
 */
public class GoodsDetailsBean implements Serializable {
    private int stateCode;
    /**
     * Null when the answer has no data, so check the state code before using it.
     */
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * collect tells whether the user of the sent token has collected the item.
     */
    public static class DataBean implements Serializable {
        private String title;
        private GoodsBean.CoverBean cover;
        private InfoBean info;
        /**
         * Counts as the server sent them; nothing in this class changes them after a collect.
         */
        private int browseNum;
        private int collectNum;
        private int downNum;
        private boolean collect;

        public String getTitle() {
            return title;
        }

        public GoodsBean.CoverBean getCover() {
            return cover;
        }

        public InfoBean getInfo() {
            return info;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public int getDownNum() {
            return downNum;
        }

        public boolean isCollect() {
            return collect;
        }
    }
}
