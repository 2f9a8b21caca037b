/*
 * Sends geomagnetic calibration commands using two encodings side by side. geomagneticCalibration
 * builds a JsonData/JsonParameter SetPara for an Altivs node carrying a CalibMag byte, logs its
 * JSON array form, and sends the binary form converted by ListHelper.getBytes.
 * geomagneticgetStatus instead fills the caller's StCmd with a GetPara for Calm on the motorboat
 * node and serialises it with Transformer.transform. In either method a failed send posts message
 * 1 to the shared static handler, which shows the send-error toast.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.TransferNavbowPro;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.DeviceEnum.AltivsAP9001Parameter;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceGeomagneticcalibrationUtils2 {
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

    public static void geomagneticCalibration(boolean isNewDevice, int calm, final LoadingDialogN loadingDialog, StCmd stCmd, List<Object> par,
                                              Map<String, Object> pars, BluetoothAppLayer layer,
                                              BluetoothGattCharacteristic characteristic) {
        LinkedHashMap<String , Object> paramHashMap = new LinkedHashMap<>();
        // calm is narrowed to a byte, so only its low eight bits are kept: 1 stays 1, 300 becomes
        // 44, and 200 becomes -56.
        paramHashMap.put(AltivsAP9001Parameter.CalibMag.getJsonValueName(),(byte) calm);
        // The command is addressed to NodeType.Altivs with method SetPara under protocol type cmd.
        // The node does not depend on isNewDevice, which only reaches app_sendData.
        JsonData jsonDataFormatter = new JsonData(ProtocolType.cmd, NodeType.Altivs, NodeMethods.SetPara.getJsonValueName(),paramHashMap);

        JsonParameter jsonParameter = new JsonParameter(jsonDataFormatter);

        // The JSON array string is only logged for reading; the bytes actually sent come from
        // toBinaryArray, turned into a byte[] by ListHelper.getBytes.
        Log.i("State", "geomagneticCalibration: "+ jsonParameter.toJSONArrayString());

        // No checked exception arises on this byte-array path, unlike the Transformer path below,
        // so send errors reach the user only through the failure callback.
        layer.app_sendData(ListHelper.getBytes(jsonParameter.toBinaryArray()), isNewDevice, characteristic, new BluetoothSendSuccess() {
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
    }

    public static void geomagneticgetStatus(final LoadingDialogN loadingDialog, StCmd stCmd, List<Object> par,
                                            Map<String, Object> pars, BluetoothAppLayer layer,
                                            BluetoothGattCharacteristic characteristic) {
        // The node is fixed to the motorboat constant, and app_sendData always gets true for the
        // new-protocol flag, so this method has no old-protocol branch.
        stCmd.setNode(TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("GetPara");
        List<Object> stringList = new ArrayList<>();
        // The read request names Calm in StCmd form, while the write above uses the CalibMag key
        // in JsonData form.
        stringList.add("Calm");
        stCmd.setPar(stringList);
        try{
            layer.app_sendData(Transformer.transform(stCmd), true, characteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "自检时==发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                    Log.e("State", "发送失败");
                    // The dialog is dismissed only if it is non-null and showing, and then message
                    // 1 raises the toast.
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
            // An IOException from Transformer.transform is reported with the same toast as a
            // failed send.
            blconnecthandler.sendEmptyMessage(1);
        }
    }
}
