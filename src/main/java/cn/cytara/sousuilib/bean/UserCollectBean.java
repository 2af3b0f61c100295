package cn.cytara.sousuilib.bean;

/**
 * Answer of a collect: 0 = success, 30011 = already collected, 10008 = not logged in.
 */
public class UserCollectBean {
    /**
     * 30011 means the item is collected already, so the collected state holds.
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
