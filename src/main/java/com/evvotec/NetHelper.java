/*
 * Checks network state through BaseApplication and reads the current Wi-Fi SSID. The listener
 * variant runs its callback synchronously only when connected and shows a toast otherwise.
 */
package com.evvotec;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;

/**
 * 职责：网络帮助类
 */
public class NetHelper {
    static String TAG = "NetHelper";

    /**
     * 判断网络是否存在
     * @param listener 网络监听
     * @return 反馈网络是否存在
     */
    public static boolean isNetworkConnected(OnNetConnectedListener listener) {
        boolean isConnected = BaseApplication.isNetworkConnected(BaseApplication.mContext);
        if (isConnected) {
            if (listener != null) {
                listener.onNetConnected();
            }
            return true;
        } else {
            // The toast takes the place of the callback, so the listener only ever sees the
            // connected case.
            ToastUtil.showToast(BaseApplication.mContext, R.string.connection_net_not_exist);
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        return BaseApplication.isNetworkConnected(BaseApplication.getInstance());
    }

    public interface OnNetConnectedListener {
        void onNetConnected();
    }

    /**
     * 获取wifi的ssid
     * @return ssid
     */
    public static String getConnectWifiSsid() {
        WifiManager wifiManager = BaseApplication.getInstance().getSystemService(WifiManager.class);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if (ssid.startsWith("\"")) {
            // replace removes every quote, not just the outer pair, so a name wrapped in quotes
            // such as "MyWifi" comes back as MyWifi.
            ssid = ssid.replace("\"", "");
        }
        // Only acts when the name ends with a quote but did not start with one, since the first
        // step already strips all quotes.
        if (ssid.endsWith("\"")) {
            ssid = ssid.replace("\"", "");
        }
        Log.i(TAG, "getConnectWifiSsid: ssis = " + ssid);
        return ssid;
    }
}
