package cn.cytara.sousuilib.bean;

/**
 * Answer of the app start: state code, the app settings and the saved user, if still valid.
 */
public class UserStartBean {
    private int stateCode;
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * App settings and user; user is null when logged out.
     */
    public static class DataBean {
        private BaseInfoBean app;
        /**
         * Null means no valid user, so code reading it must handle the logged-out case.
         */
        private UserBean user;

        public BaseInfoBean getApp() {
            return app;
        }

        public UserBean getUser() {
            return user;
        }
    }
}
