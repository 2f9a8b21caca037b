/*
 * Builds and sends Titan device commands over Bluetooth, and updates the cleaning controls from a
 * state byte. Each public command method either fills an ordered map of values and calls setPara,
 * which always targets the Titan node with SetPara, or builds a JsonData listing names to read and
 * calls getPara. getPara is used with the Titan, logicalDevice_0 or historicalData node. Both
 * helpers show the optional loading dialog, serialise the command to bytes, log it as hex and send
 * it through the BluetoothAppLayer singleton. On success they only log. On failure they dismiss
 * the dialog and post an error toast through the shared main-thread handler. The byte sFF marks
 * "on" for the clean state and "feet" for the depth unit in TitanHelper.
 */
package com.zalvora.far.subluego.utils.deviceutils.titan;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.titan.TitanActivity;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.ToggleButtonWidget;
import com.hjq.toast.Toaster;
import com.evvotec.Lg;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.ixnedex.toolslib.StringTools.StringTools;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataParameter;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataService;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.DeviceEnum.TitanParameter;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.LinkedHashMap;

public class TitanCmd {
    /**
     * Shared flag value: cleanMyself and cleanMyselfUI compare clean state against it, and
     * TitanHelper compares the depth unit against it; 0x00 is the opposite state.
     */
    public static final byte sFF = (byte) 0xFF;
    /**
     * Main-looper handler so the failure toast runs on the UI thread.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    static String TAG = "TitanCmd";

    /**
     * Writes Depm as a byte and shows the dialog while sending.
     */
    public static void depmControl(LoadingDialogN dialog, byte depm, BluetoothGattCharacteristic mCharacteristic) {
        LinkedHashMap<String, Object> paraValue = new LinkedHashMap<>();
        paraValue.put(TitanParameter.Depm.getJsonValueName(), depm);
        setPara(paraValue, dialog,mCharacteristic);
    }

    public static void deviceUse(LoadingDialogN dialog, BluetoothGattCharacteristic mCharacteristic) {
        Lg.i(TAG, "deviceUse");

        // Reads sixteen Titan parameters in one GetPara request, from worktimes through firstBoot,
        // in the order listed.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.Titan, NodeMethods.GetPara.getJsonValueName(),
                TitanParameter.worktimes.getJsonValueName(),
                TitanParameter.soc.getJsonValueName(),
                TitanParameter.clean.getJsonValueName(),
                TitanParameter.selfCheck.getJsonValueName(),
                TitanParameter.Watm.getJsonValueName(),
                TitanParameter.Tempc.getJsonValueName(),
                TitanParameter.Deptc.getJsonValueName(),
                TitanParameter.Depm.getJsonValueName(),
                TitanParameter.Trub.getJsonValueName(),
                TitanParameter.CalibMag.getJsonValueName(),
                TitanParameter.Time.getJsonValueName(),
                TitanParameter.Sync.getJsonValueName(),
                TitanParameter.Magd.getJsonValueName(),
                TitanParameter.depthRate.getJsonValueName(),
                TitanParameter.runTime.getJsonValueName(),
                TitanParameter.firstBoot.getJsonValueName()
                );

