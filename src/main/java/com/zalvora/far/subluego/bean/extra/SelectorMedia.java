package com.zalvora.far.subluego.bean.extra;

/**
 * One tile of the media picker grid: a picked image (1356) or video (1357) with its file path, or
 * an "add image" (1358) / "add video" (1359) tile without a path. compressPath is the compressed
 * copy of a video, when one was made.
 */
public class SelectorMedia {

    private String filePath;
    private int type;
    private String compressPath;

    public SelectorMedia(int type) {
        this.type = type;
    }

    public SelectorMedia(String filePath, int type) {
        this.filePath = filePath;
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getType() {
        return type;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
