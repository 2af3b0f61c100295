/*
 * Wraps the single video address string nested inside InfoBean, filled by Gson by field name.
 */
package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {
    private String videoAddr;

    public String getVideoAddr() {
        return videoAddr;
    }

    public void setVideoAddr(String videoAddr) {
        this.videoAddr = videoAddr;
    }
}
