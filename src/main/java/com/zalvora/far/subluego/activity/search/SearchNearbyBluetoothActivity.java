/*
 * Scans for nearby Bluetooth LE devices through the shared BluetoothAppLayer, filters the named
 * results by the device family given in the "type" extra, and returns the chosen device's name and
 * MAC to the caller through setResult. initView registers this activity as a scan callback, drops
 * any live connection and starts a scan. onScanning collects named devices, onScanFinished filters
 * and dedupes them into the adapter's list, and a tap on a row checks the family before finishing.
 * While a scan runs, a 200 ms Timer ticks a shared counter; after 3000 ms it posts to
 * TimerHandler, which hides the loading dialog and stops the scan. The refresh icon clears both
 * lists and scans again.
 */
package com.zalvora.far.subluego.activity.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.NearByBluetoothAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.PermissionPageUtils;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.StringUtils.StringUtils;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.gyf.immersionbar.ImmersionBar;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleScanCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassDescription 搜索蓝牙设备界面
 */
public class SearchNearbyBluetoothActivity extends BaseActivity implements View.OnClickListener, OnBleScanCallback {

    private LinearLayout backlinearLayout;
    //蓝牙列表RecycleView
    private RecyclerView bluetoothRecycle;
    /**
     * Built over swiiorseabowlist, so changes to that list appear after notifyDataSetChanged.
     */
    private NearByBluetoothAdapter nearByBluetoothAdapter;

