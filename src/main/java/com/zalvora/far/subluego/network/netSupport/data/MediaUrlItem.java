package com.zalvora.far.subluego.network.netSupport.data;

import java.io.Serializable;

/**
 * One media entry of a log: URL, pixel width x and height y, and video length in seconds.
 * Serializable, as part of LogDetail.
 */
public class MediaUrlItem implements Serializable {

    private String img;
    private int x;
    private int y;
    private int videoTime;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }
}
