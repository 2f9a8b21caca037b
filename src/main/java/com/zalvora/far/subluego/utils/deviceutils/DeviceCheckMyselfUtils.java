/*
 * Sends self-check commands to a Bluetooth device and shows the device's self-check state in the
 * UI. Each sender fills the caller's StCmd with a node chosen by alt, a "cmd" mode, a SetPara or
 * GetPara type and a parameter list. It then converts the command with Transformer.transform and
 * hands the bytes to BluetoothAppLayer.app_sendData. A failure reported by the callback, or thrown
 * as IOException, ends in message 1 on the shared static handler, which shows the send_data_error
 * toast. checkMyselfUI receives the reported value separately and maps it to the toggle, label and
 * icon.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transfer;
import com.zalvora.far.subluego.protocol.TransferNavbowPro;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.ToggleButtonWidget;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceCheckMyselfUtils {
    /**
     * Every sender in this class shares this handler. It is created during class initialization
     * with the no-argument constructor, so it runs on the looper of the thread that first loads
     * the class. Message code 1 is the only one it acts on.
     */
    static Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
                    break;
            }

        }
    };


    /**
     * Switches self-check on by writing Chck = 255 with SetPara. The stCmd passed in is mutated
     * and keeps these values after the call. par and dic are only reassigned locally, so the
     * caller's list and map are not modified.
     */
    public static void checkMyself(boolean alt, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> dic, Object object, BluetoothAppLayer app_layer, BluetoothGattCharacteristic mBluetoothGattCharacteristic, StartUseDeviceActivity context) {
        // alt picks both the node id and the flag passed to app_sendData, so the two always agree
        // within one call.
        if (alt) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        par = new ArrayList<>();
        dic = new LinkedHashMap<>();
        dic.put("Chck", 255);
        // dialog is used here without a null check, so callers must pass one. Only the failure
        // paths below close it. On success it stays open for whoever handles the reply.
        dialog.show();
        par.add(dic);
        stCmd.setPar(par);
        try {
            // The success callback only logs; the device's answer is not read in this class.
            app_layer.app_sendData(Transformer.transform(stCmd), alt, mBluetoothGattCharacteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "自检时==发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData PCommData, byte RSPState, byte[] RSPBuffer, BluetoothSendFailure.FailureError error) {
                    Log.e("State", "发送失败");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 1;
                    blconnecthandler.sendMessage(message);
                }
            });
        } catch (IOException e) {
            // Covers errors thrown while transforming or sending. The dialog is closed and the
            // same toast is raised with an empty message of code 1.
            e.printStackTrace();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            blconnecthandler.sendEmptyMessage(1);
        }
    }

    //检测故障
    public static void checkMyselfBreakDown(boolean alt, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> dic, Object object, BluetoothAppLayer app_layer, BluetoothGattCharacteristic mBluetoothGattCharacteristic, StartUseDeviceActivity context) {
        // Asks the device for its Dtrb value with GetPara; par holds only the key name, not a map.
        // The dialog is not shown here, and the failure callback dismisses it only if a caller
        // already showed it.
        if (alt) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("GetPara");
        par = new ArrayList<>();
        par.add("Dtrb");
        stCmd.setPar(par);
        // Logs the command as fastjson serializes it, before Transformer converts it to bytes.
        Log.e("Json数据", JSON.toJSONString(stCmd));
        try {
            app_layer.app_sendData(Transformer.transform(stCmd), alt, mBluetoothGattCharacteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData PCommData, byte RSPState, byte[] RSPBuffer, BluetoothSendFailure.FailureError error) {
                    Log.e("State", "发送失败");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 1;
                    blconnecthandler.sendMessage(message);
                }
            });
        } catch (IOException e) {
            // Only the toast is raised on this path; the dialog is left as it is.
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }

    //关闭自检
    public static void checkMyselfOff(boolean alt, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> dic, Object object, BluetoothAppLayer app_layer, BluetoothGattCharacteristic mBluetoothGattCharacteristic, StartUseDeviceActivity context) {
        // Switches self-check off by writing Chck = 0 with SetPara, which is the value
        // checkMyselfUI maps to the off state. No dialog is shown here.
        if (alt) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        par = new ArrayList<>();
        dic = new LinkedHashMap<>();
        dic.put("Chck", 0);
        par.add(dic);
        stCmd.setPar(par);
        try {
            app_layer.app_sendData(Transformer.transform(stCmd), alt, mBluetoothGattCharacteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData PCommData, byte RSPState, byte[] RSPBuffer, BluetoothSendFailure.FailureError error) {
                    Log.e("State", "发送失败");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 1;
                    blconnecthandler.sendMessage(message);
                }
            });
        } catch (IOException e) {
            // As with the fault query, only the toast is raised here.
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }


    /**
     * Maps the reported Chck value onto the widgets. 0 gives toggle off, the gray icon and the off
     * label; 255 gives toggle on, the blue icon and the on label; any other value leaves them
     * unchanged. equals compares against boxed Integers, so an Integer 255 matches but a Long 255
     * or the String "255" does not. A null object throws NullPointerException, and the loading
     * dialog is not dismissed here.
     */
    public static void checkMyselfUI(int isSuccess, Object object, ToggleButtonWidget mClceaningTBW, TextView opentextview, ImageView imageview, StartUseDeviceActivity context, final LoadingDialogN dialog) {
        if (object.equals(0)) {
            mClceaningTBW.setToggleOff();
            opentextview.setText("关");
            imageview.setImageResource(R.mipmap.grayselftest);
        } else if (object.equals(255)) {
            mClceaningTBW.setToggleOn();
            opentextview.setText("开");
            imageview.setImageResource(R.mipmap.blueselftest);
        }
    }


}
