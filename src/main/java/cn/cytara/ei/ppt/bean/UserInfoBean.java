package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * Server response for the user of a token.
 */
public class UserInfoBean implements Serializable {
    private int stateCode;
    /**
     * Null when the reply has no user; check it before use.
     */
    private UserBean data;

    public int getStateCode() {
        return stateCode;
    }

    public UserBean getData() {
        return data;
    }
}
