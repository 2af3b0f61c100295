package cn.cytara.sousuilib.bean;

/**
 * Answer of a login or session refresh: state code, message and the user.
 */
public class UserLoginBean {
    private int stateCode;
    private String msg;
    private UserBean data;

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Same UserBean for login and refresh; its timestamp is the login time in seconds.
     */
    public UserBean getData() {
        return data;
    }
}
