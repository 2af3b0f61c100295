package cn.cytara.sousuilib.bean;

/**
 * A lesson of a chapter; isPay 1 is free to watch. The app sets chapter on a chapter's first lesson.
 */
public class CourseChapterContentsBean {
    private int id;
    private String name;
    /**
     * Kept as text; parse it before doing arithmetic on it.
     */
    private String duration;
    private int isPay;
    private int stuNum;
    private VideoBean video;
    /**
     * Null on every lesson but a chapter's first, so a non-null value marks where a chapter
     * starts.
     */
    private CourseChapterBean chapter;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getStuNum() {
        return stuNum;
    }

    public VideoBean getVideo() {
        return video;
    }

    public CourseChapterBean getChapter() {
        return chapter;
    }

    public void setChapter(CourseChapterBean chapter) {
        this.chapter = chapter;
    }
}
