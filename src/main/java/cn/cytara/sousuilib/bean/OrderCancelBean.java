package cn.cytara.sousuilib.bean;

/**
 * Answer of an order cancel: state code and message (0 = success).
 */
public class OrderCancelBean {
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
