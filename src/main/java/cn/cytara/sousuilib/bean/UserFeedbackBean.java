package cn.cytara.sousuilib.bean;

/**
 * Answer of a feedback: 0 = success, 10008 = not logged in.
 */
public class UserFeedbackBean {
    /**
     * 10008 is the same not-logged-in code the collect answers use.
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
