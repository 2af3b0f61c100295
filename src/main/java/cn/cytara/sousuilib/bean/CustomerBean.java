/*
 * Serializable holder of four strings: course, custom, pre and after sale. Each has a getter and
 * setter that store and return the value unchanged, and any field never set reads as null.
 */
package cn.cytara.sousuilib.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the computed one and breaks
 * reading earlier serialized copies.
 */
public class CustomerBean implements Serializable {
    private String course_sale;
    private String custom_sale;
    private String pre_sale;
    private String after_sale;

    public String getCourse_sale() {
        return course_sale;
    }

    public void setCourse_sale(String course_sale) {
        this.course_sale = course_sale;
    }

    public String getCustom_sale() {
        return custom_sale;
    }

    public void setCustom_sale(String custom_sale) {
        this.custom_sale = custom_sale;
    }

    public String getPre_sale() {
        return pre_sale;
    }

    public void setPre_sale(String pre_sale) {
        this.pre_sale = pre_sale;
    }

    public String getAfter_sale() {
        return after_sale;
    }

    public void setAfter_sale(String after_sale) {
        this.after_sale = after_sale;
    }
}
