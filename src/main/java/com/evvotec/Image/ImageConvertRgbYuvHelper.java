/*
 * Runs a color-restoration pipeline on images off the calling thread. Each image is loaded as a
 * Bitmap, cropped to even width and height, and converted to NV21 YUV. It is then passed through
 * ColorEnhance, and in the watermark variants optionally Watermark, before being decoded back to a
 * Bitmap or written as a JPEG file. convert and convertWithWaterColor share a pool of nine
 * threads, while downloadBitmap uses a single thread, so saves run one at a time in submission
 * order. Results reach listeners through a Handler created when the class loads, so callbacks run
 * on that thread's looper.
 */
package com.evvotec.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.colorRestore.Constant;
import com.luoye.bzyuvlib.BZYUVUtil;
import com.evvotec.MediaHelper;
import com.tools.ColorEnhance.ColorEnhance;
import com.evvotec.Lg;
import com.tools.Watermark.Watermark;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageConvertRgbYuvHelper {
    static String TAG = "ImageConvertRgbYuvHelper";
    /**
     * Up to nine convert or convertWithWaterColor jobs decode and process at the same time.
     */
    static ExecutorService sExecutorService = Executors.newFixedThreadPool(9);
    /**
     * One worker, so downloadBitmap jobs never overlap and finish in the order they were queued.
     */
    static ExecutorService sSingleService = Executors.newSingleThreadExecutor();
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, and
     * its construction throws if that thread has no looper.
     */
    static Handler sHandler = new Handler();

    /**
     * Takes any model Glide can load. It builds NV21 with the pixel loop in getYuv420SP and
     * enhances it with ColorEnhance.onColorEnhance. Only ExecutionException and
     * InterruptedException are caught, and either one ends the task without a callback.
     */
    public static void convert(Object target, OnGetYuvColorRestoreListener listener) {


        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                final long start = System.currentTimeMillis();
                Bitmap bitmap = null;
                try {
                    final byte[] yuvRestore;
                    // submit().get() blocks this pool thread until Glide has fully decoded the
                    // image.
                    bitmap = Glide.with(BaseApplication.getInstance())
                            .asBitmap()
                            .load(target)
                            .submit().get();

                    // Cropping must come before width and height are read, because the NV21 layout
                    // below assumes both are even.
                    bitmap = getCurrentWHBitmap(bitmap);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    int[] argb = getArgb(bitmap);
                    byte[] yuv = getYuv420SP(argb, width, height);
                    yuvRestore = ColorEnhance.onColorEnhance(yuv, width, height);
                    final Bitmap bitmapRestore = yuvToBitmap(yuvRestore, width, height);
                    if (listener != null) {
                        // start was captured before loading, so the logged time covers load,
                        // conversion and the wait for the handler thread.
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onGetYuvColorRestore(yuvRestore, bitmapRestore);
                                Lg.i(TAG, "run: -- "+(System.currentTimeMillis() - start));
                            }
                        });
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Loads filePath through Glide and builds NV21 via BZYUVUtil rather than getYuv420SP. It
     * restores color at restoreLevel and, when water is non-null, stamps it at the corner chosen
     * by isLeft and isTop.
     */
    public static void convertWithWaterColor(String filePath, Bitmap water, double restoreLevel, boolean isLeft, boolean isTop, OnGetYuvColorRestoreListener listener) {


        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Every failure is logged by the catch below, and then the listener gets no
                // callback.
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    Bitmap bitmap = Glide.with(BaseApplication.getInstance())
                            .asBitmap()
                            .load(filePath)
                            .submit().get();
                    bitmap = getCurrentWHBitmap(bitmap);
                    Log.i(TAG, "run: 获取正确bitmap的时间 --" + (System.currentTimeMillis() - currentTimeMillis));
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Log.i(TAG, "run: w*h -- " + width + "*" + height);
                    // I420 needs w*h luma bytes plus w*h/2 chroma bytes. A 4000x3000 image gives
                    // 12,000,000 * 3 / 2 = 18,000,000 bytes.
                    byte[] yuvI420 = new byte[width * height * 3 / 2];
                    BZYUVUtil.bitmapToYUV420(bitmap, yuvI420);
                    byte[] nv21 = new byte[width * height * 3 / 2];
                    // Reorders the planar I420 chroma into NV21's single interleaved VU plane of
                    // the same total size.
                    BZYUVUtil.yuvI420ToNV21(yuvI420, nv21, width, height);

                    Log.i(TAG, "run: 获取原始NV21数据的时间 --- " + (System.currentTimeMillis() - currentTimeMillis));
                    byte[] nv21New = ColorEnhance.colorRestore(nv21, width, height, restoreLevel);
                    Log.i(TAG, "run: 色彩还原的时间 --- " + (System.currentTimeMillis() - currentTimeMillis));
                    if (water != null) {
                        nv21New = Watermark.addMark(water, nv21New, width, height, isLeft, isTop);
                        Log.i(TAG, "run: 添加水印的时间 --- " + (System.currentTimeMillis() - currentTimeMillis));
                    }
                    Bitmap result = yuvToBitmap(nv21New, width, height);
                    Log.i(TAG, "run: 转化新bitmap的时间 --- " + (System.currentTimeMillis() - currentTimeMillis));
                    if (listener != null) {
                        // The inner Runnable can capture only effectively final locals, and
                        // nv21New is reassigned above.
                        byte[] finalNv21New = nv21New;
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onGetYuvColorRestore(finalNv21New, result);
                                Log.i(TAG, "run: 处理一次完整的时间 == " + (System.currentTimeMillis() - currentTimeMillis));
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "convertWithWaterColor failed: " + filePath, e);
                }
            }
        });


    }

    /**
     * Decodes filePath directly, runs the same restore and watermark steps, and writes the result
     * as a quality-100 JPEG named outPath. The listener gets onStart first, then exactly one of
     * onFinish or onError. All three are posted to the same handler in order, so onStart always
     * runs first.
     */
    public static void downloadBitmap(String filePath, String outPath, Bitmap water, double restoreLevel, boolean isLeft, boolean isTop, OnDownloadBitmapListener listener) {
        sSingleService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStart();
                            }
                        });
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // decodeFile returns null for an unreadable file. The exception that follows
                    // is logged by the catch below, which posts onError.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    bitmap = getCurrentWHBitmap(bitmap);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    byte[] yuvI420 = new byte[width * height * 3 / 2];
                    BZYUVUtil.bitmapToYUV420(bitmap, yuvI420);
                    byte[] nv21 = new byte[width * height * 3 / 2];
                    BZYUVUtil.yuvI420ToNV21(yuvI420, nv21, width, height);


                    byte[] nv21New = ColorEnhance.colorRestore(nv21, width, height, restoreLevel);


                    if (water != null) {
                        nv21New = Watermark.addMark(water, nv21New, width, height, isLeft, isTop);
                    }
                    Log.i(TAG, "run: 处理成最终nv21的时间 -- " + (System.currentTimeMillis() - currentTimeMillis));
                    // Throws RuntimeException if the output file cannot be opened. That failure
                    // also ends in the catch below.
                    compressToJpeg(outPath, nv21New, width, height);
                    if (listener != null) {
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "downloadBitmap failed: " + filePath, e);
                    if (listener != null) {
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError();
                            }
                        });
                    }
                }
            }
        });


    }

    // 宽高必须是偶数
    private static Bitmap getCurrentWHBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // An odd side loses its last row or column, keeping the top-left area: 1001x751 becomes
        // 1000x750. Even sizes return the same Bitmap.
        if (w % 2 != 0 || h % 2 != 0) {
            bitmap = Bitmap.createBitmap(bitmap,
                    0,0,
                    (w/2)*2,
                    (h/2)*2);
        }
        return bitmap;
    }

    /**
     * Returns packed ARGB ints in row-major order, with a row stride equal to the width.
     */
    public static int[] getArgb(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /**
     * 将像素数据转换成NV21，即 YUV420SP 格式
     */
    public static byte[] getYuv420SP(int[] pixels, int w, int h) {
        // The output holds frameSize Y bytes, then frameSize/2 interleaved chroma bytes starting
        // at uvIndex.
        int frameSize = w * h;
        int yIndex = 0;
        int uvIndex = frameSize;
        int y, u, v;
        byte[] nv21 = new byte[frameSize * 3 / 2];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int pixel = pixels[yIndex];

                int R = ( pixel & 0x00ff0000) >> 16;
                int G = (pixel & 0x0000ff00) >> 8;
                int B = pixel & 0x000000ff;
                // Integer BT.601 coefficients. White (255,255,255) gives (220*255+128)>>8 = 219,
                // plus 16 = 235. Black gives 16.
                y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // u is computed with the blue-difference (Cb) weights and v with the
                // red-difference (Cr) weights. Writing v then u therefore gives NV21's V-before-U
                // order.
                u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Clamping to 0..255 before the cast keeps each value within one unsigned byte's
                // bit pattern.
                nv21[yIndex] = (byte) (y < 0 ? 0 : (y > 255 ? 255 : y));
                // Chroma is sampled once per 2x2 block, from its top-left pixel. yIndex%2 equals
                // the column parity only because width is even, which is why callers crop first.
                if (j % 2 == 0 && yIndex % 2 == 0) {
                    nv21[uvIndex++] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
                    nv21[uvIndex++] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
                }
                yIndex++;
            }
        }
        return nv21;
    }


    /**
     * The result is decoded from a quality-80 JPEG made in memory, so it carries compression loss
     * compared with the NV21 input.
     */
    public static Bitmap yuvToBitmap(byte[] data, int w, int h) {
        Bitmap bitmap = null;
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, w, h), 80, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }


    /**
     * The target path is Constant.OUT_IMAGE_DIR with fileName appended and no separator added. A
     * failure to open it is rethrown as RuntimeException, which downloadBitmap turns into onError.
     */
    public static void compressToJpeg(String fileName, byte[] nv21New, int width, int height) {
        FileOutputStream outputFile;
        try {
            File file = new File(Constant.OUT_IMAGE_DIR);
            if(!file.exists()){
                file.mkdirs();
            }
            outputFile = new FileOutputStream(Constant.OUT_IMAGE_DIR + fileName);
        } catch (IOException e) {
            throw new RuntimeException("Unable to create output file " + fileName, e);
        }
        Rect rect = new Rect(0, 0, width, height);
        YuvImage yuvImage = new YuvImage(nv21New, ImageFormat.NV21, rect.width(), rect.height(), null);
        // Quality 100 keeps the saved file as close as JPEG allows to the processed NV21 data.
        yuvImage.compressToJpeg(rect, 100, outputFile);
        try {
            // A close failure is only printed, and the media refresh below still runs for the
            // written path.
            outputFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passes the full path to MediaHelper.notifyDCIMRefresh once the file has been written.
        MediaHelper.notifyDCIMRefresh(Constant.OUT_IMAGE_DIR + fileName);

        Log.i(TAG, "compressToJpeg: "+Constant.OUT_IMAGE_DIR + fileName);
    }

    /**
     * Receives the processed NV21 bytes together with their decoded Bitmap, called on the handler
     * thread.
     */
    public interface OnGetYuvColorRestoreListener {
        void onGetYuvColorRestore(byte[] yuv, Bitmap bitmap);
    }

    /**
     * Receives download progress callbacks, all delivered through the shared handler.
     */
    public interface OnDownloadBitmapListener {
        void onStart();

        void onFinish();

        void onError();
    }

}
