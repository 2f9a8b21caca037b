/*
 * Sends geomagnetic self-check commands over a Bluetooth GATT characteristic:
 * geomagneticCalibration writes a Calm value with SetPara, and geomagneticgetStatus asks for Calm
 * back with GetPara. Both fill the caller's StCmd in place (node, md, type and par), convert it
 * with Transformer.transform, and hand the bytes to the BluetoothAppLayer. Success is only logged.
 * A failed send or an IOException posts message 1 to the shared static handler, which shows the
 * send-error toast. Neither method reads the device's reply.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transfer;
import com.zalvora.far.subluego.protocol.TransferNavbowPro;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceGeomagneticcalibrationUtils {
    @SuppressLint("HandlerLeak")
    static Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        }
    };
    /**
     * 地磁自检
     */
    public static void geomagneticCalibration(boolean isNewDevice,int calm, final LoadingDialogN loadingDialog, StCmd stCmd, List<Object> par,
                                              Map<String, Object> pars, BluetoothAppLayer layer,
                                              BluetoothGattCharacteristic characteristic, StartUseDeviceActivity startUseDeviceActivity) {
        // The node constant selects the protocol generation: the TransferNavbowPro node for the
        // new protocol, the Transfer node otherwise. The same flag is also passed to app_sendData.
        if (isNewDevice) {   //新版本协议
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        // stCmd comes from the caller and may be reused, so each call resets all four of its
        // fields before transforming it. The parameter list holds one insertion-ordered map,
        // {Calm: calm}.
        List<Object> stringList = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("Calm", calm);
        stringList.add(map);
        stCmd.setPar(stringList);
        try {
            // Every field has to be set before Transformer.transform reads the command. This call,
            // not the send, is what the IOException catch is there for, since the byte-array sends
            // elsewhere in this package compile without one.
            layer.app_sendData(Transformer.transform(stCmd), isNewDevice, characteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "自检时==发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                    Log.e("State", "发送失败");
                    Message msg = new Message();
                    msg.what = 1;
                    blconnecthandler.sendMessage(msg);
                }
            });
        } catch (IOException e) {
            // An IOException posts the same toast as a failed send.
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }


    /**
     * 地磁自检  获取当前状态
     */
    public static void geomagneticgetStatus( final boolean isNewDevice,final LoadingDialogN loadingDialog, StCmd stCmd, List<Object> par,
                                              Map<String, Object> pars, BluetoothAppLayer layer,
                                              BluetoothGattCharacteristic characteristic, StartUseDeviceActivity startUseDeviceActivity) {
        // Same node selection as the calibration call, so a status request goes to the same node
        // the write went to for the same isNewDevice.
        if (isNewDevice) {   //新版本协议
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("GetPara");
        List<Object> stringList = new ArrayList<>();
        // GetPara carries bare parameter names rather than a name-value map; the single name Calm
        // asks the device for its current value.
        stringList.add("Calm");
        stCmd.setPar(stringList);
        try{
            layer.app_sendData(Transformer.transform(stCmd), isNewDevice, characteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "自检时==发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                    Log.e("State", "发送失败");
                    // On a failed status request the dialog is closed if it exists and is showing,
                    // and then message 1 raises the toast.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    blconnecthandler.sendMessage(msg);
                }
            });
        }catch (IOException e){
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }
}
