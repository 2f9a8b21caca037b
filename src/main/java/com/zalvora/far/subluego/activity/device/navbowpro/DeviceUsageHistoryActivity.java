/*
 * Shows the device usage records kept for one device, with controls to sync more and to clear
 * them. The device id arrives through launch and is only passed on to the sync screen. setChoice
 * places a single LogListFragment in the container, adding it the first time and showing it
 * afterwards. Delete first checks the local record directory for files. If there are any and the
 * user confirms, it sends an app-internal "deleteAllUseReocrd" broadcast; this activity removes no
 * files itself.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appConfig.DeviceConfig;
import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.fragment.device.LogListFragment;
import com.zalvora.far.subluego.utils.DeviceUseRecordFileUtils;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.evvotec.ActivityHelper;

import java.io.File;
import java.util.ArrayList;

public class DeviceUsageHistoryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mbackLayout;
    private LinearLayout daoru_layout;
    TextView mImportView;
    /**
     * Set from the "deviceId" extra in onCreate and used only when opening the sync screen.
     */
    public  String mDeviceId;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private LogListFragment recordFragment;
    private LinearLayout deleteAlldevice;
    /**
     * Packs the id under "deviceId", the same key onCreate reads, and starts the activity through
     * ActivityHelper.
     */
    public static void launch(String deviceId){

        Bundle bundle = new Bundle();
        bundle.putString("deviceId",deviceId);
        ActivityHelper.changeActivity(bundle,DeviceUsageHistoryActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_use_navbowpro);
        mDeviceId = getIntent().getStringExtra("deviceId");
        // The fragment manager must be set before initView, because initView calls setChoice,
        // which opens a transaction on it.
        fragmentManager = getSupportFragmentManager();
        initView();
    }
    private void initView() {
        deleteAlldevice = findViewById(R.id.delete_layout);
        deleteAlldevice.setOnClickListener(this);

        mbackLayout = findViewById(R.id.back_layout);
        mbackLayout.setOnClickListener(this);

        daoru_layout=findViewById(R.id.daoru_layout);
        daoru_layout.setOnClickListener(this);
        // The body of setChoice never reads its argument, so any index shows the same record list.
        setChoice(2);
    }



    /**
     * The first call creates and adds the fragment; later calls hide it and then show the same
     * instance, so it is never added twice.
     */
    private void setChoice(int index) {
        //1. 开启事务
        transaction = fragmentManager.beginTransaction();
        //2. 隐藏所有fragment
        HideFragment(transaction);
        StatusBarUtil.StatusBarLightMode(DeviceUsageHistoryActivity.this);
        //3. 根据下标显示对应fragment
            if (recordFragment == null) {
                recordFragment = new LogListFragment();
                transaction.add(R.id.main_ll_fragment, recordFragment);
            } else {
                transaction.show(recordFragment);

            }

        //4. 提交下面任务


        transaction.commit();
    }

    private void HideFragment(FragmentTransaction transaction) {
        //如果存在，则分别隐藏
            if (recordFragment != null)
                transaction.hide(recordFragment);
    }
    /**
     * The double-click guard stops quick repeated taps from opening the sync screen more than
     * once.
     */
    public void changeImportPage()
    {
        if(!NoDoubleClickUtils.isDoubleClick())
        {
            DeviceUseReocrdSynchronizeActivity.launch(mDeviceId);
        }
    }

    PromptDialog promptDialog =null;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case  R.id.daoru_layout://同步数据
                changeImportPage();
                break;
            case R.id.delete_layout:
                if(!NoDoubleClickUtils.isDoubleClick())
                {

                    // Creating the directory when it is missing means the listing below runs on an
                    // existing folder; a new, empty folder yields zero files and leads to the
                    // toast.
                    File file = new File(DeviceConfig.userecordpath);
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    java.util.List<String> filespath2 = DeviceUseRecordFileUtils.getFilespath(DeviceConfig.userecordpath);
                    // The confirmation dialog appears only when at least one synced record file
                    // exists.
                    if(filespath2.size()>0){
                        promptDialog = new PromptDialog(this);
                        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING) .setAnimationEnable(true)
                                .setTitleText(getResources().getString(R.string.prompt))
                                .setContentText("是否清空同步到本地的设备使用数据?")
                                .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setAction("deleteAllUseReocrd");
                                        // Setting the package limits delivery of the clear request
                                        // to receivers inside this app.
                                        intent.setPackage(getPackageName());
                                        sendBroadcast(intent);

                                    }
                                }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        // The dialog cannot be dismissed by Back or an outside touch, so the user
                        // has to choose sure or cancel.
                        promptDialog.setCancelable(false);
                        promptDialog.setCanceledOnTouchOutside(false);
                    }else{
                        ToastUtil.showToast(DeviceUsageHistoryActivity.this,"暂无已同步的数据");
                    }
                }
                break;
        }
    }

}
