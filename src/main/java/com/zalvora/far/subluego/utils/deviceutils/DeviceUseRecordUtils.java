/*
 * Requests device use records over Bluetooth through the NavbowPro use-record node.
 * getUseRecordList asks for the record list with a fixed 60000L wait. getUseRecordDetail asks for
 * one record by its timestamp, with a wait that grows with the use time. Each method overwrites
 * the caller's StCmd, encodes it with TransformerNavbowPro and passes the bytes to
 * BluetoothAppLayer. Failures and read timeouts show toasts through a shared static handler, and a
 * read timeout also finishes the activity and broadcasts a "ReadTimeout" intent.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.TransferNavbowPro;
import com.zalvora.far.subluego.protocol.TransformerNavbowPro;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.evvotec.Lg;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceUseRecordUtils {
    /**
     * Codes 1 and 2 both show the send_data_error string on the application context, so send
     * failures and read timeouts look the same to the user. Any other code shows nothing.
     */
    static Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            } else if (msg.what == 2) {
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        }
    };

    public static void getUseRecordList(boolean isAppType, StCmd stcmd, List<Object> parList, Map<String, Object> parMap, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic mBluetoothGattCharacteristic, StartUseDeviceActivity startUseDeviceActivity) {
        // Sends a getUseList command naming RdLs, DnCt and UsTm. The reply is only logged by the
        // read callback here.
        stcmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_USE_RECORD_NODE_INT);
        stcmd.setMd("cmd");
        stcmd.setType("getUseList");
        List par = new ArrayList<>();
        par.add("RdLs");
        par.add("DnCt");
        par.add("UsTm");
        stcmd.setPar(par);

        Lg.i("getUseRecordList", "发送的内容为 = " + JSON.toJSONString(stcmd));

        byte[] data3;

        try {
            // Encoded with TransformerNavbowPro rather than Transformer. An IOException here means
            // nothing was sent and control goes to the catch.
            data3 = TransformerNavbowPro.transform(stcmd);
            // The 60000L wait for the list request is fixed and does not depend on list size.
            bluetoothAppLayer.app_sendData(data3, isAppType, mBluetoothGattCharacteristic, true,
                    new BluetoothSendSuccess() {
                        @Override
                        public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                            Log.e("BluetoothSend", "蓝牙数据发送成功");
                        }
                    },
                    new BluetoothSendFailure() {

                        @Override
                        public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                            Log.e("BluetoothSend", "蓝牙数据发送失败");
                            // A send failure only shows a toast: the activity stays open and no
                            // broadcast is sent, unlike a read timeout.
                            Message msg = new Message();
                            msg.what = 1;
                            blconnecthandler.sendMessage(msg);
                        }
                    }, 60000L,
                    new BluetoothSendReadCallBack() {
                        // Runs toast, then finish, then broadcast. After finish is requested, the
                        // activity is still usable as a Context for sendBroadcast.
                        @Override
                        public void BluetoothSendReadTimeout(byte[] bytes) {
                            Log.e("BluetoothSend", "获取同步列表数据超时BluetoothSendReadTimeout");
                            Message msg = new Message();
                            msg.what = 2;
                            blconnecthandler.sendMessage(msg);
                            startUseDeviceActivity.finish();
                            Intent intent = new Intent();
                            intent.setAction("ReadTimeout");
                            startUseDeviceActivity.sendBroadcast(intent);
                        }

                        @Override
                        public boolean BluetoothSendReadData(byte[] bytes) {
                            Log.e("BluetoothSend", "BluetoothSendReadData");
                            // Returns false after logging; the received bytes are not inspected
                            // here.
                            return false;
                        }
                    }
            );
        } catch (IOException e) {
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }

    public static void getUseRecordDetail(boolean isAppType, StCmd stcmd, int useTime, int timeStamp, List<Object> parList, Map<String, Object> parMap, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic mBluetoothGattCharacteristic, StartUseDeviceActivity startUseDeviceActivity) {
        // useTime sets the wait and timeStamp picks the record, and both are logged first. The
        // command sent is getUseRecord with a single Time parameter.
        Log.e("print123", "使用时间:" + useTime);
        Log.e("print123", "时间戳:" + timeStamp);

        // 传输时间随使用时长增加，超时时间在此基础上再加 60 秒
        int transmissionTime = useTime / 30;
        // useTime 1800 gives transmissionTime 60 and a wait of (60 + 60) * 1000 = 120000. Any
        // useTime under 30 truncates to 0, giving 60000. The int product overflows once useTime /
        // 30 exceeds 2147423.
        int newTimeOut = (transmissionTime + 60) * 1000;

        Log.e("print123", "传输需要的时间=:" + transmissionTime);
        Log.e("print123", "定义的超时时间=:" + newTimeOut);

        stcmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_USE_RECORD_NODE_INT);
        stcmd.setMd("cmd");
        stcmd.setType("getUseRecord");
        List par = new ArrayList<>();
        // par holds one map instead of names, so the only encoded parameter is the pair Time =
        // timeStamp.
        Map<String, Object> map1 = new LinkedHashMap<>();
        map1.put("Time", timeStamp);
        par.add(map1);
        stcmd.setPar(par);
        Log.e("State", JSON.toJSONString(stcmd));
        try {
            byte[] bytes = TransformerNavbowPro.transform(stcmd);
            Log.i("State", "getUseRecordDetail: " + Arrays.toString(bytes));
            // newTimeOut is passed here, where the list request passes a fixed 60000L.
            bluetoothAppLayer.app_sendData(bytes, isAppType, mBluetoothGattCharacteristic, true,
                    new BluetoothSendSuccess() {
                        @Override
                        public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                            Log.e("State", "蓝牙数据发送成功");
                        }
                    },
                    new BluetoothSendFailure() {
                        @Override
                        public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                            Log.e("State", "蓝牙数据发送失败");
                            // A send failure here broadcasts "ReadTimeout" before the toast but,
                            // unlike a read timeout, leaves the activity open.
                            Intent intent = new Intent();
                            intent.setAction("ReadTimeout");
                            startUseDeviceActivity.sendBroadcast(intent);
                            Message msg = new Message();
                            msg.what = 1;
                            blconnecthandler.sendMessage(msg);
                        }
                    }, newTimeOut,
                    new BluetoothSendReadCallBack() {
                        // Follows the same sequence as the list timeout: toast code 2, finish the
                        // activity, then broadcast "ReadTimeout".
                        @Override
                        public void BluetoothSendReadTimeout(byte[] bytes) {
                            Log.e("BluetoothSend", "获取同步详细数据超时BluetoothSendReadTimeout");
                            Message msg = new Message();
                            msg.what = 2;
                            blconnecthandler.sendMessage(msg);
                            startUseDeviceActivity.finish();
                            Intent intent = new Intent();
                            intent.setAction("ReadTimeout");
                            startUseDeviceActivity.sendBroadcast(intent);
                        }

                        @Override
                        public boolean BluetoothSendReadData(byte[] bytes) {
                            Log.e("ERROR123", "BluetoothSendReadData");
                            return false;
                        }
                    }
            );
        } catch (IOException e) {
            e.printStackTrace();
            // Encoding failed, so nothing was sent. Only the toast is shown, with no broadcast and
            // no finish.
            blconnecthandler.sendEmptyMessage(1);
        }
    }
}