    private LoadingDialogN dialog;
    private LinearLayoutManager manager;
    private AlertDialog.Builder builder;
    /**
     * True while the dialog from openGPSDialog is up; either of its buttons clears it.
     */
    private boolean isDialogShow = false;
    private TextView tv_complete;
    private TextView no_data;
    BluetoothAppLayer bluetoothAppLayer;
    /**
     * Raw scan results with non-empty names, filled by onScanning. Only a refresh clears it.
     */
    private List<BleDevice> bleDeviceList = new ArrayList<>();
    /**
     * Filtered, deduped subset of bleDeviceList that the adapter shows; row positions in
     * onSelectClick index into it.
     */
    List<BleDevice> swiiorseabowlist = new ArrayList<>();
    private ImageView shuaxin;
    private String type;
    private String name;
    private String address;
    /**
     * Watchdog limits in milliseconds: each tick adds delay to timerIndex, so a scan is cut off
     * after timeout / delay = 15 ticks.
     */
    final long timeout = 3000;
    final long delay = 200;
    /**
     * timerIndex and isTimering are shared by the timer thread and onScanStarted, which both lock
     * on timerTask.
     */
    long timerIndex = 0;
    boolean isTimering = false;
    Timer timer = new Timer();
    /**
     * Never scheduled itself; onScanStarted schedules a wrapper that calls run(). Example: ticks
     * at 200, 400, ... ms; the tick that brings timerIndex to 3000 posts message 1 and cancels the
     * timer.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (timerTask) {
                timerIndex += delay;

                // Ends on timeout or when isTimering was cleared elsewhere, as onScanFinished does
                // with no devices; only the timeout case posts, so no stop message follows a scan
                // that already ended empty.
                if (timerIndex >= timeout || !isTimering) {
                    Log.e("timerIndex", "timerIndex:" + timerIndex);
                    if (isTimering) {
                        TimerHandler.sendEmptyMessage(1);
                    }
                    // Cancelling from inside its own task ends the repeating schedule; the next
                    // scan creates a new Timer.
                    timer.cancel();
                    isTimering = false;
                }
            }
        }
    };
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * dialog; it ignores msg.what and acts on any message.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (bluetoothAppLayer != null)
                bluetoothAppLayer.app_stopScan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_nearby_bluetooth);
        // Added to the application's activity list here; onDestroy removes it.
        BaseApplication.getInstance().addActivity(this);
        // Shown by onScanStarted and dismissed by TimerHandler when the watchdog fires.
        dialog = new LoadingDialogN(this, getResources().getString(R.string.saving_data));
        Intent intent = getIntent();
        // type picks the device family: "1" keeps names containing "Swii", "2" keeps "Seabow" or
        // "Navbow" but not "Navbow+", and "3" keeps "Navbow+". With a blank or other value nothing
        // is kept, so the list stays empty.
        type = intent.getStringExtra("type");
        initView();
    }

    /**
     * Opens a dialog whose positive button leads to the permission page for location; isDialogShow
     * is true until either button is pressed.
     */
    private void openGPSDialog() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.open_location_permisson))
                .setMessage(getResources().getString(R.string.open_gps))
                .setPositiveButton(getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new PermissionPageUtils(SearchNearbyBluetoothActivity.this).jumpPermissionPage();
                        isDialogShow = false;
                    }
                })
                .setNeutralButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        isDialogShow = false;
                    }
                }).show();
        isDialogShow = true;
    }

    private void initView() {
        shuaxin = (ImageView) findViewById(R.id.shuaxin);
        shuaxin.setOnClickListener(this);
        no_data = (TextView) findViewById(R.id.no_data);
        backlinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        backlinearLayout.setOnClickListener(this);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        // Hidden; its click handler only stops scanning and unregisters, without finishing.
        tv_complete.setVisibility(View.GONE);
        tv_complete.setOnClickListener(this);

        bluetoothAppLayer = BluetoothAppLayer.getInstance(getApplication());
        // Registered under the class name; every removeScanCall in this class passes the same key.
        bluetoothAppLayer.addScanCall(getClass().getName(), this);
        // With a live connection this disconnects first, then sets up the list, adapter and scan
        // as usual.
        if (bluetoothAppLayer.app_isConnect()) {
            bluetoothAppLayer.app_disconnect();
        }
        bluetoothRecycle = (RecyclerView) findViewById(R.id.lv_bluetooth);
        manager = new LinearLayoutManager(this);
        nearByBluetoothAdapter = new NearByBluetoothAdapter(this, swiiorseabowlist);
        bluetoothRecycle.setAdapter(nearByBluetoothAdapter);
        bluetoothRecycle.setLayoutManager(manager);
        // Started after the adapter and layout manager are attached; devices reach the shown list
        // only through onScanFinished.
        bluetoothAppLayer.app_scan();


        nearByBluetoothAdapter.setSelectClickListener(new NearByBluetoothAdapter.OnSelectItemClickListener() {
            @Override
            public void onSelectClick(int position) {
                // position indexes swiiorseabowlist, the list the adapter shows.
                name = swiiorseabowlist.get(position).getName();
                address = swiiorseabowlist.get(position).getMac();
                if (StringUtils.isNotBlank(type)) {
                    // Type "1" accepts only names containing "wii"; "bow" is checked first, so a
                    // name containing both is refused with a toast. A name containing neither does
                    // nothing.
                    if (type.equals("1")) {
                        if (name != null && !name.equals("")) {
                            if (name.contains("bow")) {
                                ToastUtil.showToast(SearchNearbyBluetoothActivity.this, R.string.select_swii_device);
                            } else if (name.contains("wii")) {
                                Intent intent = new Intent();
                                intent.putExtra("name", name);
                                intent.putExtra("address", address);
                                setResult(Activity.RESULT_OK, intent);
                                // Unregister and stop before finish so no more scan callbacks
                                // reach the finishing activity.
                                bluetoothAppLayer.removeScanCall(SearchNearbyBluetoothActivity.this.getClass().getName());
                                bluetoothAppLayer.app_stopScan();
                                finish();
                            }
                        }
                    } else if (type.equals("2")) {
                        if (name != null && !name.equals("")) {
                            if (name.contains("bow")) {
                                Intent intent = new Intent();
                                intent.putExtra("name", name);
                                intent.putExtra("address", address);
                                setResult(Activity.RESULT_OK, intent);
                                bluetoothAppLayer.removeScanCall(SearchNearbyBluetoothActivity.this.getClass().getName());
                                bluetoothAppLayer.app_stopScan();
                                finish();
                            } else if (name.contains("wii")) {
                                ToastUtil.showToast(SearchNearbyBluetoothActivity.this, R.string.select_seabow_device);
                            }
                        }
                    } else if (type.equals("3")) {
                        if (name != null && !name.equals("")) {
                            if (name.contains("bow")) {
                                Intent intent = new Intent();
                                intent.putExtra("name", name);
                                intent.putExtra("address", address);
                                setResult(Activity.RESULT_OK, intent);
                                bluetoothAppLayer.removeScanCall(SearchNearbyBluetoothActivity.this.getClass().getName());
                                bluetoothAppLayer.app_stopScan();
                                finish();
                            } else if (name.contains("wii")) {
                                ToastUtil.showToast(SearchNearbyBluetoothActivity.this, R.string.select_seabow_device);
                            }
                        }
                    }
                }
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                bluetoothAppLayer.app_stopScan();
                bluetoothAppLayer.removeScanCall(getClass().getName());
                finish();
                break;
            case R.id.tv_complete:
                bluetoothAppLayer.app_stopScan();
                bluetoothAppLayer.removeScanCall(getClass().getName());
                break;
            case R.id.shuaxin:
                // A refresh starts the list over: the new scan fills it again.
                bleDeviceList.clear();
                swiiorseabowlist.clear();
                nearByBluetoothAdapter.notifyDataSetChanged();
                no_data.setVisibility(View.GONE);
                bluetoothRecycle.setVisibility(View.VISIBLE);
                // Registers again because onPause and an empty onScanFinished both unregister the
                // callback.
                bluetoothAppLayer.addScanCall(getClass().getName(), this);
                bluetoothAppLayer.app_scan();
                break;

        }
    }


    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {
        // No named device was seen during the scan: end the watchdog without a stop message,
        // unregister, and show the hint dialog; only a refresh scans again.
        if (bleDeviceList.size() == 0) {
            isTimering = false;
            bluetoothAppLayer.removeScanCall(getClass().getName());
            new android.app.AlertDialog.Builder(this).setMessage(getResources().getString(R.string.turnOnGps))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            if (StringUtils.isNotBlank(type)) {
                if (type.equals("1")) {
                    // Matches are appended to swiiorseabowlist, which only a refresh clears.
                    for (int i = 0; i < bleDeviceList.size(); i++) {
                        BleDevice bleDevice = bleDeviceList.get(i);
                        String name = bleDevice.getName();
                        Log.e("swiiname", "" + name);
                        if (name.contains("Swii")) {
                            swiiorseabowlist.add(bleDevice);
                        }
                    }
                } else if (type.equals("2")) {
                    for (int i = 0; i < bleDeviceList.size(); i++) {
                        BleDevice bleDevice = bleDeviceList.get(i);
                        String name = bleDevice.getName();
                        Log.e("seabowname", "" + name);

                        // Example: "Navbow 02" is kept here, while "Navbow+ 01" is skipped and
                        // would match only type "3".
                        if (!name.contains("Navbow+")) {
                            if (name.contains("Seabow") || name.contains("Navbow")) {
                                swiiorseabowlist.add(bleDevice);
                            }
                        }

                    }
                } else if (type.equals("3")) {
                    for (int i = 0; i < bleDeviceList.size(); i++) {
                        BleDevice bleDevice = bleDeviceList.get(i);
                        String name = bleDevice.getName();
                        Log.e("seabowname", "" + name);

                        if (name.contains("Navbow+")) {
                            swiiorseabowlist.add(bleDevice);
                        }
                    }
                }
            }
            // Passes the list through a HashSet to drop entries that BleDevice's equals and
            // hashCode treat as the same; afterwards the order is the set's iteration order, not
            // scan order.
            HashSet h = new HashSet(swiiorseabowlist);
            swiiorseabowlist.clear();
            swiiorseabowlist.addAll(h);
            // Only hides the list; a refresh makes it visible again.
            if (swiiorseabowlist.size() == 0) {
                no_data.setVisibility(View.VISIBLE);
                bluetoothRecycle.setVisibility(View.GONE);
            }
            nearByBluetoothAdapter.setList(swiiorseabowlist);
            nearByBluetoothAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScanStarted(boolean success) {
        // Every scan start shows the loading dialog; the watchdog dismisses it.
        dialog.show();
        synchronized (timerTask) {
            // A scan that starts while the watchdog runs restarts the 3000 ms window instead of
            // adding a second timer.
            if (isTimering) {
                timerIndex = 0;
            } else {
                isTimering = true;
                timerIndex = 0;
                // The old Timer may already have cancelled itself; a second cancel has no effect,
                // and a fresh Timer is needed because a cancelled one refuses new schedules.
                timer.cancel();
                timer = new Timer();
                // A TimerTask is scheduled only once, so a later scan (refresh) runs the watchdog
                // through a new task.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerTask.run();
                    }
                }, delay, delay);
            }
        }
    }

    @Override
    public void onScanning(BleDevice result) {
        // Unnamed devices are dropped here, so the filters in onScanFinished can call contains on
        // every name.
        if (result.getName() != null && !result.getName().equals("")) {
            bleDeviceList.add(result);
        }
    }

    @Override
    public void onLeScan(BleDevice bleDevice) {
        String name = bleDevice.getName();
        if (name != null && !name.equals("")) {
            Log.e("Test", "onLeScan :" + name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Test", " :" + "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Test", "onLeScan :" + "onPause");
        // No scan runs while paused; onResume does not restart it, so after returning the user
        // must refresh.
        bluetoothAppLayer.app_stopScan();
        bluetoothAppLayer.removeScanCall(getClass().getName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeOneActivity(this);
        // Stops the watchdog so it cannot post to TimerHandler after the activity is gone.
        timer.cancel();
    }
}
