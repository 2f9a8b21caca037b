/*
 * Declares a callback that reports a new preview surface size.
 */
package com.ixnedex.phoneshell.support;

import android.util.Size;

public interface PShellCameraCallback {
    void onUpdateSurfaceViewSizeChanged(Size size);
}
