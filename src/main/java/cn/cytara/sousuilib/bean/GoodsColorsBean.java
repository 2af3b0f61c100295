package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with the goods colours; the whole answer is cached as JSON: state code and a list, null when absent.
 */
public class GoodsColorsBean {
    /**
     * Keep field names stable, since a renamed field breaks reading the cached JSON.
     */
    private int stateCode;
    private List<ColorBean> data;

    public int getStateCode() {
        return stateCode;
    }

    public List<ColorBean> getData() {
        return data;
    }
}
