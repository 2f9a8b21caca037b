package com.ixnedex.phoneshell.photoAlbumPreview.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnedex.phoneshell.photoAlbumPreview.PreviewAdapter;

import cn.jzvd.JzvdStd;

/**
 * Video page of the album preview: a JzvdStd whose start can be triggered by the housing key and
 * which reports playing / not playing to the preview's play-state icon.
 */
public class PreviewJzvd extends JzvdStd {
    private PreviewAdapter.OnPlayStateListener mOnPlayStateListener;

    public PreviewJzvd(Context context) {
        super(context);
    }

    public PreviewJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayStateListener(PreviewAdapter.OnPlayStateListener listener) {
        mOnPlayStateListener = listener;
    }

    /** Play / pause, the same as a tap on the start button. */
    @Override
    public void clickStart() {
        super.clickStart();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        notifyPlayState(true);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        notifyPlayState(false);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        notifyPlayState(false);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        notifyPlayState(false);
    }

    private void notifyPlayState(boolean isPlaying) {
        if (mOnPlayStateListener != null) {
            mOnPlayStateListener.onPlayState(isPlaying);
        }
    }
}
