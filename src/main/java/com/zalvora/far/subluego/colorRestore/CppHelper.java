/*
 * Turns a YUV Image into an NV21 byte array. It passes the Y, U and V plane buffers, each plane's
 * pixel and row strides, and the image size to PShellCameraManager.getNV21Buffer.
 */
package com.zalvora.far.subluego.colorRestore;

import android.media.Image;

import com.ixnedex.phoneshell.support.PShellCameraManager;

public class CppHelper {
    public static byte[] getNV21FrameData(final Image image) {
        // Expects at least three planes in Y, U, V order, as YUV_420_888 images have; with fewer,
        // the array access throws.
        Image.Plane[] planes = image.getPlanes();
        Image.Plane plane_y = planes[0];
        Image.Plane plane_u = planes[1];
        Image.Plane plane_v = planes[2];

        return PShellCameraManager.getNV21Buffer(plane_y.getBuffer(),
                plane_u.getBuffer(),
                plane_v.getBuffer(),
                plane_y.getPixelStride(),
                plane_y.getRowStride(),
                plane_u.getPixelStride(),
                plane_u.getRowStride(),
                plane_v.getPixelStride(),
                plane_v.getRowStride(),
                image.getWidth(),
                image.getHeight());
    }
}
