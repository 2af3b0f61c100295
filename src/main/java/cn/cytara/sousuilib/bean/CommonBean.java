package cn.cytara.sousuilib.bean;

/**
 * Answer that carries only a state code and a message (0 = success).
 */
public class CommonBean {
    /**
     * Any code other than 0 is a failure; msg carries the server's text for it.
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
