/*
 * Lets the user share one device-use log as either a long image or a quality image, one tab for
 * each. onCreate reads the LogDetail and the activity, water-flow, animal and weather strings from
 * the intent, and then opens the long-image tab. setChoice hides both fragments, resets both tab
 * styles, then highlights the chosen tab and adds or shows its fragment in one transaction. Each
 * fragment is created only on its first selection and receives its data once through setArguments.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.fragment.device.UseLogShareLongImageFragment;
import com.zalvora.far.subluego.fragment.device.UseLogShareQualityImageFragment2;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.evvotec.DirHelper;

public class DeviceUseLogShareActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backlayout;
    private LinearLayout longImageLayout;
    private LinearLayout qualityImageLayout;
    private TextView long_tv;
    private TextView quality_tv;
    private View long_view;
    private View quality_view;
    private UseLogShareLongImageFragment longImageFragment;
    private UseLogShareQualityImageFragment2 mQualityImageFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    LogDetail mLogDetail;
    private String activity;
    private String waterFlow;
    private String animal;
    private String weather;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DirHelper.checkOpenDCIM();

        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_device_uselog_share);


        // Read once here and only passed on: the long-image fragment receives all five values, and
        // the quality fragment receives only the log under "response".
        mLogDetail = (LogDetail) getIntent().getSerializableExtra("logDetail");
        activity = getIntent().getStringExtra("activity");
        waterFlow = getIntent().getStringExtra("waterFlow");
        animal=getIntent().getStringExtra("animal");
        weather=getIntent().getStringExtra("weather");
        // Must be set before initView, since initView immediately calls setChoice(1), which begins
        // a transaction.
        fragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        backlayout = (LinearLayout) findViewById(R.id.back_layout);
        backlayout.setOnClickListener(this);
        longImageLayout = (LinearLayout) findViewById(R.id.long_layout);
        longImageLayout.setOnClickListener(this);
        qualityImageLayout = (LinearLayout) findViewById(R.id.quality_layout);
        qualityImageLayout.setOnClickListener(this);

        long_tv = (TextView) findViewById(R.id.long_tv);
        quality_tv = (TextView) findViewById(R.id.quality_tv);
        long_view = findViewById(R.id.long_view);
        quality_view = findViewById(R.id.quality_view);
        // Opens on the long-image tab.
        setChoice(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.long_layout:
                setChoice(1);
                break;
            case R.id.quality_layout:
                setChoice(2);
                break;

        }
    }

    /**
     * Expects 1 or 2; any other index leaves both fragments hidden and both tabs in the unselected
     * style, and still commits the transaction.
     */
    public void setChoice(int index) {
        //1. 开启事务
        transaction = fragmentManager.beginTransaction();
        //2. 隐藏所有fragment
        HideFragment(transaction);
        //3. 清楚所有选项的状态
        clearChioce();
        //4. 根据下标显示对应fragment
        switch (index) {
            case 1://长图分享
                long_tv.setTextColor(getResources().getColor(R.color.color_333));
                long_view.setVisibility(View.VISIBLE);
                quality_tv.setTextColor(getResources().getColor(R.color.share_switch));
                quality_view.setVisibility(View.GONE);
                // The bundle is built only when the fragment is first created, so it carries the
                // field values as they were at that moment.
                if (longImageFragment == null) {
                    longImageFragment = new UseLogShareLongImageFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("activity",activity);
                    bundle.putString("waterFlow",waterFlow);
                    bundle.putString("animal",animal);
                    bundle.putString("weather",weather);
                    bundle.putSerializable("response",mLogDetail);
                    longImageFragment.setArguments(bundle);
                    transaction.add(R.id.main_ll_fragment, longImageFragment);
                } else {
                    transaction.show(longImageFragment);
                }
                break;
            // The quality tab is highlighted with the same colour and underline as the long tab,
            // and its fragment gets the LogDetail only.
            case 2:
                quality_tv.setTextColor(getResources().getColor(R.color.color_333));
                quality_view.setVisibility(View.VISIBLE);
                long_tv.setTextColor(getResources().getColor(R.color.share_switch));
                long_view.setVisibility(View.GONE);
                if (mQualityImageFragment == null) {
                    mQualityImageFragment = new UseLogShareQualityImageFragment2();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("response",mLogDetail);
                    mQualityImageFragment.setArguments(bundle);
                    transaction.add(R.id.main_ll_fragment, mQualityImageFragment);
                } else {
                    transaction.show(mQualityImageFragment);
                }
                break;

        }

        transaction.commit();
    }

    /**
     * Sets both tabs to the unselected colour and hides both underlines before the chosen tab is
     * highlighted again.
     */
    private void clearChioce() {
        long_tv.setTextColor(getResources().getColor(R.color.share_switch));
        quality_tv.setTextColor(getResources().getColor(R.color.share_switch));
        long_view.setVisibility(View.GONE);
        quality_view.setVisibility(View.GONE);
    }

    /**
     * Hiding every fragment that exists before the add or show means at most one fragment is
     * visible after the commit.
     */
    private void HideFragment(FragmentTransaction transaction) {
        //如果存在，则分别隐藏
        if (longImageFragment != null)
            transaction.hide(longImageFragment);

        if (mQualityImageFragment != null)
            transaction.hide(mQualityImageFragment);

    }



}
