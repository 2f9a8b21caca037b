/*
 * Holds one image entry for ImageAdapter: an origin object that Glide can load, a restored Bitmap,
 * and a show flag that picks which of the two is displayed.
 */
package com.zalvora.far.subluego.fragment.device.egl;

import android.graphics.Bitmap;

public class ColorData {

    Object origin;
    Bitmap restore;
    /**
     * When true, the adapter shows restore; when false, it shows origin.
     */
    boolean show;

    public ColorData(Object origin, Bitmap restore, boolean show) {
        this.origin = origin;
        this.restore = restore;
        this.show = show;
    }

    public Object getOrigin() {
        return origin;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public Bitmap getRestore() {
        return restore;
    }

    public void setRestore(Bitmap restore) {
        this.restore = restore;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
