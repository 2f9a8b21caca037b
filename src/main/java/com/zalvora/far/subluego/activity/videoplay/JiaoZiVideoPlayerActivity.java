/*
 * Plays one video with the JiaoZi player. onCreate reads the video and thumbnail URLs from the
 * launching intent. initView then hides the surrounding detail views, wraps the URL in a looping
 * data source and starts playback at once. The back key goes to the player first. Pause and
 * destroy both release every player, so leaving the screen ends playback instead of holding it.
 */
package com.zalvora.far.subluego.activity.videoplay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.jiaozivideoplayer.JZDataSource;
import com.jiaozivideoplayer.JzvdStd;

import java.util.LinkedHashMap;

public class JiaoZiVideoPlayerActivity  extends BaseActivity {
    private JzvdStd jiaozivideoplayer;
    private String videoUrl = "";
    private String thumilurl = "";
    private LinearLayout show_info_layout,post_detail_bottom_video;
    private View view_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_jiaozi_video_player);
        videoUrl = getIntent().getStringExtra("videourl");
        thumilurl = getIntent().getStringExtra("thumbnailUrl");
        initView();
    }

    private void initView(){
        show_info_layout = findViewById(R.id.show_info_layout);
        post_detail_bottom_video = findViewById(R.id.post_detail_bottom_video);
        view_line = findViewById(R.id.view_line);
        // The layout also carries an info block, a bottom bar and a divider line that this screen
        // does not fill, so all three are hidden.
        show_info_layout.setVisibility(View.GONE);
        post_detail_bottom_video.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
        jiaozivideoplayer = findViewById(R.id.jiaozivideoplayer);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The player gets the URL returned by the application's proxy rather than the raw intent
        // value; the map holds exactly one quality entry, which index 0 below selects.
        map.put("高清", BaseApplication.getProxy(JiaoZiVideoPlayerActivity.this).getProxyUrl(videoUrl));
        JZDataSource jzDataSource = new JZDataSource(map, "");
        jzDataSource.looping = true;
        jzDataSource.currentUrlIndex = 0;
        jzDataSource.headerMap.put("key", "value");
        jiaozivideoplayer.setUp(jzDataSource, 0);
        Glide.with(mContext).load(thumilurl).into(jiaozivideoplayer.posterImageView);
        jiaozivideoplayer.startVideo();
    }


    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the key itself, and in that case the
        // activity must stay open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
    }
}
