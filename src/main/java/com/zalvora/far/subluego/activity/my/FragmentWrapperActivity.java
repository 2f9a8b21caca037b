/*
 * Shows one of the logged-in user's own post lists in a bare container built in code. launch puts
 * the list type into a Bundle extra, and onCreate reads it back and adds either the video or the
 * image fragment for the stored uid.
 */
package com.zalvora.far.subluego.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.evvotec.ActivityHelper;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.fragment.my.OtherPeopleImageFragment;
import com.zalvora.far.subluego.fragment.my.OtherPeopleVideoFragment;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;

/**
 * Shows one of the logged-in user's own post lists on a screen of its own: TYPE_IMAGE the image
 * posts, TYPE_VIDEO the video posts.
 */
public class FragmentWrapperActivity extends BaseActivity {
    public static final int TYPE_IMAGE = 1353;
    public static final int TYPE_VIDEO = 1354;
    private static final String EXTRA_TYPE = "type";

    /**
     * Any int other than TYPE_VIDEO opens the image list, because onCreate checks only for
     * TYPE_VIDEO.
     */
    public static void launch(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        ActivityHelper.changeActivity(bundle, FragmentWrapperActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction finds its container by id, so a view built in code needs a
        // generated id here.
        container.setId(View.generateViewId());
        container.setFitsSystemWindows(true);
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            String uid = SpUtilSup.getUid();
            // A missing extra reads as TYPE_IMAGE. For example, 1354 picks the video fragment,
            // while 1353 or 0 picks the image fragment.
            Fragment fragment = getIntent().getIntExtra(EXTRA_TYPE, TYPE_IMAGE) == TYPE_VIDEO
                    ? OtherPeopleVideoFragment.newInstance(uid) : OtherPeopleImageFragment.newInstance(uid);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
