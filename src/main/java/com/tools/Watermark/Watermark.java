/*
 * Scales a watermark bitmap, converts it to NV21 in Java, and hands it with the frame to a native
 * routine. Each public wrapper sizes the mark from the frame width, cuts both sides to multiples
 * of 6, then calls the native overload of the same name.
 */
package com.tools.Watermark;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Watermark {
    static {
        System.loadLibrary("watermark");
    }

    public static byte[] addMark(Bitmap bmp, byte[] oriArr, int w, int h, boolean isLeft, boolean isTop) {
        // Mark width is a sixth of the frame width and height keeps the bitmap's aspect; then both
        // drop to multiples of 6, which keeps them even for NV21. For example, w=1920 and a
        // 400x200 bitmap give 320x160, then 318x156.
        int bmpW = w / 6;
        int bmpH = bmpW * bmp.getHeight() / bmp.getWidth();
        while (bmpW % 6 != 0) {
            bmpW--;
        }
        while (bmpH % 6 != 0) {
            bmpH--;
        }
        Bitmap validbmp = scaleBitmap(bmp, bmpW, bmpH);
        // The byte[] first argument selects the native addMark, not this Bitmap overload.
        return addMark(bitmapToNv21(validbmp, validbmp.getWidth(), validbmp.getHeight()), oriArr, validbmp.getWidth(), validbmp.getHeight(), w, h, isLeft, isTop);
    }

    public static byte[] addmark(Bitmap bmp, byte[] oriArr, int w, int h) {
        // Same steps as addMark but with a larger mark, w/4.5: w=1920 gives 426, already a
        // multiple of 6.
        int bmpW = (int)(w / 4.5);
        int bmpH = bmpW * bmp.getHeight() / bmp.getWidth();

        while (bmpW % 6 != 0) {
            bmpW--;
        }
        while (bmpH % 6 != 0) {
            bmpH--;
        }

        Bitmap validbmp = scaleBitmap(bmp, bmpW, bmpH);
        return addmark(bitmapToNv21(validbmp, validbmp.getWidth(), validbmp.getHeight()), oriArr, validbmp.getWidth(), validbmp.getHeight(), w, h);
    }

    private static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / ((float) width);
        float scaleHeight = ((float) newHeight) / ((float) height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    private static Bitmap scaleBitmap(Bitmap src, float factor) {
        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(factor, factor);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);

        // createBitmap may return src itself, so src is recycled only when a distinct bitmap was
        // produced.
        if(result.equals(src)){
            return result;
        } else {
            src.recycle();
        }
        return result;
    }

    public static byte[] bitmapToNv21(Bitmap bitmap, int width, int height) {
        // Returns null if the bitmap is smaller than the requested size; a larger one is cropped
        // to its top-left width x height.
        if (bitmap == null || bitmap.getWidth() < width || bitmap.getHeight() < height) {
            return null;
        }
        int[] pixels = new int[(width * height)];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return argbToNv21(pixels, width, height);
    }

    private static byte[] argbToNv21(int[] scaled, int width, int height) {
        // A full-size Y plane is followed by interleaved V,U at quarter resolution: 318x156 gives
        // 49608 + 24804 = 74412 bytes.
        byte[] nv21 = new byte[(((width * height) * 3) / 2)];
        int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int r = (16711680 & scaled[index]) >> 16;
                int g = (65280 & scaled[index]) >> 8;
                int b = 255 & scaled[index];

                // Integer BT.601 limited-range conversion: white (255,255,255) gives Y=235 and
                // U=V=128.
                int y = (((((r * 66) + (g * 129)) + (b * 25)) + 128) >> 8) + 16;
                int u = (((((r * -38) - (g * 74)) + (b * 112)) + 128) >> 8) + 128;
                int v = (((((r * 112) - (g * 94)) - (b * 18)) + 128) >> 8) + 128;
                int yIndex2 = yIndex + 1;
                nv21[yIndex] = (byte) (y < 0 ? 0 : y > 255 ? 255 : y);
                // Chroma is taken once per 2x2 block, at even rows and even indices (even columns
                // when width is even); the bound keeps both chroma writes in range.
                if (j % 2 == 0 && index % 2 == 0 && uvIndex < (nv21.length - 1)) {
                    int uvIndex2 = uvIndex + 1;
                    nv21[uvIndex] = (byte) (v < 0 ? 0 : v > 255 ? 255 : v);
                    uvIndex = uvIndex2 + 1;
                    nv21[uvIndex2] = (byte) (u < 0 ? 0 : u > 255 ? 255 : u);
                }
                index++;
                yIndex = yIndex2;
            }
        }
        return nv21;
    }

    public native static byte[] addMark(byte[] oriArr, byte[] markArr, int markW, int markH, int oriW, int oriH, boolean isLeft, boolean isTop);

    public native static byte[] addmark(byte[] oriArr, byte[] markArr, int markW, int markH, int oriW, int oriH);
}
