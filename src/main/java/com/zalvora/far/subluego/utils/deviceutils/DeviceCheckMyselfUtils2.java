/*
 * Sends self-check commands to a device over Bluetooth and maps the reported self-check state onto
 * UI widgets. checkMyself builds its payload through the JsonData and JsonParameter model and
 * ListHelper. The fault query and the off command instead fill the caller's StCmd, choose the node
 * from alt and convert the command with Transformer.transform. A failure from the callback, and an
 * IOException caught in the StCmd senders, posts message 1 to the static handler, which shows the
 * send_data_error toast. checkMyselfUI turns the device's Chck value into the toggle, label and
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceCheckMyselfUtils2 {
    /**
     * Every sender in this class shares this handler. It is created during class initialization
     * with the no-argument constructor, so it runs on the looper of the thread that first loads
     * the class. Message code 1 is its only case.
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

    /*
     * 启动自检机制
     */
    public static void checkMyself(final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> dic, Object object, BluetoothAppLayer app_layer, BluetoothGattCharacteristic mBluetoothGattCharacteristic) {
        // The self-check flag is stored as the boolean true, keyed by the selfCheck parameter's
        // JSON name. This differs from the numeric Chck = 255 that the StCmd path in
        // DeviceCheckMyselfUtils sends.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(AltivsAP9001Parameter.selfCheck.getJsonValueName(), true);
        // Packs the map into a cmd request for the Altivs node type, with SetPara's JSON name as
        // the method.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.Altivs, NodeMethods.SetPara.getJsonValueName(), map);
        JsonParameter jsonParameter = new JsonParameter(jsonData);
        Log.i("State", "checkMyself: " + jsonParameter.toJSONArrayString());
        // toBinaryArray gives the encoded payload, and ListHelper.getBytes turns it into the byte
        // array that app_sendData takes. Both the JSON text and the bytes are logged.
        byte[] dada = ListHelper.getBytes(jsonParameter.toBinaryArray());

        Log.i("State", "checkMyself: " + Arrays.toString(dada));
        // The alt flag is fixed to true here, whereas the StCmd senders take it as a parameter.
        // There is no IOException handler, so a failure reaches the user only through the failure
        // callback. This method never shows the dialog and dismisses it only if it is already
        // showing.
        app_layer.app_sendData(dada, true, mBluetoothGattCharacteristic, new BluetoothSendSuccess() {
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
    }

    //检测故障
    public static void checkMyselfBreakDown(boolean alt, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> dic, Object object, BluetoothAppLayer app_layer, BluetoothGattCharacteristic mBluetoothGattCharacteristic) {
        // When alt is true this picks the CONSUME_MOTORBOAT_NODE_INT constant, not the NAVBOWPRO
        // one used by DeviceCheckMyselfUtils. alt is still passed on to app_sendData as well.
        if (alt) {
            stCmd.setNode(TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("GetPara");
        // par is rebuilt locally, so the caller's list is not modified. stCmd is mutated and keeps
        // these values after the call.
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
    public static void checkMyselfOff(boolean alt, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> dic, Object object, BluetoothAppLayer app_layer, BluetoothGattCharacteristic mBluetoothGattCharacteristic) {
        // Uses the same node choice as the fault query, so both StCmd senders in this class
        // address the same node for a given alt.
        if (alt) {
            stCmd.setNode(TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        par = new ArrayList<>();
        dic = new LinkedHashMap<>();
        // Chck = 0 is the value checkMyselfUI maps to the off state.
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
            // Only the toast is raised here; no dialog is shown or closed.
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }


    /**
     * 0 gives toggle off, the gray icon and the off label; 255 gives toggle on, the blue icon and
     * the on label; any other value leaves the widgets unchanged. equals compares against boxed
     * Integers, so only an Integer matches. A null object throws NullPointerException.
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
