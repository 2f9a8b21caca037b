// Stand-in for bzyuvlib's BZYUVUtil (com.luoye.bzyuvlib, not served; the original is native): YUV conversions
// in plain Java with BT.601 video-range coefficients. I420 = Y plane, U plane, V plane; NV21 = Y plane, then
// V/U pairs. Rotations are clockwise degrees (0, 90, 180, 270); flipHorizontal mirrors the result.
package com.luoye.bzyuvlib;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

public class BZYUVUtil {

    public BZYUVUtil() {
    }

    /** ARGB bitmap to I420; each chroma sample is the mean of its 2x2 block. */
    public static void bitmapToYUV420(Bitmap bitmap, byte[] yuvI420) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        for (int i = 0; i < w * h; i++) {
            int c = argb[i];
            int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            yuvI420[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
        }
        int cw = w / 2, ch = h / 2, uOff = w * h, vOff = uOff + cw * ch;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 4; k++) {
                    int c = argb[(2 * y + k / 2) * w + 2 * x + k % 2];
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                r /= 4;
                g /= 4;
                b /= 4;
                yuvI420[uOff + y * cw + x] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                yuvI420[vOff + y * cw + x] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }

    public static void yuvI420ToNV21(byte[] yuvI420, byte[] nv21, int width, int height) {
        int ySize = width * height, cSize = (width / 2) * (height / 2);
        System.arraycopy(yuvI420, 0, nv21, 0, ySize);
        for (int i = 0; i < cSize; i++) {
            nv21[ySize + 2 * i] = yuvI420[ySize + cSize + i];
            nv21[ySize + 2 * i + 1] = yuvI420[ySize + i];
        }
    }

    /** Scales an I420 frame to another size, bilinear on each plane. */
    public static void zoomYUV420(byte[] src, byte[] dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int sY = srcWidth * srcHeight, dY = dstWidth * dstHeight;
        int scw = srcWidth / 2, sch = srcHeight / 2, dcw = dstWidth / 2, dch = dstHeight / 2;
        scalePlane(src, 0, srcWidth, srcHeight, dst, 0, dstWidth, dstHeight);
        scalePlane(src, sY, scw, sch, dst, dY, dcw, dch);
        scalePlane(src, sY + scw * sch, scw, sch, dst, dY + dcw * dch, dcw, dch);
    }

    private static void scalePlane(byte[] src, int so, int sw, int sh, byte[] dst, int d0, int dw, int dh) {
        for (int y = 0; y < dh; y++) {
            float fy = dh > 1 ? (float) y * (sh - 1) / (dh - 1) : 0;
            int y0 = (int) fy, y1 = Math.min(y0 + 1, sh - 1);
            float wy = fy - y0;
            for (int x = 0; x < dw; x++) {
                float fx = dw > 1 ? (float) x * (sw - 1) / (dw - 1) : 0;
                int x0 = (int) fx, x1 = Math.min(x0 + 1, sw - 1);
                float wx = fx - x0;
                float top = (src[so + y0 * sw + x0] & 0xFF) * (1 - wx) + (src[so + y0 * sw + x1] & 0xFF) * wx;
                float bottom = (src[so + y1 * sw + x0] & 0xFF) * (1 - wx) + (src[so + y1 * sw + x1] & 0xFF) * wx;
                dst[d0 + y * dw + x] = (byte) Math.round(top * (1 - wy) + bottom * wy);
            }
        }
    }

    /** NV21 to I420, mirrored and/or rotated (90 and 270 swap width and height of the result). */
    public static void preHandleNV21(byte[] nv21, byte[] yuvI420, int width, int height, boolean flipHorizontal, int rotate) {
        int ow = rotate % 180 == 0 ? width : height, oh = rotate % 180 == 0 ? height : width;
        int[] s = new int[2];
        for (int y = 0; y < oh; y++) {
            for (int x = 0; x < ow; x++) {
                source(flipHorizontal ? ow - 1 - x : x, y, width, height, rotate, s);
                yuvI420[y * ow + x] = nv21[s[1] * width + s[0]];
            }
        }
        int cw = width / 2, ch = height / 2, ocw = ow / 2, och = oh / 2;
        int ySize = width * height, uOff = ow * oh, vOff = uOff + ocw * och;
        for (int y = 0; y < och; y++) {
            for (int x = 0; x < ocw; x++) {
                source(flipHorizontal ? ocw - 1 - x : x, y, cw, ch, rotate, s);
                int v = ySize + 2 * (s[1] * cw + s[0]);
                yuvI420[vOff + y * ocw + x] = nv21[v];
                yuvI420[uOff + y * ocw + x] = nv21[v + 1];
            }
        }
    }

    /** The source pixel (of a w x h picture) that lands on (x, y) after a clockwise rotation. */
    private static void source(int x, int y, int w, int h, int rotate, int[] out) {
        switch (rotate) {
            case 90:
                out[0] = y;
                out[1] = h - 1 - x;
                break;
            case 180:
                out[0] = w - 1 - x;
                out[1] = h - 1 - y;
                break;
            case 270:
                out[0] = w - 1 - y;
                out[1] = x;
                break;
            default:
                out[0] = x;
                out[1] = y;
        }
    }

    /** A YUV_420_888 image (any row and pixel strides) to RGBA bytes, mirrored and/or rotated. */
    public byte[] yuv420pToRGBA(Image image, boolean flipHorizontal, int rotate) {
        int w = image.getWidth(), h = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yb = planes[0].getBuffer(), ub = planes[1].getBuffer(), vb = planes[2].getBuffer();
        int yRow = planes[0].getRowStride(), yPix = planes[0].getPixelStride();
        int uRow = planes[1].getRowStride(), uPix = planes[1].getPixelStride();
        int vRow = planes[2].getRowStride(), vPix = planes[2].getPixelStride();
        int ow = rotate % 180 == 0 ? w : h, oh = rotate % 180 == 0 ? h : w;
        byte[] rgba = new byte[ow * oh * 4];
        int[] s = new int[2];
        for (int y = 0; y < oh; y++) {
            for (int x = 0; x < ow; x++) {
                source(flipHorizontal ? ow - 1 - x : x, y, w, h, rotate, s);
                int sx = s[0], sy = s[1];
                int c = (yb.get(sy * yRow + sx * yPix) & 0xFF) - 16;
                int d = (ub.get((sy / 2) * uRow + (sx / 2) * uPix) & 0xFF) - 128;
                int e = (vb.get((sy / 2) * vRow + (sx / 2) * vPix) & 0xFF) - 128;
                int o = (y * ow + x) * 4;
                rgba[o] = clip((298 * c + 409 * e + 128) >> 8);
                rgba[o + 1] = clip((298 * c - 100 * d - 208 * e + 128) >> 8);
                rgba[o + 2] = clip((298 * c + 516 * d + 128) >> 8);
                rgba[o + 3] = (byte) 0xFF;
            }
        }
        return rgba;
    }

    private static byte clip(int v) {
        return (byte) (v < 0 ? 0 : v > 255 ? 255 : v);
    }
}
