/*
 * Checks whether Bluetooth is on and whether any location provider is enabled, using the
 * application instance as context.
 */
package com.evvotec;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;

/**
 * 相关辅助func
 */
public class BTHelper {

    public static boolean isOpenBt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or Bluetooth off, shows a toast and, if an adapter exists, asks it to
        // enable; enable() works asynchronously, so false is still returned and callers should
        // check again later.
        if(adapter == null || !adapter.isEnabled()){
            ToastUtil.showToast(BaseApplication.getInstance(), R.string.checkBt);
            if ( adapter != null) {
                adapter.enable();
            }
            return false;
        }
        return true;
    }

    public static boolean isLocServiceEnable() {
        LocationManager locationManager
                = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled (android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        // True when either GPS or the network provider is on.
        return  (gps || network);
    }
}
