package cn.cytara.sousuilib.bean;

/**
 * Answer of a download request: state code, message and the file's title and address.
 */
public class UserDownBean {
    private int stateCode;
    private String msg;
    private DownAddrBean data;

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Holds the title and address; check stateCode before using it.
     */
    public DownAddrBean getData() {
        return data;
    }
}
