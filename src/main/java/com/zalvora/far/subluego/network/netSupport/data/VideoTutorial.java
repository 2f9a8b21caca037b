package com.zalvora.far.subluego.network.netSupport.data;

/**
 * A teaching video: title, description, video URL and cover image.
 */
public class VideoTutorial {

    private String title;
    private String content;
    private String url;
    private String thumbnailUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
