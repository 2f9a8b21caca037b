/*
 * Titan version of the use-record sync screen, filling in hooks of
 * DeviceUseReocrdSynchronizeActivity. The record list is requested by posting an event, timestamps
 * are loaded from mLogRequest into mTimeStampList, and a record is deleted only after confirmation
 * in a dialog, by sending a Bluetooth delete command. Toasts and the list removal that follow the
 * Bluetooth replies are posted through mHandler, which runs on the main looper.
 */
package com.zalvora.far.subluego.activity.device.titan;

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
 * @description 使用记录同步
 */
public class TitanUseRecordSynchronizeActivity extends DeviceUseReocrdSynchronizeActivity {

    public static void launch(String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        ActivityHelper.changeActivity(bundle, TitanUseRecordSynchronizeActivity.class);
    }

    DefaultTwoBtnDialog mDefaultTwoBtnDialog;
    /**
     * Bound to the main looper so that toasts and adapter changes started from Bluetooth callbacks
     * run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created and labelled once here; innerDelete only replaces its click
        // listener before each show.
        mDefaultTwoBtnDialog = new DefaultTwoBtnDialog(TitanUseRecordSynchronizeActivity.this);
        mDefaultTwoBtnDialog.setCancel(getString(R.string.cancel))
                .setSubmit(getString(R.string.delete))
                .setTitle(getString(R.string.confirmDelete));
    }

    @Override
    public void getDeviceUseList() {
        // Only posts the request; the list is delivered through the event system and not returned
        // here.
        EventManager.post(EventType.DEVICE_TITAN_USE_LIST);
    }

    @Override
    public void innerLoadTimeStamp() {
        mLogRequest.logGetTimeStamp(mDeviceId, new OnModelCallBack<List<TimeStamp>>() {
            @Override
            public void onResponse(List<TimeStamp> models) {
                // Cleared first so that each response replaces the old timestamps; a null or empty
                // response leaves the list empty.
                mTimeStampList.clear();
                if (ListHelper.isValidCollection(models)) {
                    mTimeStampList.addAll(models);
                }
            }
        });
    }

    @Override
    public void innerDelete(final List<DeviceUseRecord.ModelBean.UseRecord> useRecords, final DeviceUseRecordDetailAdapter adapter, final DeviceUseRecord.ModelBean.UseRecord useRecord, CommonViewHolder holder, final int position) {
        // The listener is replaced on every call, so a confirmation always acts on the record and
        // position of the item tapped last.
        mDefaultTwoBtnDialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
            @Override
            public void onClickSubmit() {
                showDialog();
                // The record's start time, parsed as an integer, identifies which record the
                // device deletes; a non-numeric start time throws NumberFormatException before
                // anything is sent.
                HistoricalDataCmd.deleteRecordItem(Integer.parseInt(useRecord.getStartTime()), new BluetoothSendFailure() {
                    @Override
                    public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                        // A send failure and a read timeout both close the progress dialog and
                        // show the same error toast.
                        hideDialog();
                        showSendDataError();
                        Lg.i("onBluetoothSendFailure");
                    }
                }, new BluetoothSendReadCallBack() {
                    @Override
                    public void BluetoothSendReadTimeout(byte[] bytes) {
                        hideDialog();
                        showSendDataError();
                        Lg.i("BluetoothSendReadTimeout");
                    }

                    @Override
                    public boolean BluetoothSendReadData(byte[] bytes) {
                        // Only after the device answers is the item removed from the local list,
                        // and the adapter is told its position so the row animates out.
                        hideDialog();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toaster.show(R.string.delete_device);
                                // Removes by the position captured when the delete was requested,
                                // so the list must not have shifted in between.
                                useRecords.remove(position);
                                adapter.notifyItemRemoved(position);
                            }
                        });
                        Lg.i("BluetoothSendReadData");
                        return false;
                    }
                });
            }
        });
        mDefaultTwoBtnDialog.show();
    }

    /**
     * Posted to the main-thread handler because it is called from Bluetooth failure and timeout
     * callbacks.
     */
    private void showSendDataError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toaster.show(R.string.send_data_error);
            }
        });
    }

}
