package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Static helpers that send the self-clean request to the device and show the reported clean state
 * in the UI.
 */
public class DeviceCleanMyselfUtils2 {


    //清洗自身
    public static void cleanMyself(final LoadingDialogN dialog, StCmd cmd, List<Object> mDataState, Map<String, Object> mDataDeviceInfo, Object boolvalue, BluetoothAppLayer btal, BluetoothGattCharacteristic bgc) {
        // Node 240 is fixed, and the send below always passes true as its second argument. No
        // connection flag chooses between two nodes here.
        cmd.setNode(TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT);
        cmd.setMd("cmd");
        cmd.setType("SetPara");

        // Exactly one "Clen" entry is sent. It carries the inverse of boolvalue.
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        // 取反当前清洗状态后下发
        if (boolvalue!=null&&boolvalue.equals(true)){
            dialog.show();
            map.put("Clen", false);
        }else if (boolvalue!=null&&boolvalue.equals(false)){
            dialog.show();
            map.put("Clen", true);
        }else {
            // A null or non-Boolean boolvalue falls through to here and is treated as off, so the
            // request turns cleaning on.
            dialog.show();
            map.put("Clen", true);
        }

        list.add(map);
        cmd.setPar(list);
        // The dialog is already showing in every branch. Only a failure closes it here; otherwise
        // it stays open until cleanMyselfUI dismisses it.
        try {
            btal.app_sendData(Transformer.transform(cmd), true, bgc, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte nAck, byte[] data, BluetoothSendFailure.FailureError reason) {
                    Log.e("State", "发送失败");
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message blmsg = new Message();
                    blmsg.what = 1;
                    // The toast goes through blconnecthandler, so it runs on the looper that
                    // handler was bound to when this class was first initialised.
                    blconnecthandler.sendMessage(blmsg);
                }
            });
        } catch (IOException e) {
            // On IOException nothing is sent. The loading dialog is closed and the send-failure
            // toast is raised.
            e.printStackTrace();
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            Message blmsg = new Message();
            blmsg.what = 1;
            blconnecthandler.sendMessage(blmsg);
        }
    }

    /**
     * Only what == 1 is handled; it shows the send-failure toast.
     */
    static Handler blconnecthandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(BaseApplication.getInstance(),
                        BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        }
    };

    /**
     * data must not be null, because equals is called on it. true and false set the toggle, label
     * and icon. Any other value shows the device-running notice and leaves the UI unchanged.
     */
    public static void cleanMyselfUI(Object data, ToggleButtonWidget btlCleanMyself, TextView tvCleanState, ImageView mRotate, Activity activity, LoadingDialogN dialog) {

        if (data.equals(true)) {
            btlCleanMyself.setToggleOn();
            tvCleanState.setText("开");
            mRotate.setImageResource(R.mipmap.bluecleaning);
        } else if (data.equals(false)) {
            btlCleanMyself.setToggleOff();
            tvCleanState.setText("关");
            mRotate.setImageResource(R.mipmap.graycleaning);
        } else {
            //终端正在运行，不允许操作
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.deviceRunningTint);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
        // The loading dialog is dismissed in every branch, including the device-running notice.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
