package com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary;

/**
 * One photo or video of the phone's media store: its content uri (path), its file path (realPath)
 * and its mime type.
 */
public class LocalMedia {
    private final String path;
    private final String realPath;
    private final String mimeType;

    public LocalMedia(String path, String realPath, String mimeType) {
        this.path = path;
        this.realPath = realPath;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getMimeType() {
        return mimeType;
    }
}
