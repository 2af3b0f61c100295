package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * Server response with only a state code and a message (collect, register, feedback, quit).
 */
public class CommonBean implements Serializable {
    /**
     * 0 means success; TestFeedbackActivity closes its screen only on 0.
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
