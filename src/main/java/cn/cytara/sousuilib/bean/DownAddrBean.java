/*
 * Serializable holder that pairs a title with a download address and a validate flag. The flag
 * reads false and the strings null until their setters are called.
 */
package cn.cytara.sousuilib.bean;

import java.io.Serializable;

public class DownAddrBean implements Serializable {
    private String title;
    private String downAddr;
    private boolean validate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownAddr() {
        return downAddr;
    }

    public void setDownAddr(String downAddr) {
        this.downAddr = downAddr;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }
}
