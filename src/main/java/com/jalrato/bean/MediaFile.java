package com.jalrato.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A picked picture or video: its path (a local file, or an address for media already uploaded,
 * then location is false), MIME type, duration (ms), thumbnail address and the media's
 * width/height (x/y). Serializable: the picker hands the picks back in an Intent extra. Two files
 * are equal when their paths are.
 */
public class MediaFile implements Serializable {
    private String path;
    private String mime;
    private long duration;
    private boolean location = true;
    private String thumburl;
    private int x;
    private int y;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaFile && Objects.equals(path, ((MediaFile) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
