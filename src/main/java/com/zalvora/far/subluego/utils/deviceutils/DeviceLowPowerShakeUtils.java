/*
 * Sets the device's "Vibt" parameter through a SetPara command sent over a Bluetooth GATT
 * characteristic, with the target node and prompt text chosen by isNavbow. With isNeedClose false
 * the user must first confirm an alert, and only a yes sends Vibt false; with isNeedClose true,
 * Vibt true is sent at once. A failed build or send closes the loading dialog and posts message 1
 * to the class's static handler, which shows the send-error toast. The caller's StCmd is changed
 * in place, so its node, mode, type and parameter list are overwritten on every call.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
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

public class DeviceLowPowerShakeUtils {

    /**
     * Shared by every call of this class. The no-argument Handler is bound to the looper of the
     * thread that first loads the class, so failure callbacks post here instead of showing the
     * toast themselves.
     */
    static Handler blconnecthandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only message 1 does anything; it shows the localized send-error text through
            // ToastUtil.
            if (msg.what == 1) {
                String sendDataError=BaseApplication.getInstance().getResources().getString(R.string.send_data_error);
                ToastUtil.showToast(BaseApplication.getInstance(),sendDataError);
            }
        };
    };
    /**
     * context supplies the prompt text and parents the alert. The toggle is only touched when the
     * user declines or cancels the prompt.
     */
    public static void lowPowerShake(final boolean isNeedClose, final boolean isNavbow, final ToggleButtonWidget low_power_shake_togglebutton,
                                     final LoadingDialogN loadingDialog, final StCmd stCmd, final List<Object> par, final Map<String, Object> parchild,
                                     final Object pars_low, final BluetoothAppLayer bluetoothAppLayer, final BluetoothGattCharacteristic characteristic,
                                     final StartUseDeviceActivity context){
        // Shown before either branch. Within this method it is dismissed only by a failed build or
        // send, the no button or cancelling the prompt.
        loadingDialog.show();
        String remind = "";
        // The wording and the node go together: isNavbow picks the remindLower_ring text and the
        // Navbow consume node, otherwise the remindLower text and Transfer's consume node.
        if (isNavbow) {
            remind = context.getResources().getString(R.string.remindLower_ring);
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            remind = context.getResources().getString(R.string.remindLower);
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        // Mode and type are the same for both actions; only the Vibt value differs.
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        // Fresh for each call, so a later call never adds to an earlier list. They are final so
        // the dialog listeners can capture them.
        final List<Object> finalPar = new ArrayList<Object>();
        final Map<String, Object> finalPars_low = new LinkedHashMap<String, Object>();
        // While the prompt is up the loading dialog also stays shown, and nothing is sent until a
        // button is chosen.
        if (!isNeedClose) {
            new AlertDialog.Builder(context).setMessage(remind)
                    .setPositiveButton(R.string.yes, new
                            DialogInterface.OnClickListener() { @Override public void
                                onClick(DialogInterface dialog, int which) {
                                // The parameter list ends up as [{Vibt=false}], one map in a
                                // one-item list, which Transformer encodes into the bytes sent.
                                finalPars_low.put("Vibt", false);
                                finalPar.add(finalPars_low);
                                stCmd.setPar(finalPar);
                                try {
                                    byte[] bytes = Transformer.transform(stCmd);
                                    // isNavbow is handed to the link layer as well as choosing the
                                    // node. The success callback only logs.
                                    bluetoothAppLayer.app_sendData(bytes, isNavbow,
                                            characteristic, new BluetoothSendSuccess() {
                                                @Override public void onBluetoothSendSuccess(LinkLayerCommData
                                                                                                     linkLayerCommData) { Log.e("State", "发送成功"); }
                                            }, new BluetoothSendFailure() { @Override public void
                                                onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[]
                                                        bytes1, FailureError error) { Log.e("State", "发送失败"); if
                                                                (loadingDialog != null && loadingDialog.isShowing()) {
                                                                    // The null and isShowing check lets this run even if
                                                                    // the dialog has already been closed.
                                                                    loadingDialog.dismiss();
                                                                }
                                                                // Routing the toast through the handler keeps it on
                                                                // the handler's looper, whatever thread the failure
                                                                // callback runs on.
                                                                Message msg = new Message();
                                                                msg.what = 1;
                                                                blconnecthandler.sendMessage(msg);
                                                                   }
                                            });
                                } catch (IOException e) {
                                    // An encoding failure sends nothing; it closes the loading
                                    // dialog and posts the toast, as a send failure does.
                                    e.printStackTrace();
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    blconnecthandler.sendEmptyMessage(1); }
                            } }) .
                    setNegativeButton(R.string.no, new DialogInterface.
                            OnClickListener() { @Override public void onClick(DialogInterface
                                                                                      dialog, int which) { dialog.dismiss();
                                // No command is sent on no, so the toggle is set back on.
                                low_power_shake_togglebutton.setToggleOn();
                                if (loadingDialog != null && loadingDialog.isShowing())
                                {
                                    loadingDialog.dismiss();
                                } } }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override public void onCancel(DialogInterface dialog) {
                                        // Cancelling the prompt is treated like declining it.
                                        low_power_shake_togglebutton.setToggleOn();
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        } } }).show();
        } else {
            // Here isNeedClose is true, so there is no prompt and Vibt true goes out straight
            // away.
            if (isNeedClose) {
                finalPars_low.put("Vibt", true);
                finalPar.add(finalPars_low);
                // The parameter list is [{Vibt=true}].
                stCmd.setPar(finalPar);
                try {
                    byte[] bytes = Transformer.transform(stCmd);
                    // Same send and failure handling as the yes button, with the same isNavbow
                    // passed to the link layer.
                    bluetoothAppLayer.app_sendData(bytes, isNavbow, characteristic, new
                            BluetoothSendSuccess() {
                                @Override public void onBluetoothSendSuccess(LinkLayerCommData
                                                                                     linkLayerCommData) { Log.e("State", "发送成功");
                                }
                            }, new BluetoothSendFailure() { @Override public void
                                onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[]
                                        bytes1, FailureError error) { Log.e("State", "发送失败"); if
                                        (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        Message msg = new Message();
                                        msg.what = 1;
                                        blconnecthandler.sendMessage(msg);
                                           }
                            });
                } catch (IOException e) { e.printStackTrace();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    blconnecthandler.sendEmptyMessage(1);
                }
            }
        }
    }
}
