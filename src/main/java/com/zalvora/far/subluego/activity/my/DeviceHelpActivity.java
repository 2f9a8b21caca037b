/*
 * Device help screen showing a white action bar titled device_help over a vertical list whose rows
 * come from DeviceHelpAdapter; this activity makes no request of its own.
 */
package com.zalvora.far.subluego.activity.my;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.DeviceHelpAdapter;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;

public class DeviceHelpActivity extends BaseActivity {


    public static void launch() {
        // Passes a null bundle, so the activity starts without extras.
        ActivityHelper.changeActivity(null, DeviceHelpActivity.class);
    }

    ActionBarHelper mActionBarHelper;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_actionbar_list);

        mActionBarHelper=new ActionBarHelper(this);
        mActionBarHelper.setWhiteStyle().setTitle(R.string.device_help);

        mRecyclerView=findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new DeviceHelpAdapter());
    }

}
