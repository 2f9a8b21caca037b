/*
 * Shows the About Us page, with a back control that finishes the activity and a label filled with
 * the installed app's versionName read from PackageManager.
 */
package com.zalvora.far.subluego.activity.my;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.gyf.immersionbar.ImmersionBar;

public class AboutUsActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView version_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes ahead
        // of the layout; the bars are then made transparent and given light status-bar mode.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_about_us);
        img_back = findViewById(R.id.back_layout);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        version_name = findViewById(R.id.version_name);
        PackageManager manager = getPackageManager();
        try {
            // If the package lookup fails, the exception is only printed and the label keeps the
            // text the layout gives it.
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version_name.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
