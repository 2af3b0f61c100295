package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with the courses: state code and a list, null when absent.
 */
public class CourseListsBean {
    private int stateCode;
    private List<CourseBean> data;

    public int getStateCode() {
        return stateCode;
    }

    /**
     * Absent on some answers, so check for null before iterating.
     */
    public List<CourseBean> getData() {
        return data;
    }
}
