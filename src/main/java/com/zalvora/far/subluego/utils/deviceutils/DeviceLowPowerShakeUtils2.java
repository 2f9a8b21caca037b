/*
 * Sets the device's "Vibt" parameter with a SetPara command aimed at the motorboat consume node of
 * TransferNavbowPro, sent over Bluetooth with the link-layer flag fixed to true. With isNeedClose
 * false it first shows a confirm alert using the remindLower_ring text and sends Vibt false only
 * on yes; with isNeedClose true it sends Vibt true without asking. A failed encoding or send
 * closes the loading dialog and posts message 1 to the static handler, which shows the send-error
 * toast. The caller's StCmd is overwritten in place on each call.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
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

public class DeviceLowPowerShakeUtils2 {

    /**
     * One handler for all calls of this class, bound to the looper of the thread that first loads
     * the class. The failure paths post here rather than showing the toast directly.
     */
    static Handler blconnecthandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored.
            if (msg.what == 1) {
                String sendDataError=BaseApplication.getInstance().getResources().getString(R.string.send_data_error);
                ToastUtil.showToast(BaseApplication.getInstance(),sendDataError);


            }
        };
    };



    /**
     * Any Activity can host the prompt, since only its resources and its role as the alert's
     * parent are used.
     */
    public static void lowPowerShake(final boolean isNeedClose, final ToggleButtonWidget low_power_shake_togglebutton,
                                     final LoadingDialogN loadingDialog, final StCmd stCmd, final List<Object> par, final Map<String, Object> parchild,
                                     final Object pars_low, final BluetoothAppLayer bluetoothAppLayer, final BluetoothGattCharacteristic characteristic,
                                     final Activity context){
        // Shown before either branch. Within this method only a failed build or send, the no
        // button or cancelling the prompt dismisses it.
        loadingDialog.show();
        String remind = "";

        // The prompt text and the node are fixed; nothing here picks between device kinds.
        remind = context.getResources().getString(R.string.remindLower_ring);
        stCmd.setNode(TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        // New containers for each call, final so the listeners can capture them; a second call
        // never adds to an earlier list.
        final List<Object> finalPar = new ArrayList<Object>();
        final Map<String, Object> finalPars_low = new LinkedHashMap<String, Object>();
        // The loading dialog stays up behind the prompt, and nothing is sent until yes.
        if (!isNeedClose) {
            new AlertDialog.Builder(context).setMessage(remind)
                    .setPositiveButton(R.string.yes, new
                            DialogInterface.OnClickListener() { @Override public void
                                onClick(DialogInterface dialog, int which) {
                                // Gives the parameter list [{Vibt=false}], which Transformer
                                // encodes.
                                finalPars_low.put("Vibt", false);
                                finalPar.add(finalPars_low);
                                stCmd.setPar(finalPar);
                                try {
                                    byte[] bytes = Transformer.transform(stCmd);
                                    // The second argument is always true here and goes straight to
                                    // the link layer. Success only logs.
                                    bluetoothAppLayer.app_sendData(bytes, true,
                                            characteristic, new BluetoothSendSuccess() {
                                                @Override public void onBluetoothSendSuccess(LinkLayerCommData
                                                                                                     linkLayerCommData) { Log.e("State", "发送成功"); }
                                            }, new BluetoothSendFailure() { @Override public void
                                                onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[]
                                                        bytes1, FailureError error) { Log.e("State", "发送失败"); if
                                                                (loadingDialog != null && loadingDialog.isShowing()) {
                                                                    loadingDialog.dismiss();
                                                                }
                                                                // Posting to the handler instead of showing the
                                                                // toast here keeps it on the handler's looper,
                                                                // whatever thread this callback uses.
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
                                // Declining sends nothing, so the toggle is turned back on and the
                                // loading dialog closed.
                                low_power_shake_togglebutton.setToggleOn();
                                if (loadingDialog != null && loadingDialog.isShowing())
                                {
                                    loadingDialog.dismiss();
                                } } })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override public void onCancel(DialogInterface dialog) {
                            // Cancelling the prompt, for example with the back key, is handled the
                            // same way as no.
                            low_power_shake_togglebutton.setToggleOn();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }).show();
        } else {
            // isNeedClose is true in this branch, so Vibt true goes out without a prompt.
            if (isNeedClose) {
                finalPars_low.put("Vibt", true);
                finalPar.add(finalPars_low);
                // The parameter list is [{Vibt=true}].
                stCmd.setPar(finalPar);
                try {
                    byte[] bytes = Transformer.transform(stCmd);
                    // Same fixed link-layer flag and failure handling as the yes path.
                    bluetoothAppLayer.app_sendData(bytes, true, characteristic, new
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
