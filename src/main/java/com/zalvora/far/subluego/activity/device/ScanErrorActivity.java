/*
 * Help page shown when a scan finds no devices: launch starts it from the application context with
 * no extras, and onCreate sets the layout and styles the action bar.
 */
package com.zalvora.far.subluego.activity.device;

import android.os.Bundle;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;

/**
 * Function:扫描不到设备时的提示页
 */
public class ScanErrorActivity extends BaseActivity {
    ActionBarHelper mActionBarHelper;

    public static void launch() {
        // Passes the application instance as the context, so callers need no Activity reference to
        // open this page.
        ActivityHelper.changeActivity(BaseApplication.getInstance(), null, ScanErrorActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_scan_error);
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setTitle(getString(R.string.scan_no_devices_how));
        // Chained calls on the same helper give a white background, a grey back icon and a dark
        // title at size 14.
        mActionBarHelper
                .setBackground(R.color.white)
                .setBackMenu(R.mipmap.img_back_gray)
                .setTitleColor(R.color.color_333)
                .setTitleSize(14);
    }
}
