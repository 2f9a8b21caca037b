package com.zalvora.far.subluego.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evvotec.ActivityHelper;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.fragment.news.NewsFragment;

/**
 * The messages screen (interactions, notices, letters): hosts NewsFragment.
 */
public class NewsActivity extends BaseActivity {

    public static void launch() {
        ActivityHelper.changeActivity(NewsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new NewsFragment()).commit();
        }
    }
}
