/*
 * Saves a captured JPEG Image to a file as a Runnable. For a front-camera capture it first decodes
 * the image, mirrors it horizontally and re-encodes it. The static helpers pick a power-of-two or
 * multiple-of-eight sample size so that the decoded bitmap stays under a pixel budget. flipImage
 * falls back to the original bytes when decoding fails.
 */
package com.ixnedex.phoneshell.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Saves a JPEG {@link Image} into the specified {@link File}.
 */
public class ImageSaver implements Runnable {
  private final Image mImage;
  private final File mFile;
  boolean isBackCamera;

  public ImageSaver(Image image, File file, boolean isBack) {
    mImage = image;
    mFile = file;
    isBackCamera = isBack;

  }

  @Override
  public void run() {
    // A JPEG Image keeps all its data in its first plane, so the whole file is copied from there.
    ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
    byte[] bytes = new byte[buffer.remaining()];
    buffer.get(bytes);
    FileOutputStream output = null;

    try {
      if (!isBackCamera) {
        // Only front-camera captures are mirrored. Back-camera bytes are written unchanged.
        bytes = flipImage(bytes);
      }
      output = new FileOutputStream(mFile);
      output.write(bytes);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // The Image is closed in the finally block, even when writing fails, so its buffer is always
      // given back.
      mImage.close();
      if (null != output) {
        try {
          output.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }


  public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                      int maxNumOfPixels) {
    int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

    int roundedSize;
    if (initialSize <= 8) {
      roundedSize = 1;
      while (roundedSize < initialSize) {
        roundedSize <<= 1;
      }
    } else {
      // Example: an initial size of 3 rounds up to 4, and an initial size of 10 rounds up to the
      // next multiple of 8, which is 16.
      roundedSize = (initialSize + 7) / 8 * 8;
    }

    return roundedSize;
  }

  private static int computeInitialSampleSize(
          BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

    double w = options.outWidth;
    double h = options.outHeight;

    int lowerBound = (maxNumOfPixels < 0) ? 1 :
            (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
    int upperBound = (minSideLength < 0) ? 128 :
            (int) Math.min(Math.floor(w / minSideLength),
                    Math.floor(h / minSideLength));

    // When the two bounds do not overlap, the pixel limit wins.
    if (upperBound < lowerBound) {
      // return the larger one when there is no overlapping zone.
      return lowerBound;
    }

    // A negative argument turns off that constraint. With only the pixel limit set, the 4000x3000
    // example returns 3, which computeSampleSize rounds up to 4, so the image decodes at 1000x750.
    if ((maxNumOfPixels < 0) && (minSideLength < 0)) {
      return 1;
    } else if (minSideLength < 0) {
      return lowerBound;
    } else {
      return upperBound;
    }
  }

  public static Bitmap makeBitmap(byte[] jpegData, int maxNumOfPixels) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // The first decode reads only the bounds. A width or height of -1 means the header could not
      // be read.
      BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
      if (options.mCancel || options.outWidth == -1
              || options.outHeight == -1) {
        return null;
      }
      options.inSampleSize = computeSampleSize(
              options, -1, maxNumOfPixels);
      options.inJustDecodeBounds = false;
      options.inDither = false;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
    } catch (OutOfMemoryError ex) {
      Log.e("Test","Got oom exception ", ex);
      return null;
    }
  }

  byte[] flipImage(byte[] bytes){
    // The pixel limit can shrink the image, so a flipped front-camera photo may be smaller than
    // the capture it came from.
    Bitmap bitMap = makeBitmap(bytes, 1920 * 1080);
    if (bitMap == null) {
      return bytes;
    }
    Matrix m = new Matrix();
    m.postScale(-1, 1);   //镜像水平翻转
    Bitmap bmp = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), m, true);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The mirrored bitmap is re-encoded at quality 100.
    bmp.compress(Bitmap.CompressFormat.JPEG, 100,out);
    bytes = out.toByteArray();
    return bytes;
  }
}
