/*
 * Shows a video's frames as a strip and lets the user drag a start and an end handle over it to
 * pick a clip, in milliseconds. setVideoUri reads the duration on the calling thread and selects
 * the whole video. It then starts a worker thread that grabs the frames into a list that onDraw
 * also reads, guarded by the list's own lock. reset and destroy interrupt that worker and empty
 * the list, so a new video does not keep the old frames. A touch moves the nearer handle.
 */
package com.mivoRa.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Trim bar: frames of the video along its width and two handles that mark the start and end of
 * the clip (in ms); the handles keep at least the minimum clip length apart.
 */
public class VideoSeekBar extends View {
    /**
     * Number of frame slots across the width: frame i is asked for at i/8 of the duration and
     * drawn in the i-th eighth of the view.
     */
    private static final int FRAMES = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Bitmap> mFrames = new ArrayList<>();
    /**
     * Video length in ms. It is 0 when the metadata has no duration, which turns off the handles
     * in onDraw and makes onTouchEvent ignore touches.
     */
    private long mDuration;
    private long mStartTime;
    private long mEndTime;
    private float mMinTime;
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture, so a drag never switches handles
     * midway.
     */
    private boolean mDragStart;
    private Thread mFrameThread;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));
    }

    /**
     * Takes the video (a file path when isLocal, else a Uri string), selects all of it and loads
     * its frames in the background; minTime is the shortest clip in ms.
     */
    public void setVideoUri(final boolean isLocal, final String uri, float minTime) {
        // Stops any earlier frame thread and clears its frames before the new video is read.
        reset();
        mMinTime = minTime;
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (isLocal) {
            retriever.setDataSource(uri);
        } else {
            retriever.setDataSource(getContext(), Uri.parse(uri));
        }
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        mDuration = duration == null ? 0 : Long.parseLong(duration);
        mEndTime = mDuration;
        invalidate();
        mFrameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < FRAMES && !Thread.currentThread().isInterrupted(); i++) {
                    // getFrameAtTime takes microseconds, hence the ×1000. With an 8000 ms video,
                    // frame 3 is asked for at 3,000,000 µs, and the nearest sync frame to 3 s
                    // comes back.
                    Bitmap frame = retriever.getFrameAtTime(mDuration * 1000 * i / FRAMES, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        synchronized (mFrames) {
                            // Checked again under the lock because destroy interrupts the thread
                            // before clearing the list under the same lock. Without this check, a
                            // frame of a replaced video could be added after the clear.
                            if (Thread.currentThread().isInterrupted()) {
                                break;
                            }
                            mFrames.add(frame);
                        }
                        // This runs on the worker thread, not the UI thread, so it must use
                        // postInvalidate rather than invalidate.
                        postInvalidate();
                    }
                }
                try {
                    // The retriever is released here at the end of the worker, whether the loop
                    // finished or was interrupted.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        });
        mFrameThread.start();
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void reset() {
        destroy();
        mDuration = 0;
        mStartTime = 0;
        mEndTime = 0;
        invalidate();
    }

    public void destroy() {
        if (mFrameThread != null) {
            mFrameThread.interrupt();
            mFrameThread = null;
        }
        synchronized (mFrames) {
            mFrames.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        synchronized (mFrames) {
            for (int i = 0; i < mFrames.size(); i++) {
                canvas.drawBitmap(mFrames.get(i), null, new Rect(w * i / FRAMES, 0, w * (i + 1) / FRAMES, h), mPaint);
            }
        }
        if (mDuration <= 0) {
            return;
        }
        // Scales time to pixels: with w = 800 and a 10000 ms video, a start of 2500 ms is drawn at
        // x = 200.
        float startX = w * mStartTime / (float) mDuration;
        float endX = w * mEndTime / (float) mDuration;
        // Darkens the parts outside the selected clip before the handles are drawn on top.
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, startX, h, mPaint);
        canvas.drawRect(endX, 0, w, h, mPaint);
        mPaint.setColor(0xFFFFC107);
        float handle = 6 * getResources().getDisplayMetrics().density;
        canvas.drawRect(new RectF(startX, 0, startX + handle, h), mPaint);
        canvas.drawRect(new RectF(endX - handle, 0, endX, h), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDuration <= 0 || getWidth() == 0) {
            return false;
        }
        // Clamps x into the view, then maps it to ms: x = 200 on an 800 px view of a 10000 ms
        // video gives 2500.
        long time = (long) (Math.max(0, Math.min(event.getX(), getWidth())) * mDuration / getWidth());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Picks the nearer handle. A touch exactly midway picks the end handle, since the test
            // is strict.
            mDragStart = Math.abs(time - mStartTime) < Math.abs(time - mEndTime);
        }
        if (mDragStart) {
            // The start stays in 0 .. end − minTime: with end 10000 and minTime 1000 it can go no
            // further than 9000.
            mStartTime = Math.max(0, Math.min(time, mEndTime - (long) mMinTime));
        } else {
            mEndTime = Math.min(mDuration, Math.max(time, mStartTime + (long) mMinTime));
        }
        invalidate();
        return true;
    }
}
