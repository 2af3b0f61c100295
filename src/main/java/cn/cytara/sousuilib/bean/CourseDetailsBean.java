/*
 * Wraps the course details answer: a state code and one DataBean holding the course with cover,
 * price, lecturer, customer-service info, counts and chapters. Only buy and collect have setters,
 * so those two flags can change after loading while every other field stays as received.
 */
package cn.cytara.sousuilib.bean;

import java.util.List;

/**
 * Answer of the course details: state code and the course.
 */
public class CourseDetailsBean {
    private int stateCode;
    private DataBean data;

    public int getStateCode() {
        return stateCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One course with its chapters; buy and collect are for the current user.
     */
    public static class DataBean {
        private int id;
        private String name;
        private ImagesBean cover;
        private int vip;
        private double price;
        /**
         * Booleans default to false, so when the answer leaves them unset the course reads as not
         * bought and not collected.
         */
        private boolean buy;
        private boolean collect;
        private CustomerBean customer;
        private UserBean lector;
        private int stuNum;
        private int collectNum;
        private int commentNum;
        /**
         * Each chapter holds its own lessons; an unset list is null, not empty, so check it before
         * looping.
         */
        private List<CourseChapterBean> chapters;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ImagesBean getCover() {
            return cover;
        }

        public int getVip() {
            return vip;
        }

        public double getPrice() {
            return price;
        }

        public boolean isBuy() {
            return buy;
        }

        /**
         * Changes only this local copy; nothing here sends the new value to the server.
         */
        public void setBuy(boolean buy) {
            this.buy = buy;
        }

        public boolean isCollect() {
            return collect;
        }

        /**
         * Like setBuy, local only; the collectNum count is not adjusted with it.
         */
        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public CustomerBean getCustomer() {
            return customer;
        }

        public UserBean getLector() {
            return lector;
        }

        public int getStuNum() {
            return stuNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public List<CourseChapterBean> getChapters() {
            return chapters;
        }
    }
}
