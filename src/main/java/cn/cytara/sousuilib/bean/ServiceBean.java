package cn.cytara.sousuilib.bean;

/**
 * Answer of the service check: state code and the repair notice.
 */
public class ServiceBean {
    private int stateCode;
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * repair 0 means the service is under repair and repairDesc says why.
     */
    public static class DataBean {
        /**
         * The sense is inverted: 0 means under repair, so 0 does not mean "no repair".
         */
        private int repair;
        private String repairDesc;

        public int getRepair() {
            return repair;
        }

        public String getRepairDesc() {
            return repairDesc;
        }
    }
}
