/*
 * Shows the device log list, but first uploads any locally cached logs that failed to upload
 * earlier. Once the network check passes, checkLocalLog asks H1LogHelper for cached logs: if there
 * are some, it shows the loading layout and starts sending them, and the log list appears only
 * when the LOG_LOCAL_UPLOAD_COMPLETE event reaches onEventMessageMain; if there are none, the list
 * is shown at once. Both paths go through setChoice(2), which hides every fragment and then adds
 * or re-shows LogListFragment in a single transaction. fragmentManager and the views must be set
 * up before checkNet runs, because its callback may reach setChoice straight away.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.NoWifiActivity;
import com.zalvora.far.subluego.bean.persist.H1LogHelper;
import com.zalvora.far.subluego.fragment.device.LogListFragment;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ListHelper;

/**
 * @description 日志同步界面
 */
public class DeviceUseRecordSyncedActivity extends NoWifiActivity implements View.OnClickListener {
    String TAG = "DeviceUseRecordSyncedActivity";
    private LinearLayout mbackLayout;

    /**
     * Passes no bundle, because this screen reads no extras.
     */
    public static void launch() {
        ActivityHelper.changeActivity(null, DeviceUseRecordSyncedActivity.class);
    }

    private FragmentManager fragmentManager;

    /**
     * 事务
     */
    private FragmentTransaction transaction;

    /**
     * 日志同步
     */
    LogListFragment mLogListFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initView because the network callback can call setChoice, which needs
        // the manager, during onCreate.
        fragmentManager = getSupportFragmentManager();

        initView();
    }

    /**
     * 加载中布局
     */
    RelativeLayout mLoadLayout;

    TextView mLoadView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_use_history;
    }

    private void initView() {
        // The loading views are looked up before checkNet because checkLocalLog toggles
        // mLoadLayout.
        mLoadLayout = findViewById(R.id.loadLayout);
        mLoadView = findViewById(R.id.loadText);
        mbackLayout = findViewById(R.id.back_layout);
        mbackLayout.setOnClickListener(this);
        // Nothing is loaded unless the network check reports a normal status, so with no network
        // neither the upload nor the list starts.
        checkNet(new OnNetworkStatusNormalListener() {
            @Override
            public void onNetworkStatusNormal() {
                checkLocalLog();
            }
        });
    }


    /**
     * 检查本地缓存
     */
    public void checkLocalLog() {

            //查询上传失败的日志
            if (ListHelper.isValidCollection(H1LogHelper.findList())) {
                //有缓存
                mLoadLayout.setVisibility(View.VISIBLE);
                // The loading layout stays visible until the upload-complete event arrives and
                // hides it.
                H1LogHelper.getInstance().send();
            } else {
                // With no cached logs the list is shown directly, so no event has to be waited
                // for.
                setChoice(2);
                mLoadLayout.setVisibility(View.GONE);
            }

    }

    @Override
    public void onEventMessageMain(EventMessage message) {
        super.onEventMessageMain(message);
        // Other event types go only to the superclass handling above.
        if (message.getType() == EventType.LOG_LOCAL_UPLOAD_COMPLETE) {
            setChoice(2);
            mLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * fragment切换
     */
    private void setChoice(int index) {
        // A new transaction is begun on each call because a committed transaction cannot be
        // committed again.
        transaction = fragmentManager.beginTransaction();
        //隐藏所有fragment
        HideFragment(transaction);
        //更改状态栏文字为黑色
        StatusBarUtil.StatusBarLightMode(this);
        // Only index 2 is handled; any other index commits a transaction that only hides
        // fragments.
        switch (index) {
            case 2:
                // The first call adds a new instance and later calls re-show it, so a repeated
                // completion event does not stack a second LogListFragment.
                if (mLogListFragment == null) {
                    //如果LogListFragment为空，则创建一个并添加到界面上
                    mLogListFragment = LogListFragment.newInstance();
                    transaction.add(R.id.main_ll_fragment, mLogListFragment);
                } else {
                    //如果LogListFragment不为空，则直接将它显示出来
                    transaction.show(mLogListFragment);
                }
                break;
        }
        // Commits the hide and the add or show together, so the screen never shows two fragments
        // at once.
        transaction.commit();

    }

    /**
     * 隐藏所有Fragment
     */
    private void HideFragment(FragmentTransaction transaction) {
        // Before the first add there is nothing to hide, so the null check keeps hide from
        // receiving a null fragment.
        if (mLogListFragment != null) {
            transaction.hide(mLogListFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so only that id is matched.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }
}
