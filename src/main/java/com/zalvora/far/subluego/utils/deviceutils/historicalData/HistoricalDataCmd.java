/*
 * Sends usage-history commands to the device and reacts when a read fails or times out.
 * getUseRecordDetail requests the record for a log ID and passes a timeout scaled from the usage
 * time along with a read callback. On a send failure or read timeout it broadcasts a ReadTimeout
 * intent limited to the app's package and shows an error toast; only the timeout path also
 * finishes the activity. deleteRecordItem sends a delete for a log ID and leaves failure and read
 * handling to callbacks from the caller. All calls share one main-thread Handler, so the toast
 * runs on the UI thread whatever thread a callback arrives on.
 */
package com.zalvora.far.subluego.utils.deviceutils.historicalData;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalvora.far.subluego.R;
import com.hjq.toast.Toaster;
import com.evvotec.Lg;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.ixnedex.toolslib.StringTools.StringTools;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataParameter;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataService;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.LinkedHashMap;

public class HistoricalDataCmd {
    /**
     * This handler is built once on the main Looper. Creating it does not need the class-loading
     * thread to have a Looper, and every Runnable posted to it runs on the UI thread.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /** 同步详细使用记录 */
    public static void getUseRecordDetail(int time, int logID, BluetoothGattCharacteristic characteristic, Activity activity) {
        Lg.i("使用时间", time + "");
        Lg.i("时间戳", logID + "");
        // read timeout in milliseconds, grows with the usage time
        final int TIME_OUT_TIME = (((time / 30) + 60) * 1000);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The record is chosen by logID, sent under the Time parameter name; the time argument
        // only affects the timeout and the logs.
        map.put(HistoricalDataParameter.Time.getJsonValueName(), logID);
        JsonData getUseRecordMessage = new JsonData(ProtocolType.cmd, NodeType.historicalData, HistoricalDataService.getUseRecord.getJsonValueName(), map);
        JsonParameter jsonParameter = new JsonParameter(getUseRecordMessage);
        Lg.i("getUseRecordDetail", jsonParameter.toJSONArrayString());
        byte[] setWordsData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        Lg.i("getUseRecordDetail 发送的指令 转Byte", StringTools.bytesToHexString(setWordsData));
        // This overload also takes TIME_OUT_TIME and the read callback below, whose
        // BluetoothSendReadTimeout handles the case where that time runs out.
        BluetoothAppLayer.getInstance().app_sendData(setWordsData, true, characteristic, true,
                new BluetoothSendSuccess() {
                    @Override
                    public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    }
                },
                new BluetoothSendFailure() {
                    @Override
                    public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                        Lg.i("获取历史记录蓝牙数据发送失败");
                        // The failure path sends the same ReadTimeout broadcast as the timeout
                        // path, but it leaves the activity open.
                        Intent intent = new Intent();
                        intent.setAction("ReadTimeout");
                        // setPackage limits delivery to receivers inside this app's own package.
                        intent.setPackage(activity.getPackageName());
                        activity.sendBroadcast(intent);
                        showSendDataError();
                    }
                }, TIME_OUT_TIME,
                new BluetoothSendReadCallBack() {
                    @Override
                    public boolean BluetoothSendReadData(byte[] bytes) {
                        // This callback ignores the received bytes and always returns false.
                        return false;
                    }

                    @Override
                    public void BluetoothSendReadTimeout(byte[] bytes) {
                        Lg.i("获取同步详细数据超时BluetoothSendReadTimeout");
                        // finish() only asks for the activity to close, so the activity can still
                        // supply its package name and send the broadcast right after.
                        activity.finish();
                        Intent intent = new Intent();
                        intent.setAction("ReadTimeout");
                        intent.setPackage(activity.getPackageName());
                        activity.sendBroadcast(intent);
                        showSendDataError();
                    }
                });
    }

    /**
     * 删除一条使用记录
     */
    public static void deleteRecordItem(int logId, BluetoothSendFailure mBluetoothSendFailure,
                                        BluetoothSendReadCallBack mBluetoothSendReadCallBack) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(HistoricalDataParameter.Time.getJsonValueName(), logId);
        JsonData getUseRecordMessage = new JsonData(ProtocolType.cmd, NodeType.historicalData, HistoricalDataService.delUseRecord.getJsonValueName(), map);
        JsonParameter jsonParameter = new JsonParameter(getUseRecordMessage);
        Lg.i("deleteRecordItem", jsonParameter.toJSONArrayString());
        byte[] setWordsData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        Lg.i("deleteRecordItem 发送的指令 转Byte", StringTools.bytesToHexString(setWordsData));
        // This call uses the layer's current send characteristic rather than one passed in, so the
        // caller supplies only the log ID and the callbacks.
        BluetoothAppLayer.getInstance().app_sendData(setWordsData, true, BluetoothAppLayer.getInstance().app_getSendCharacteristic(),
                true,
                new BluetoothSendSuccess() {
                    @Override
                    public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                        Lg.i("deleteRecordItem onBluetoothSendSuccess");
                    }
                },
                mBluetoothSendFailure,
                //超时时间:毫秒
                30 * 1000L,
                mBluetoothSendReadCallBack);
    }

    /**
     * 发送数据错误   发到主线程执行  防止直接在子线程终点异常
     */
    private static void showSendDataError() {
        // Each call posts a new Runnable, so a failure followed by a timeout shows the toast
        // twice.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toaster.show(R.string.send_data_error);
            }
        });
    }
}
