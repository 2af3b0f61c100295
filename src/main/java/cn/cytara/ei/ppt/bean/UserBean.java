package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * The logged-in user as the user info request returns it.
 */
public class UserBean implements Serializable {
    private String mobile;
    /**
     * May be null; check it before showing it.
     */
    private String nickname;

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }
}
