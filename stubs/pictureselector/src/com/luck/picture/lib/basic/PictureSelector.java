// Stand-in for PictureSelector (com.luck.picture.lib, not served): entry point that opens the media gallery
// over an Activity.
package com.luck.picture.lib.basic;

import android.app.Activity;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int selectMimeType) {
        return new PictureSelectionModel(activity, selectMimeType);
    }
}
