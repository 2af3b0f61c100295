package cn.cytara.sousuilib.bean;

/**
 * Answer of a collect removal: 0 = success, 30014 = not collected, 10008 = not logged in.
 */
public class UserCancelCollectBean {
    /**
     * 30014 differs from the collect answer's 30011, so one code check cannot serve both.
     */
    private int stateCode;
    private String msg;

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }
}
