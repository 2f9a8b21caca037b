// Stand-in for PictureSelector's SelectMimeType (com.luck.picture.lib, not served): which media the gallery lists.
package com.luck.picture.lib.config;

public final class SelectMimeType {

    private SelectMimeType() {
    }

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
