/*
 * Asks a connected Bluetooth device for a batch of its settings in one command. deviceUse fills
 * the caller's StCmd with a node, the "cmd" mode, the "GetPara" type and a model-dependent list of
 * parameter names. It encodes the command with Transformer and hands the bytes to
 * BluetoothAppLayer with a 10000 timeout and three callbacks. The success and read callbacks only
 * log. A send failure closes the loading dialog, posts message 1 to the static handler for a toast
 * and finishes the activity.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transfer;
import com.zalvora.far.subluego.protocol.TransferNavbowPro;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.StringUtils.StringUtils;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.evvotec.Lg;
import com.evvotec.StringTools.StringTools;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceUseGetInfoUtils {

    /**
     * Shared by every call to deviceUse, it shows toasts on the application context rather than on
     * the activity, which may already be finishing. Code 1 shows the send_data_error string, code
     * 2 shows a fixed error text, and any other code shows nothing.
     */
    static Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            } else if (msg.what == 2) {
                ToastUtil.showToast(BaseApplication.getInstance(), "ERROR : 0001");
            }
        }
    };

    /**
     * The caller's stcmd is changed in place: its node, mode, type and parameter list are all
     * overwritten before it is encoded.
     */
    public static void deviceUse(boolean app_type_flag, LoadingDialogN dialog, String modelName, StCmd stcmd, List<Object> parList, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic characteristic, StartUseDeviceActivity activity) {

        // Model "3" selects the NavbowPro consume node. Any other value, and any value that fails
        // isNotBlank, takes the default consume node.
        if (StringUtils.isNotBlank(modelName) && modelName.equals("3")) {
            stcmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stcmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stcmd.setMd("cmd");
        stcmd.setType("GetPara");
        // Six names are always requested. Model "2" adds two and model "3" adds twelve, so a model
        // "3" request carries 18 names and a blank model carries 6.
        List par = new ArrayList<>();
        par.add("Wktm");
        par.add("Soc");
        par.add("Lock");
        par.add("Clen");
        par.add("Chck");
        par.add("Spdm");
        if (StringUtils.isNotBlank(modelName) && modelName.equals("2")) {
            par.add("StartMode");
            par.add("Vibt");
        }
        if (StringUtils.isNotBlank(modelName) && modelName.equals("3")) {
            par.add("StartMode");
            par.add("Vibt");
            par.add("Watm");
            par.add("Tempc");
            par.add("Deptc");
            par.add("Depm");
            par.add("Trub");
            par.add("Calg");
            par.add("Calm");
            par.add("Time");
            par.add("Sync");
            par.add("Magd");
        }
        stcmd.setPar(par);
        Log.e("Json数据", JSON.toJSONString(stcmd));
        byte[] data2;
        try {
            // Encoding happens before sending, so an IOException here means nothing was sent and
            // control goes to the catch below.
            data2 = Transformer.transform(stcmd);
            Lg.i("Json数据 = " + StringTools.bytesToHexString(data2));
            // The reply is only logged by the read callback; nothing here parses it or updates the
            // activity.
            bluetoothAppLayer.app_sendData(data2, app_type_flag, characteristic, true,
                    new BluetoothSendSuccess() {
                        @Override
                        public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                            Log.e("BluetoothSend", "onBluetoothSendSuccess");
                        }
                    },
                    new BluetoothSendFailure() {
                        @Override
                        public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                            Log.e("BluetoothSend", "蓝牙数据发送失败");
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            blconnecthandler.sendMessage(msg);
                            // The dialog is dismissed first so that it does not outlive the
                            // activity that finish closes.
                            activity.finish();
                        }
                    }, 10000,
                    new BluetoothSendReadCallBack() {
                        @Override
                        public void BluetoothSendReadTimeout(byte[] bytes) {
                            Log.e("ERROR123", "BluetoothSendReadTimeout");
                        }

                        @Override
                        public boolean BluetoothSendReadData(byte[] bytes) {
                            Log.e("ERROR123", "BluetoothSendReadData" + StringTools.bytesToHexString(bytes));
                            return false;
                        }
                    }
            );
        } catch (IOException e) {
            e.printStackTrace();
            // This shows the same toast as a send failure, but the dialog stays open and the
            // activity is not finished.
            blconnecthandler.sendEmptyMessage(1);
        }
    }
}
