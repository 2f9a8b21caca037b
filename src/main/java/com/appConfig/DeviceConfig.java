package com.appConfig;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.evvotec.DirHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.protocol.TransformerNavbowPro;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's device families: which scanned Bluetooth names are the company's devices, their type
 * ids (as the server knows them) and display types, pictures, and the firmware-upgrade command.
 * A device advertises its model at the start of its name, e.g. "Navbow+-12AB" or "Altivs-3".
 */
public class DeviceConfig {
    private static final String TAG = "DeviceConfig";
    /** Where synced device-use records are kept. */
    public static final String userecordpath = DirHelper.PATH_OPEN_NAVBOWLOG;

    /** Name prefix, type id, display type; longer prefixes first ("H1+" before "H1"). */
    private static final String[][] DEVICES = {
            {"H1+", "h1Pro", "H1+"}, {"H1", "h1", "H1"}, {"Altivs", "altivs", "Altivs"},
            {"VaporPro", "vaporP", "VaporPro"}, {"Vapor", "vapor", "VAPOR"}, {"Titan", "titan", "Titan"},
            {"Navbow+", "seabowPro", "Navbow+"}, {"Navbow", "mixPro", "Navbow"}, {"Seabow", "mixPro", "Navbow"},
            {"Swii", "swii", "Swii"}};

    private static String[] find(BleDevice device) {
        String name = device == null ? null : device.getName();
        if (name != null) {
            for (String[] d : DEVICES) {
                if (name.regionMatches(true, 0, d[0], 0, d[0].length())) {
                    return d;
                }
            }
        }
        return null;
    }

    public static boolean isSZLDevice(BleDevice device) {
        return find(device) != null;
    }

    /** The server's type id of a scanned device, or null for another maker's device. */
    public static String getDeviceTypeId(BleDevice device) {
        String[] d = find(device);
        return d == null ? null : d[1];
    }

    /** The display type of a type id ("H1", "H1+", "Altivs", "VaporPro", "VAPOR", ...), or null. */
    public static String getDeviceTypeByDeviceTypeId(String deviceTypeId) {
        for (String[] d : DEVICES) {
            if (d[1].equalsIgnoreCase(deviceTypeId)) {
                return d[2];
            }
        }
        return null;
    }

    /** StartUseDeviceActivity's device type: "1" Swii, "2" Seabow/Navbow, "3" Navbow+, else "". */
    public static String getDeviceType(BleDevice device) {
        String id = getDeviceTypeId(device);
        if ("swii".equals(id)) {
            return "1";
        } else if ("mixPro".equals(id)) {
            return "2";
        } else if ("seabowPro".equals(id)) {
            return "3";
        }
        return "";
    }

    /** Navbow+ is the new hardware: it speaks the new link-layer version and its own codec. */
    public static boolean isNavbowPlus(BleDevice device) {
        return "seabowPro".equals(getDeviceTypeId(device));
    }

    public static int getDeviceImageId(BleDevice device) {
        String id = getDeviceTypeId(device);
        if (id == null) {
            return R.mipmap.pro;
        }
        switch (id) {
            case "swii":
                return R.mipmap.swii;
            case "seabowPro":
                return R.mipmap.navbowpro_image;
            case "h1":
            case "h1Pro":
                return R.mipmap.img_h1_gray;
            case "altivs":
                return R.mipmap.img_altivs_label;
            case "vapor":
                return R.mipmap.img_vapor_label;
            case "vaporP":
                return R.mipmap.img_vapor_pro_label;
            case "titan":
                return R.mipmap.img_titan;
            default:
                return R.mipmap.pro;
        }
    }

    /** Sends node 0 SetPara {"Upsw": ""}, which makes the device restart into its upgrade mode. */
    public static void sendUpdateDeviceCmd(boolean isNavbowPlus, BluetoothGattCharacteristic characteristic,
                                           BluetoothSendFailure failure) {
        StCmd stCmd = new StCmd();
        stCmd.setNode(0);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        List<Object> par = new ArrayList<>();
        Map<String, Object> upsw = new LinkedHashMap<>();
        upsw.put("Upsw", "");
        par.add(upsw);
        stCmd.setPar(par);
        try {
            byte[] data = isNavbowPlus ? TransformerNavbowPro.transform(stCmd) : Transformer.transform(stCmd);
            BluetoothAppLayer.getInstance().app_sendData(data, isNavbowPlus, characteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.i(TAG, "update command sent");
                }
            }, failure);
        } catch (java.io.IOException e) {
            Log.e(TAG, "sendUpdateDeviceCmd: " + e.getMessage());
            failure.onBluetoothSendFailure(null, (byte) 0, null, null);
        }
    }

    /** Decodes a device's reply with the codec of its family; null when it cannot be decoded. */
    public static StCmd getStCmd(BleDevice device, byte[] data) {
        try {
            return isNavbowPlus(device) ? TransformerNavbowPro.transform2Cmd(data) : Transformer.transform2Cmd(data);
        } catch (RuntimeException e) {
            Log.e(TAG, "getStCmd: " + e.getMessage());
            return null;
        }
    }
}