        getPara(jsonData,dialog, mCharacteristic);
    }



    public static void getVersion(BluetoothGattCharacteristic mCharacteristic) {

        // Version and serial values are read from the logicalDevice_0 node rather than the Titan
        // node, and no dialog is shown.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0, NodeMethods.GetPara.getJsonValueName(),
                NodeParameter.svsn.getJsonValueName(),
                NodeParameter.extraSn.getJsonValueName(),
                NodeParameter.extraSvsn.getJsonValueName()
        );

        getPara(jsonData,null, mCharacteristic);
    }

    /**
     * Maps the clean state byte onto the controls: 0xFF turns the toggle on with the blue image,
     * 0x00 turns it off with the gray image. Any other value, e.g. 0x05, leaves the toggle and
     * image unchanged and only shows the deviceRunningTint alert.
     */
    public static void cleanMyselfUI(byte rub, ToggleButtonWidget toggle,TextView status, ImageView titanImg,TitanActivity titanActivity, LoadingDialogN dialog) {
        if (rub == sFF) {
            toggle.setToggleOn();
            status.setText("开");
            titanImg.setImageResource(R.mipmap.bluecleaning);
        } else if (rub == 0x00) {
            toggle.setToggleOff();
            status.setText(titanActivity.getString(R.string.device_off));
            titanImg.setImageResource(R.mipmap.graycleaning);
        } else {
            // The alert has a single OK button, which just closes it.
            new AlertDialog.Builder(titanActivity)
                    .setMessage(R.string.deviceRunningTint)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        // Runs after every branch, so the loading dialog is closed whichever state arrived.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }



    public static void checkMyselfBreakDown(BluetoothGattCharacteristic mCharacteristic) {
        // Queries deviceTrouble on the Titan node without a dialog.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.Titan, NodeMethods.GetPara.getJsonValueName(),
                TitanParameter.deviceTrouble.getJsonValueName()
        );

        getPara(jsonData,null, mCharacteristic);
    }



    public static void checkMyselfOff(LoadingDialogN dialog,BluetoothGattCharacteristic mCharacteristic) {
        LinkedHashMap<String, Object> paraValue = new LinkedHashMap<>();
        // selfCheck is sent as a Boolean false, whereas clean and the unit values are sent as
        // bytes; checkMyself sends true.
        paraValue.put(TitanParameter.selfCheck.getJsonValueName(), false);
        setPara(paraValue, dialog,mCharacteristic);
    }

    public static void cleanMyself(LoadingDialogN dialog, byte rub,BluetoothGattCharacteristic mCharacteristic) {
        // Sends the opposite of the current clean state. 0xFF sends 0x00, 0x00 sends 0xFF, and any
        // other value, e.g. 0x05, also sends 0xFF.
        LinkedHashMap<String, Object> paraValue = new LinkedHashMap<>();
        //如果现在状态开着 就发送关闭 否则就开启
        if (rub == sFF) {
            // The (byte) cast makes the boxed value a Byte, the same type as sFF; without it the
            // map would hold an Integer.
            paraValue.put(TitanParameter.clean.getJsonValueName(), (byte) 0x0);
        } else if (rub == 0x00) {
            paraValue.put(TitanParameter.clean.getJsonValueName(), sFF);
        } else {
            paraValue.put(TitanParameter.clean.getJsonValueName(), sFF);
        }

        setPara(paraValue, dialog,mCharacteristic);
    }


    public static void checkMyself(LoadingDialogN dialog, BluetoothGattCharacteristic mCharacteristic) {
        LinkedHashMap<String, Object> paraValue = new LinkedHashMap<>();
        paraValue.put(TitanParameter.selfCheck.getJsonValueName(), true);
        setPara(paraValue, dialog,mCharacteristic);
    }

    /**
     * 深度单位转换
     */
    public static void depthUnitconversion(int unitDepth, BluetoothGattCharacteristic mCharacteristic) {
        LinkedHashMap<String, Object> paraValue = new LinkedHashMap<>();
        // The int is narrowed to its low 8 bits, e.g. 255 becomes (byte) -1, which equals sFF. No
        // dialog is shown for unit changes.
        paraValue.put(TitanParameter.Deptc.getJsonValueName(), (byte) unitDepth);
        setPara(paraValue, null,mCharacteristic);
    }

    /**
     * 温度单位转换
     */
    public static void tempUnitconversion(int unit1, BluetoothGattCharacteristic mCharacteristic) {
        LinkedHashMap<String, Object> paraValue = new LinkedHashMap<>();
        paraValue.put(TitanParameter.Tempc.getJsonValueName(), (byte) unit1);
        // Same narrowing as the depth unit: only the low byte of unit1 is sent.
        setPara(paraValue, null,mCharacteristic);
    }

    /**
     * 磁偏角设置
     * 范围-50 到 +50，步进1
     */
    public static void declination(LoadingDialogN dialog, int mDecimation, BluetoothGattCharacteristic mCharacteristic) {
        LinkedHashMap<String, Object> paraValue = new LinkedHashMap<>();
        // Magd is boxed as an Integer, not cast to byte, so a value such as -50 is sent as an int.
        // Nothing here checks the range.
        paraValue.put(TitanParameter.Magd.getJsonValueName(), mDecimation);
        setPara(paraValue, dialog,mCharacteristic);
    }

    ///////////////////////////////////////////////////// 查询列表曲线图等/////////////////////////////////////////////////////

    /**
     * 查询自主使用过
     */

    public static void getUseRecordList( BluetoothGattCharacteristic mCharacteristic) {
        // Uses the historicalData node with the getUseList method instead of GetPara, asking for
        // the three record-list parameters.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.historicalData, HistoricalDataService.getUseList.getJsonValueName(),
                HistoricalDataParameter.RecordList.getJsonValueName(),
                HistoricalDataParameter.DnptCollect.getJsonValueName(),
                HistoricalDataParameter.UseTime.getJsonValueName()
        );
        getPara(jsonData,null, mCharacteristic);
    }


    ////////////////////////////////////////////////////////二次封装/////////////////////////////////////////////////////


    private static void getPara(JsonData jsonData,LoadingDialogN dialog, BluetoothGattCharacteristic mCharacteristic) {
        // Shows the dialog before sending. Within this class it is dismissed only on a failed
        // send; success just logs.
        if (dialog!=null)dialog.show();

        final JsonParameter mParameter = new JsonParameter(jsonData);
        Lg.i("发送的指令", mParameter.toJSONArrayString());

        // toBinaryArray is converted to a byte[] for the link layer and logged as hex on the next
        // line.
        final byte[] byteArr = ListHelper.getBytes(mParameter.toBinaryArray());
        Lg.i("发送的指令 转Byte", StringTools.bytesToHexString(byteArr));
        BluetoothAppLayer.getInstance().app_sendData(byteArr, true, mCharacteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Lg.i("onBluetoothSendSuccess");
            }
        }, new BluetoothSendFailure() {
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte errorCode, byte[] aLong, FailureError failureError) {
                // The failure bytes are logged as hex before the dialog is closed and the toast
                // posted.
                Lg.i("设置指令失败" + StringTools.bytesToHexString(aLong));
                if (dialog!=null&&dialog.isShowing())dialog.dismiss();
                showSendDataError();
            }
        });
    }

    /**
     * The node and method are fixed here (Titan, SetPara), so callers only choose the parameter
     * values.
     */
    private static void setPara(LinkedHashMap<String, Object> paraValue, LoadingDialogN dialog, BluetoothGattCharacteristic mCharacteristic) {
        if (dialog!=null)dialog.show();
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.Titan, NodeMethods.SetPara.getJsonValueName(), paraValue);
         final JsonParameter mParameter = new JsonParameter(jsonData);
         Lg.i("发送的指令 ", mParameter.toJSONArrayString());

         final byte[] byteArr = ListHelper.getBytes(mParameter.toBinaryArray());
         Lg.i("发送的指令 setPara byteToHex = " + StringTools.bytesToHexString(byteArr));
        BluetoothAppLayer.getInstance().app_sendData(byteArr, true, mCharacteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Lg.i(TAG, "发送成功");
            }
        }, new BluetoothSendFailure() {
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte errorCode, byte[] errorInfo, FailureError failureError) {
                Lg.i("设置指令失败");
                if (dialog!=null&&dialog.isShowing())dialog.dismiss();
                showSendDataError();
            }
        });
    }

    /**
     * The toast is posted through mHandler rather than shown directly from the send callback.
     */
    private static void showSendDataError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {  Toaster.show(R.string.send_data_error);
            }
        });
    }


}
