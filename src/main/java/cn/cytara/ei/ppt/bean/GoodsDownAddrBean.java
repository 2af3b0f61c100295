package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * Server response with the download address of one goods item.
 */
public class GoodsDownAddrBean implements Serializable {
    /**
     * There is no state code field; check data for null before reading downAddr.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String downAddr;

        public String getDownAddr() {
            return downAddr;
        }
    }
}
