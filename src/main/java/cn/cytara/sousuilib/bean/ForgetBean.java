package cn.cytara.sousuilib.bean;

/**
 * Answer of the password reset: state code and message (0 = success).
 */
public class ForgetBean {
    private int stateCode;
    private String msg;

    public int getStateCode() {
        return stateCode;
    }

    /**
     * Decide success by stateCode, 0 here; msg is only text.
     */
    public String getMsg() {
        return msg;
    }
}
