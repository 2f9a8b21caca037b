package com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary;

/**
 * Mime type checks of the album preview.
 */
public class PictureMimeType {

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
