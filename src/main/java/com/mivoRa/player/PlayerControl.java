/*
 * Wraps a MediaPlayer that plays one file in a loop onto a SurfaceView, which the constructor
 * creates and inserts as the first child of the activity's root layout. The player and the surface
 * have separate lifecycles. open may run before the surface exists, so the holder is stored in
 * surfaceCreated and attached whenever either side appears, then detached in surfaceDestroyed.
 * Every open first calls destroy, so at most one player exists; destroy also clears all callbacks
 * and messages on the handler passed in, which the owner shares.
 */
package com.mivoRa.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Plays the video being edited, looping, on a SurfaceView put first into the screen's layout
 * (sized to the video's width and height); the handler is the screen's, which asks for playback.
 */
public class PlayerControl implements SurfaceHolder.Callback {
    private static final String TAG = "PlayerControl";
    private final Handler mHandler;
    private final SurfaceView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mHolder;
    private String mPath;
    private boolean mAutoPlay;

    public PlayerControl(Context context, Handler handler, int videoWidth, int videoHeight) {
        mHandler = handler;
        mSurfaceView = new SurfaceView(context);
        // The fixed size is set only for positive dimensions; with 0 or an unknown size, the
        // surface follows the view's size.
        if (videoWidth > 0 && videoHeight > 0) {
            mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        }
        mSurfaceView.getHolder().addCallback(this);
        if (context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            // The root is the first child of android.R.id.content when that child is a ViewGroup;
            // otherwise it is content itself.
            ViewGroup root = content != null && content.getChildAt(0) instanceof ViewGroup ? (ViewGroup) content.getChildAt(0) : content;
            if (root instanceof LinearLayout) {
                // In a LinearLayout the surface gets height 0 and weight 1, so it fills the space
                // the other children leave.
                root.addView(mSurfaceView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            } else if (root != null) {
                root.addView(mSurfaceView, 0);
            }
        }
    }

    /** Prepares the given file (nothing when empty) and starts it when autoPlay. */
    public void initLoad(String path, boolean autoPlay) {
        // The flag is stored before open because onPrepared reads it later, asynchronously.
        mAutoPlay = autoPlay;
        if (!TextUtils.isEmpty(path)) {
            open(path);
        }
    }

    /** Plays the file from its start. */
    public void startRePlayer(String path) {
        mAutoPlay = true;
        open(path);
    }

    /** Plays the file, going on from where it stands when it is already open. */
    public void startPlayer(String path) {
        // This resumes only when the same path is still open. A different path, or a path cleared
        // by destroy, reopens the file from the start.
        if (mMediaPlayer != null && path.equals(mPath)) {
            mMediaPlayer.start();
        } else {
            startRePlayer(path);
        }
    }

    public void destroy() {
        // Passing null removes every pending message and callback of the shared handler, including
        // those the owner posted.
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPath = null;
    }

    private void open(String path) {
        destroy();
        mPath = path;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(true);
        if (mHolder != null) {
            mMediaPlayer.setDisplay(mHolder);
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mAutoPlay) {
                    mp.start();
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            // prepareAsync returns at once; playback begins in onPrepared when mAutoPlay is set.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            // On a bad path or an unreadable file the player is released and mPath is cleared, so
            // a later startPlayer opens the file again from scratch.
            destroy();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder and the display keeps the player from drawing to a released surface;
        // surfaceCreated reattaches it.
        mHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
