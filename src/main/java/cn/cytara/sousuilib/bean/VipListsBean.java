package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer of the VIP plans: state code, the cover and the plans.
 */
public class VipListsBean {
    private int stateCode;
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Cover info and plans.
     */
    public static class DataBean {
        private InfoBean info;
        /**
         * Each plan's color lacks the leading "#".
         */
        private List<VipBean> vips;

        public InfoBean getInfo() {
            return info;
        }

        public List<VipBean> getVips() {
            return vips;
        }
    }

    /**
     * Address of the cover image.
     */
    public static class InfoBean {
        /**
         * A plain address string, not an ImagesBean, so it carries no size.
         */
        private String cover;

        public String getCover() {
            return cover;
        }
    }
}
