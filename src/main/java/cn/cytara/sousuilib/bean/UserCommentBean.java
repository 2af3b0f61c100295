package cn.cytara.sousuilib.bean;

/**
 * Answer of a course comment: state code, message and the stored comment.
 */
public class UserCommentBean {
    private int stateCode;
    private String msg;
    private CourseCommentBean data;

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Same shape as the entries of a comment list.
     */
    public CourseCommentBean getData() {
        return data;
    }
}
