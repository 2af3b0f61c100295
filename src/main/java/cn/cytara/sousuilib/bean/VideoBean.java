/*
 * Serializable holder of one video address string, null until setVideoAddr stores one.
 */
package cn.cytara.sousuilib.bean;

import java.io.Serializable;

public class VideoBean implements Serializable{
    private  String videoAddr;

    public String getVideoAddr() {
        return videoAddr;
    }

    public void setVideoAddr(String videoAddr) {
        this.videoAddr = videoAddr;
    }
}
