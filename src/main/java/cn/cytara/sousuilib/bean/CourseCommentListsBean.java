package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer with the comments of one course: state code and a list, null when absent.
 */
public class CourseCommentListsBean {
    private int stateCode;
    private List<CourseCommentBean> data;

    public int getStateCode() {
        return stateCode;
    }

    /**
     * Absent on some answers, so check for null before taking size or iterating.
     */
    public List<CourseCommentBean> getData() {
        return data;
    }
}
