/*
 * Pairs a chapter name with its lessons in order; neither field has a setter, so both keep the
 * values given when the object was built.
 */
package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * A chapter of a course.
 */
public class CourseChapterBean {
    private String name;
    private List<CourseChapterContentsBean> contents;

    public String getName() {
        return name;
    }

    public List<CourseChapterContentsBean> getContents() {
        return contents;
    }
}
