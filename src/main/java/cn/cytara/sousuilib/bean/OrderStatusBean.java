package cn.cytara.sousuilib.bean;

/**
 * Answer of an order status: state code and the status (1 = paid).
 */
public class OrderStatusBean {
    private int stateCode;
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Order status and type; userVip is the new membership after a paid VIP order.
     */
    public static class DataBean {
        /**
         * Check type before using userVip: VIP orders are type 3.
         */
        private int status;
        private int type;
        /**
         * Replacing the user's uservip with this shows the new end time without another login.
         */
        private UserBean.UserVipBean userVip;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public UserBean.UserVipBean getUserVip() {
            return userVip;
        }
    }
}
