/*
 * Sends two historical-data requests to the device over Bluetooth: a use-record detail request
 * keyed by a time value, and a use-record list request. Each method builds a JsonData command and
 * wraps it in a JsonParameter. It turns that into bytes with toBinaryArray and
 * ListHelper.getBytes, then hands the bytes to BluetoothAppLayer.app_sendData with success,
 * failure and read callbacks. Send failures and read timeouts post a message to one static Handler
 * that shows the send-error toast. A read timeout also finishes the given activity and broadcasts
 * a "ReadTimeout" intent limited to the app's own package.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataParameter;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataService;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceUseRecordUtils2 {
    /**
     * Shared by both methods. It is built with the no-argument constructor, so it posts to the
     * Looper of the thread that first initialises this class. Code 1 (send failure) and code 2
     * (read timeout) show the same send_data_error toast, and any other code is ignored.
     */
    static Handler blconnecthandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }else if(msg.what==2){
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        }
    };
    /**
     * The read timeout grows with cishu, while time is the only value placed in the request's
     * parameter map. The request goes out once, and any outcome after that comes back through the
     * three callbacks below.
     */
    public static void getUseRecordDetail(boolean isAppType, StCmd stCmd, int cishu, int time, List<Object> parList, Map<String, Object> parMap, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic writerNotifyCharacteristic, Activity activity) {
        // Integer division happens before the multiply, so the timeout rises by one second per
        // full 30 of cishu: cishu = 95 gives 95/30 = 3, so (60+3)*1000 = 63000 ms. Any cishu from
        // 0 to 29 gives 60000 ms.
        int timer=(60+cishu/30)*1000;
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap();
        hashMap.put(HistoricalDataParameter.Time.getJsonValueName(), time);
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.historicalData, HistoricalDataService.getUseRecord.getJsonValueName(), hashMap);
        JsonParameter jsonParameter = new JsonParameter(jsonData);
        Log.i("State 12", "getUseRecordDetail: " + jsonParameter.toJSONArrayString());
        // The same byte array is logged on the next line and then sent, so the log shows exactly
        // what goes out.
        byte[] bytes = ListHelper.getBytes(jsonParameter.toBinaryArray());
        Log.i("State 12", "getUseRecordDetail: " + Arrays.toString(bytes));
        // isAppType is passed through unchanged, and timer goes in alongside the read callback
        // whose BluetoothSendReadTimeout handles the timeout case.
        bluetoothAppLayer.app_sendData(bytes, isAppType, writerNotifyCharacteristic, true, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Log.e("State 12","蓝牙数据发送成功");
            }
        }, new BluetoothSendFailure() {
            // On a send failure the ReadTimeout broadcast is sent before the toast code 1 is
            // posted. Unlike the timeout path, the activity is not finished here.
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                Log.e("State","蓝牙数据发送失败");
                Intent intent=new Intent();
                intent.setAction("ReadTimeout");
                // Setting the package restricts delivery to receivers inside this app.
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
                Message mm=new Message();
                mm.what=1;
                blconnecthandler.sendMessage(mm);
            }
        }, timer, new BluetoothSendReadCallBack() {
            // On a read timeout it posts toast code 2, finishes the activity, and then broadcasts
            // ReadTimeout through that same activity.
            @Override
            public void BluetoothSendReadTimeout(byte[] bytes) {
                Log.e("syncLog","获取同步详细数据超时BluetoothSendReadTimeout");
                Message mm=new Message();
                mm.what=2;
                blconnecthandler.sendMessage(mm);
                activity.finish();
                Intent intent=new Intent();
                intent.setAction("ReadTimeout");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }

            // Always returns false. The received bytes are only logged here and never parsed.
            @Override
            public boolean BluetoothSendReadData(byte[] bytes) {
                Log.e("ERROR123","BluetoothSendReadData");
                return false;
            }
        });
    }

    /**
     * Asks for the use-record list, naming three fields to return: RecordList, DnptCollect and
     * UseTime. It takes no time argument and uses a fixed 60000 ms timeout instead of one scaled
     * by a count.
     */
    public static void getUseRecordList(boolean isAppType, StCmd stCmd, List<Object> parList, Map<String, Object> parMap, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic writerNotifyCharacteristic, Activity activity) {
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.historicalData,HistoricalDataService.getUseList.getJsonValueName(),
                HistoricalDataParameter.RecordList.getJsonValueName(),
                HistoricalDataParameter.DnptCollect.getJsonValueName(),HistoricalDataParameter.UseTime.getJsonValueName());
        JsonParameter jsonParameter = new JsonParameter(jsonData);
        Log.i("syncLog", "getUseRecordList: "+jsonParameter.toJSONArrayString());
        bluetoothAppLayer.app_sendData(ListHelper.getBytes(jsonParameter.toBinaryArray()), isAppType, writerNotifyCharacteristic, true, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Log.e("syncLog","蓝牙数据发送成功");
            }
        }, new BluetoothSendFailure() {
            // A failure here only posts toast code 1. Unlike getUseRecordDetail, it sends no
            // ReadTimeout broadcast and leaves the activity open.
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                Log.e("syncLog","蓝牙数据发送失败");
                Message mm=new Message();
                mm.what=1;
                blconnecthandler.sendMessage(mm);
            }
        },60000L, new BluetoothSendReadCallBack() {
            // The timeout handling matches getUseRecordDetail: toast code 2, finish the activity,
            // then broadcast ReadTimeout.
            @Override
            public void BluetoothSendReadTimeout(byte[] bytes) {
                Log.e("syncLog","获取同步列表数据超时BluetoothSendReadTimeout");
                Message mm=new Message();
                mm.what=2;
                blconnecthandler.sendMessage(mm);
                activity.finish();
                Intent intent=new Intent();
                intent.setAction("ReadTimeout");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }

            @Override
            public boolean BluetoothSendReadData(byte[] bytes) {
                Log.e("syncLog","BluetoothSendReadData");
                return false;
            }
        });
    }
}
