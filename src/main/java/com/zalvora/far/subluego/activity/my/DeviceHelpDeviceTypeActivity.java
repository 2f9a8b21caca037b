/*
 * Lists device types for one help category (user manual, video tutorial or FAQ), chosen by the int
 * passed to launch. The type sets the action bar title and is given to the adapter before any data
 * arrives. The device type list itself is fetched the same way whatever the type is.
 */
package com.zalvora.far.subluego.activity.my;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.DeviceHelpDeviceTypeAdapter;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.DeviceTypeIdAndName;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;

import java.util.List;

public class DeviceHelpDeviceTypeActivity extends BaseActivity {
    /**
     * These are the values passed to launch and compared in setTitle; any other value leaves the
     * title unset.
     */
    public static int TYPE_USER_MANUAL=1725,TYPE_VIDEO_TUTORIAL=1726,TYPE_FAQ=1727;

    public static void launch(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ActivityHelper.changeActivity(bundle, DeviceHelpDeviceTypeActivity.class);
    }

    ActionBarHelper mActionBarHelper;
    RecyclerView mRecyclerView;
    DeviceHelpDeviceTypeAdapter mTypeAdapter;
    DeviceRequest mDeviceRequest = new DeviceRequest();

    int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_actionbar_list);

        // Falls back to -1 when the type extra is missing, a value that matches none of setTitle's
        // branches.
        mType = getIntent().getIntExtra("type", -1);
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setWhiteStyle();
        // Must follow the creation of mActionBarHelper, since setTitle writes through it.
        setTitle();

        mRecyclerView = findViewById(R.id.recycler);
        mTypeAdapter = new DeviceHelpDeviceTypeAdapter();
        mTypeAdapter.setType(mType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mTypeAdapter);

        // Called after the adapter is attached, because the response callback replaces the
        // adapter's data with setNewInstance.
        refresh();
    }

    public void refresh(){
        mDeviceRequest.getDeviceTypeIdAndNameList(new OnModelCallBack<List<DeviceTypeIdAndName>>() {
            @Override
            public void onResponse(List<DeviceTypeIdAndName> data) {
                mTypeAdapter.setNewInstance(data);
            }
        });
    }

    private void setTitle(){
        // For example, launch(TYPE_FAQ) stores 1727, which fails the first two checks and sets
        // R.string.FAQ in the third.
        if(mType==TYPE_USER_MANUAL){
            mActionBarHelper.setTitle(R.string.userManual);
        }else if(mType==TYPE_VIDEO_TUTORIAL){
            mActionBarHelper.setTitle(R.string.videoTutorial);
        }else if(mType==TYPE_FAQ){
            mActionBarHelper.setTitle(R.string.FAQ);
        }
    }

}
