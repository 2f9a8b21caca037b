/*
 * Compresses or copies images into a target folder off the main thread. A caller chains with, load
 * for each Uri, the option setters and then launch. launch queues one job per loaded image on a
 * single shared background thread, so images from all instances run one at a time in queue order.
 * Each job reports onStart, then onSuccess with the written file or onError, all posted to the
 * main thread and only when a listener is set.
 */
package com.evvotec.mediaCompressor.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image compressor: each loaded image that the filter accepts and that is larger than ignoreBy KB
 * is decoded with its sides halved until the longer one is at most MAX_SIDE, and written as a JPEG
 * (PNG when focusAlpha and the image has alpha) into the target folder; other images are copied
 * there unchanged. Work runs on a background thread, the listener is called on the main thread.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    /**
     * Static, so every Luban instance shares this one worker thread and its queue.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<InputStreamProvider> mProviders = new ArrayList<>();
    private CompressionPredicate mPredicate;
    /**
     * Size threshold in KB; images at or below it are copied, not compressed.
     */
    private int mIgnoreBy = 100;
    private boolean mFocusAlpha;
    private String mTargetDir;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(final Uri uri) {
        // The provider reopens the Uri on every open and closes the previous stream first, because
        // compress reads the same image several times: for its size, its bounds and its pixels.
        mProviders.add(new InputStreamProvider() {
            InputStream mStream;

            @Override
            public InputStream open() throws IOException {
                close();
                mStream = mContext.getContentResolver().openInputStream(uri);
                return mStream;
            }

            @Override
            public void close() {
                try {
                    if (mStream != null) {
                        mStream.close();
                    }
                } catch (IOException ignored) {
                }
                mStream = null;
            }

            @Override
            public String getPath() {
                // File Uris give their real path, so compress can take the length from the file;
                // other schemes give the Uri string, and when that names no existing file the size
                // is counted by reading the stream.
                return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            }
        });
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        mPredicate = predicate;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        mIgnoreBy = sizeKb;
        return this;
    }

    public Luban setFocusAlpha(boolean focusAlpha) {
        mFocusAlpha = focusAlpha;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        for (final InputStreamProvider provider : mProviders) {
            // setTargetDir must come first: compress builds a File from mTargetDir, and with none
            // set each job ends in onError.
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onStart();
                        }
                    });
                    try {
                        final File result = compress(provider);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onSuccess(result);
                            }
                        });
                    } catch (final Exception e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onError(e);
                            }
                        });
                    } finally {
                        // Closes the last stream the job opened, whether the copy loop or the
                        // decode read from it.
                        provider.close();
                    }
                }
            });
        }
    }

    /**
     * Drops the callback when no listener is set, so launch also works without one.
     */
    private void post(Runnable runnable) {
        if (mListener != null) {
            mHandler.post(runnable);
        }
    }

    private File compress(InputStreamProvider provider) throws IOException {
        String path = provider.getPath();
        File source = new File(path);
        long size = source.exists() ? source.length() : countBytes(provider);
        File dir = new File(mTargetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + mTargetDir);
        }
        // mIgnoreBy * 1024L is long arithmetic, so large KB values cannot overflow; with the
        // default 100, a file of 102400 bytes or less is copied.
        if ((mPredicate != null && !mPredicate.apply(path)) || size <= mIgnoreBy * 1024L) {
            // left as it is, but as a copy in the target folder: callers delete what they get
            File copy = new File(dir, System.currentTimeMillis() + "_" + source.getName());
            InputStream in = provider.open();
            FileOutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            return copy;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(provider.open(), null, options);
        // Data that is not an image decodes to no size and fails here, before any output file
        // exists.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        // Halves in powers of two, the steps inSampleSize honours: for 4000 x 3000, 4000/1 and
        // 4000/2 exceed 1280 but 4000/4 = 1000 does not, so sample is 4 and the bitmap decodes to
        // about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeStream(provider.open(), null, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        // PNG is used only when alpha is wanted and present, because JPEG drops transparency; PNG
        // is lossless and ignores QUALITY.
        boolean png = mFocusAlpha && bitmap.hasAlpha();
        // The millisecond time plus a random 0-999 suffix keeps apart the names of files written
        // in the same millisecond.
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + (png ? ".png" : ".jpg"));
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            // Recycled in finally, so a failed write also frees the pixels at once.
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Gets the size of a stream that is not a plain file by reading it to the end; the provider's
     * next open or close closes the stream.
     */
    private static long countBytes(InputStreamProvider provider) throws IOException {
        InputStream in = provider.open();
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            total += n;
        }
        return total;
    }
}
