/*
 * Carries one comment's author, time, text and stars; Java serialization needs UserBean to be
 * Serializable too, which it is.
 */
package cn.cytara.sousuilib.bean;

import java.io.Serializable;

/**
 * A course comment; passed between screens in an Intent.
 */
public class CourseCommentBean implements Serializable {
    private UserBean user;
    private String createTime;
    private String content;
    private int star;

    public UserBean getUser() {
        return user;
    }

    /**
     * The only setter, so the author is the one field that can be replaced after the comment is
     * built.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getStar() {
        return star;
    }
}
