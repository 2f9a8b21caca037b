/*
 * Builds light-effect Bluetooth commands and tints preview swatches, accepting any Activity as the
 * context for its toasts. lightClickSend reads the three colors of the chosen model, packs each
 * into an int and stores them with id as a SetPara command in the given StCmd. lightSend stores a
 * GetPara request for Grop there instead. Each send method hands Transformer.transform(stCmd) to
 * app_sendData and logs success; on a failure or IOException it closes the loading dialog and
 * shows a toast. lightControlUI sets the three view tints from model 0 to 3 and does not touch the
 * command.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.GetBreathingLightList;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transfer;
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

/*
  设备灯效
 */
public class DeviceLightControlUtils2 {

    //发送所选灯效的颜色设置
    public static void lightClickSend(List<GetBreathingLightList.ModelBean> modelBeanList, GetBreathingLightList.ModelBean.ColorBean colorBean1, GetBreathingLightList.ModelBean.ColorBean colorBean2, GetBreathingLightList.ModelBean.ColorBean colorBean3, int num, int lightH, int lightM, int lightL, int hallH, int hallM, int hallL,  int lowH, int lowM, int lowL, int id, LoadingDialogN mLoading, StCmd stCmd, List<Object> par, Map<String, Object> lightMap, BluetoothAppLayer app, BluetoothGattCharacteristic characteristic , Activity context) {
        // mLoading must be non-null, because show() is called before any check. num must be a
        // valid index into modelBeanList, and that model needs three or more colors, or get()
        // throws IndexOutOfBoundsException. The dialog is dismissed here only when building or
        // sending fails.
        mLoading.show();
        //所选灯效的三组Rgb
        int color1R = modelBeanList.get(num).getColor().get(0).getR();
        int color1G = modelBeanList.get(num).getColor().get(0).getG();
        int color1B = modelBeanList.get(num).getColor().get(0).getB();

        // The second color is read the same way; colors at index 0, 1 and 2 feed Hflg, Mflg and
        // Lflg in turn.
        int color2R = modelBeanList.get(num).getColor().get(1).getR();
        int color2G = modelBeanList.get(num).getColor().get(1).getG();
        int color2B = modelBeanList.get(num).getColor().get(1).getB();

        int color3R = modelBeanList.get(num).getColor().get(2).getR();
        int color3G = modelBeanList.get(num).getColor().get(2).getG();
        int color3B = modelBeanList.get(num).getColor().get(2).getB();
        // 按位与运算符 &
        int lightHRgb = ((color1B & 0xff) << 24) + ((color1G & 0xff) << 16) + ((color1R & 0xff) << 8);
        // As with lightHRgb, blue sits in bits 24 to 31, green in 16 to 23, red in 8 to 15, and
        // bits 0 to 7 stay zero. Example: R=16, G=32, B=64 gives 0x40000000 + 0x200000 + 0x1000 =
        // 0x40201000. A blue of 128 or above sets the sign bit, so such values are negative ints,
        // and & 0xff folds inputs above 255, so 256 becomes 0.
        int lightMRgb = ((color2B & 0xff) << 24) + ((color2G & 0xff) << 16) + ((color2R & 0xff) << 8);
        int lightLRgb = ((color3B & 0xff) << 24) + ((color3G & 0xff) << 16) + ((color3R & 0xff) << 8);

        // These setters overwrite the StCmd the caller passed in, so the object keeps this SetPara
        // command after the call returns.
        stCmd.setNode(Transfer.LIGHT_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        List<Object> lightParList = new ArrayList<>();
        // LinkedHashMap keeps the insertion order Grop, Hflg, Mflg, Lflg when the map is iterated;
        // a plain HashMap gives no order.
        Map<String, Object> objectMap = new LinkedHashMap<>();
        objectMap.put("Grop", id);
        objectMap.put("Hflg", lightHRgb);
        objectMap.put("Mflg", lightMRgb);
        objectMap.put("Lflg", lightLRgb);
        Log.e("print", "++++++" + id + "sun" + lightHRgb + "sun1" + lightMRgb + "sun2" + lightLRgb);
        lightParList.add(objectMap);
        stCmd.setPar(lightParList);
        // Serialization here feeds only the log; the sent payload comes from
        // Transformer.transform.
        Log.e("Json数据", JSON.toJSONString(stCmd));
        try {
            // An IOException while building or handing over the payload goes to the catch block,
            // while send outcomes arrive through the callbacks. On success the dialog is not
            // closed here.
            app.app_sendData(Transformer.transform(stCmd), characteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData commData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData commData, byte retryCount, byte[] packageErrorCodes, FailureError error) {
                    Log.e("State", "发送失败");
                    // The isShowing check keeps a later failure from dismissing a dialog that has
                    // already closed; the toast still appears.
                    if (mLoading != null && mLoading.isShowing()) {
                        //发送失败也关掉加载弹窗
                        mLoading.dismiss();
                    }
                    ToastUtil.showToast(context, R.string.send_data_error);
                }
            });
        } catch (IOException e) {
            // An IOException closes the dialog and shows the send error toast.
            e.printStackTrace();
            // mLoading cannot be null here because show() already ran on it at the start.
            if (mLoading.isShowing()) {
                mLoading.dismiss();
            }
            ToastUtil.showToast(context, R.string.send_data_error);
        }
    }

    //获取设备灯效
    public static void lightSend(LoadingDialogN mLoading, StCmd stCmd, List<Object> par, BluetoothAppLayer app, BluetoothGattCharacteristic characteristic , Activity context) {
        // Sends GetPara for Grop on node 18. No dialog is shown here, yet a failed build or send
        // still dismisses one that is showing.
        stCmd.setNode(Transfer.LIGHT_NODE_INT);
        // This overwrites stCmd in place as above, with par reduced to a one-item list naming
        // Grop.
        stCmd.setMd("cmd");
        stCmd.setType("GetPara");
        List<Object> lightParList = new ArrayList<>();
        lightParList.add("Grop");
        stCmd.setPar(lightParList);
        try {
            // On success only a log line is written; any answer to this GetPara request is not
            // read in this method.
            app.app_sendData(Transformer.transform(stCmd), characteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData commData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData commData, byte retryCount, byte[] packageErrorCodes, FailureError error) {
                    Log.e("State", "发送失败");
                    if (mLoading != null && mLoading.isShowing()) {
                        //发送失败也关掉加载弹窗
                        mLoading.dismiss();
                    }
                    ToastUtil.showToast(context, R.string.send_data_error);
                }
            });

        } catch (IOException e) {
            // An IOException closes a showing dialog and shows the send error toast.
            e.printStackTrace();
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
            ToastUtil.showToast(context, R.string.send_data_error);
        }
    }


    /**
     * Each branch matches position by equals against a boxed Integer 0 to 3 and uses that number
     * as the model index. Other types such as Long or String, or values outside 0 to 3, change
     * nothing, and a null position throws NullPointerException.
     */
    public static void lightControlUI(Object position, ImageView mColorView1, ImageView mColorView2, ImageView mColorView3, List<GetBreathingLightList.ModelBean> modelBeanList) {
        if ( position.equals(0)) {
            if (modelBeanList != null) {
                // Color.rgb returns an opaque ARGB int with red in bits 16 to 23, so the swatch
                // order differs from the blue-first command packing; R=16, G=32, B=64 gives
                // 0xFF102040. A null list is skipped, yet each model read needs three colors.
                mColorView1.setColorFilter(Color.rgb(modelBeanList.get(0).getColor().get(0).getR(), modelBeanList.get(0).getColor().get(0).getG(), modelBeanList.get(0).getColor().get(0).getB()));
                mColorView2.setColorFilter(Color.rgb(modelBeanList.get(0).getColor().get(1).getR(), modelBeanList.get(0).getColor().get(1).getG(), modelBeanList.get(0).getColor().get(1).getB()));
                mColorView3.setColorFilter(Color.rgb(modelBeanList.get(0).getColor().get(2).getR(), modelBeanList.get(0).getColor().get(2).getG(), modelBeanList.get(0).getColor().get(2).getB()));

            }
        } else if ( position.equals(1)) {
            if (modelBeanList != null) {
                // Reads model 1, which requires two or more models in the list.
                mColorView1.setColorFilter(Color.rgb(modelBeanList.get(1).getColor().get(0).getR(), modelBeanList.get(1).getColor().get(0).getG(), modelBeanList.get(1).getColor().get(0).getB()));
                mColorView2.setColorFilter(Color.rgb(modelBeanList.get(1).getColor().get(1).getR(), modelBeanList.get(1).getColor().get(1).getG(), modelBeanList.get(1).getColor().get(1).getB()));
                mColorView3.setColorFilter(Color.rgb(modelBeanList.get(1).getColor().get(2).getR(), modelBeanList.get(1).getColor().get(2).getG(), modelBeanList.get(1).getColor().get(2).getB()));
            }
        } else if ( position.equals(2)) {

            if (modelBeanList != null) {
                // Reads model 2, which requires three or more models.
                mColorView1.setColorFilter(Color.rgb(modelBeanList.get(2).getColor().get(0).getR(), modelBeanList.get(2).getColor().get(0).getG(), modelBeanList.get(2).getColor().get(0).getB()));
                mColorView2.setColorFilter(Color.rgb(modelBeanList.get(2).getColor().get(1).getR(), modelBeanList.get(2).getColor().get(1).getG(), modelBeanList.get(2).getColor().get(1).getB()));
                mColorView3.setColorFilter(Color.rgb(modelBeanList.get(2).getColor().get(2).getR(), modelBeanList.get(2).getColor().get(2).getG(), modelBeanList.get(2).getColor().get(2).getB()));
            }
        } else if ( position.equals(3)) {
            if (modelBeanList != null) {
                // Reads model 3, which requires four or more models; past this branch no view is
                // changed.
                mColorView1.setColorFilter(Color.rgb(modelBeanList.get(3).getColor().get(0).getR(), modelBeanList.get(3).getColor().get(0).getG(), modelBeanList.get(3).getColor().get(0).getB()));
                mColorView2.setColorFilter(Color.rgb(modelBeanList.get(3).getColor().get(1).getR(), modelBeanList.get(3).getColor().get(1).getG(), modelBeanList.get(3).getColor().get(1).getB()));
                mColorView3.setColorFilter(Color.rgb(modelBeanList.get(3).getColor().get(2).getR(), modelBeanList.get(3).getColor().get(2).getG(), modelBeanList.get(3).getColor().get(2).getB()));
            }
        }

    }
}
