package cn.cytara.sousuilib.bean;

/**
 * Answer of a template apply: state code, message and whether the user may download.
 */
public class ApplyBean {
    private int stateCode;
    private String msg;
    /**
     * Null when the reply has no data; check it before calling isApply.
     */
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * apply: download allowed; day: membership days left; vip: the plan, null for no member.
     */
    public static class DataBean {
        private boolean apply;
        private int day;
        /**
         * Null for a user with no plan; check it before reading it.
         */
        private VipBean vip;

        public boolean isApply() {
            return apply;
        }

        public int getDay() {
            return day;
        }

        public VipBean getVip() {
            return vip;
        }
    }
}
