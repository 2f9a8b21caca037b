/*
 * Hosts LogListFragment in R.id.container under a white action bar titled with the record log
 * string; launch passes no extras.
 */
package com.zalvora.far.subluego.activity.log;

import android.os.Bundle;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.fragment.device.LogListFragment;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;

public class LogListActivity extends BaseActivity {

    public static void launch() {
        ActivityHelper.changeActivity(null, LogListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_log_list);
        ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.setWhiteStyle();
        actionBarHelper.setTitle(R.string.record_log);
        // replace rather than add, so after the activity is recreated the container still holds a
        // single fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, LogListFragment.newInstance()).commit();
    }
}
