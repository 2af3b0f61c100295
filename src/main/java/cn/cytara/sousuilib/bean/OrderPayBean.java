package cn.cytara.sousuilib.bean;

/**
 * Answer of an order payment: state code, message and the payment page.
 */
public class OrderPayBean {
    private int stateCode;
    private String msg;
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
     * Payment page address; msg is "success" when it may be opened.
     */
    public static class DataBean {
        private String url;
        /**
         * This inner msg, not the outer one, is "success" when the url may be opened; check both
         * it and stateCode.
         */
        private String msg;

        public String getUrl() {
            return url;
        }

        public String getMsg() {
            return msg;
        }
    }
}
