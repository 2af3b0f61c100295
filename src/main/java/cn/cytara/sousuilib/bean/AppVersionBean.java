package cn.cytara.sousuilib.bean;

/**
 * Answer of the version check: state code and the newest version.
 */
public class AppVersionBean {
    private int stateCode;
    /**
     * Null when the reply has no version; check it before reading verCode.
     */
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Newest version code and its notes.
     */
    public static class DataBean {
        /**
         * 0 when the field is absent from the reply.
         */
        private int verCode;
        private String description;

        public int getVerCode() {
            return verCode;
        }

        public String getDescription() {
            return description;
        }
    }
}
