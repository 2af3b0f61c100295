package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * Server response for a login; data holds the token of the session.
 */
public class UserTokenBean implements Serializable {
    private int stateCode;
    private String msg;
    /**
     * data and its token may be null; check stateCode before reading them.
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

    public static class DataBean implements Serializable {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
