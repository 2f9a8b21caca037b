/*
 * Lets the user manage use records synced from a Vapor device, filling in the hooks of the generic
 * synchronize screen it extends. The list is requested by posting an EventBus event. Timestamps
 * are loaded through the inherited log request, with a V2 flag chosen from the device type id.
 * Deleting a record first asks for confirmation, then sends a Bluetooth delete command keyed by
 * the record's start time. UI work coming from the Bluetooth callbacks is posted to the main
 * looper through mHandler.
 */
package com.zalvora.far.subluego.activity.device.vapor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUseReocrdSynchronizeActivity;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.DeviceUseRecordDetailAdapter;
import com.zalvora.far.subluego.bean.DeviceUseRecord;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.TimeStamp;
import com.zalvora.far.subluego.utils.deviceutils.historicalData.HistoricalDataCmd;
import com.zalvora.far.subluego.widget.dialog.DefaultTwoBtnDialog;
import com.hjq.toast.Toaster;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.Lg;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.util.List;

/**
 * Vapor 设备专属使用记录同步页面(负责删除一个使用记录)
 */
public class VaporUseRecordSynchronizeActivity extends DeviceUseReocrdSynchronizeActivity {

    /**
     * Read from the launch extras in onCreate; innerLoadTimeStamp calls equals on it, so the extra
     * must be present before timestamps are loaded.
     */
    private String deviceTypeId;
    /**
     * Built once in onCreate and reused for every delete; innerDelete replaces its listener each
     * time, so Submit always acts on the most recently tapped record.
     */
    DefaultTwoBtnDialog mDefaultTwoBtnDialog;

    /**
     * Puts both ids under the keys "deviceId" and "deviceTypeId"; only "deviceTypeId" is read in
     * this class.
     */
    public static void launch(String deviceId, String deviceTypeId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("deviceTypeId", deviceTypeId);
        ActivityHelper.changeActivity(bundle, VaporUseRecordSynchronizeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceTypeId = getIntent().getStringExtra("deviceTypeId");
        // Cancel and Delete labels plus the confirm title are set once here, since they never
        // change between deletes.
        mDefaultTwoBtnDialog = new DefaultTwoBtnDialog(this);
        mDefaultTwoBtnDialog.setCancel(getString(R.string.cancel)).setSubmit(getString(R.string.delete)).
                setTitle(getString(R.string.confirmDelete));
    }

    @Override
    public void getDeviceUseList() {
        // No direct request is made; the records arrive through whatever subscriber handles
        // DEVICE_VAPOR_USE_LIST.
        EventManager.post(EventType.DEVICE_VAPOR_USE_LIST); // 使用EventBus同步数据
    }

    @Override
    public void innerLoadTimeStamp() {
        // The V2 request is chosen only when the type id is exactly "vaporP" (case-sensitive);
        // every other id uses the default request.
        boolean isV2Device = false;
        if (deviceTypeId.equals("vaporP")) {
            isV2Device = true;
        }
        mLogRequest.logVaporGetTimeStamp(isV2Device, mDeviceId, new OnModelCallBack<List<TimeStamp>>() {
            @Override
            public void onResponse(List<TimeStamp> o) {
                // Cleared before adding, so a null or empty response leaves an empty list rather
                // than stale timestamps.
                mTimeStampList.clear();
                if (ListHelper.isValidCollection(o)) {
                    mTimeStampList.addAll(o);
                }
            }
        });
    }

    @Override
    public void innerDelete(final List<DeviceUseRecord.ModelBean.UseRecord> useRecords, final DeviceUseRecordDetailAdapter adapter,
                            final DeviceUseRecord.ModelBean.UseRecord useRecord, CommonViewHolder holder, final int position) {
        mDefaultTwoBtnDialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
            @Override
            public void onClickSubmit() {
                showDialog();
                // The start time string is sent as the delete key and must parse as a decimal int.
                HistoricalDataCmd.deleteRecordItem(Integer.parseInt(useRecord.getStartTime()), new BluetoothSendFailure() {
                    @Override
                    public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                        // On a send failure the loading dialog is closed and the error toast is
                        // posted; the list is left unchanged.
                        hideDialog();
                        showSendDataError();
                        Lg.i("onBluetoothSendFailure");
                    }
                }, new BluetoothSendReadCallBack() {
                    @Override
                    public boolean BluetoothSendReadData(byte[] bytes) {
                        hideDialog();
                        // Removing from the list and notifying the adapter run together on the
                        // main thread, so the adapter never sees a size that disagrees with
                        // useRecords.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toaster.show(R.string.delete_device);
                                useRecords.remove(position);
                                adapter.notifyItemRemoved(position);
                            }
                        });
                        Lg.i("BluetoothSendReadData");
                        return false;
                    }

                    @Override
                    public void BluetoothSendReadTimeout(byte[] bytes) {
                        // A read timeout is handled like a send failure: the dialog closes, an
                        // error is shown and the record stays.
                        hideDialog();
                        showSendDataError();
                        Lg.i("BluetoothSendReadTimeout");
                    }
                });
            }
        });
        mDefaultTwoBtnDialog.show();
    }

    /**
     * Posts the toast through mHandler so it can be called from the Bluetooth callbacks above.
     */
    private void showSendDataError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toaster.show(R.string.send_data_error);
            }
        });
    }

    /**
     * Bound to the main looper at construction, so every Runnable posted through it runs on the UI
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
}
