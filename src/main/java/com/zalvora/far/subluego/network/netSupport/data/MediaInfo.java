package com.zalvora.far.subluego.network.netSupport.data;

/**
 * One media entry of a new card (the "mediaInfo" array of card/add): pixel size, video length in
 * seconds, the uploaded URL and, for a video, its cover URL.
 */
public class MediaInfo {

    private int width;
    private int height;
    private int videoTime;
    private String imgUrl;
    private String thumbnailUrl;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
