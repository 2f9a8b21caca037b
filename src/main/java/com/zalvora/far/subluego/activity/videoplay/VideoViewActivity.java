/*
 * Plays a local file or a remote URI in a plain VideoView with a back button. launch packs the
 * path into a bundle for ActivityHelper, and onCreate reads it back under the same "videopath"
 * key. onCreate then wires the back button, and setupVideo registers the listeners and sets the
 * source; playback begins only when the prepared callback fires. Completion, error, the back
 * button and destroy all end in stopPlaybackVideo, while resume and pause only toggle the existing
 * playback.
 */
package com.zalvora.far.subluego.activity.videoplay;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.evvotec.ActivityHelper;

import java.io.File;

public class VideoViewActivity extends BaseActivity {
    private String videopath;
    private VideoView mVideoView;
    private ImageView backImageview;

    public static void launch(String videopath){
        Bundle bundle = new Bundle();
        bundle.putString("videopath",videopath);
        ActivityHelper.changeActivity(bundle, VideoViewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        this.videopath = getIntent().getStringExtra("videopath");
        Log.i("mediadebug","onCreate: " + this.videopath);

        initView();
        setupVideo();
    }

    private void initView(){
        backImageview =  findViewById(R.id.back_imageview);
        backImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaybackVideo();
                finish();
            }
        });
        mVideoView = findViewById(R.id.videoView);
    }

    private void setupVideo() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaybackVideo();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                stopPlaybackVideo();
                return true;
            }
        });
        try {
            Log.e("parse",Uri.parse(videopath)+"");
            Uri uri = Uri.fromFile(new File(videopath));
            Log.e("uri",uri+"");
            // A path that names an existing file is played through a file URI; anything else, such
            // as a network URL, goes to Uri.parse unchanged. A null path throws inside new File,
            // the catch swallows it, and the view is left without a source.
            boolean isExist = new File(videopath).exists();
            if(isExist){
                mVideoView.setVideoURI(uri);
            }else{
                mVideoView.setVideoURI(Uri.parse(videopath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a view that is not already playing is resumed, so coming back to the screen leaves
        // running playback alone.
        if (!mVideoView.isPlaying()) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
    }

    // 关闭播放视频
    private void stopPlaybackVideo() {
        // Several paths reach this, including destroy after the back button or a completion has
        // already stopped playback, so failures are printed and swallowed to let finish and
        // teardown continue.
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
