// Stand-in for WifiUtils (com.thanosfisherman.wifiutils, not served): joins a WPA2 network by SSID and password
// on Android's own classes (Android 10+: a WifiNetworkSpecifier request through ConnectivityManager, whose network
// the process is then bound to; before: a WifiConfiguration added to WifiManager and awaited through the
// network-state broadcast) and reports success or failure (after 30 s) on the main thread.
package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

/**
 * Joins one network by SSID and password and calls the listener at most once: finish() sets done
 * and cancels the pending timeout, so a later callback or broadcast does nothing. It goes straight
 * to the connection request, without the scan for the SSID that the library makes first. Its wait
 * is fixed at 30 s, where the library's setTimeout can change it.
 */
public final class WifiUtils {

    private static final long TIMEOUT_MS = 30000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String password;
    private ConnectionSuccessListener listener;
    private boolean done;

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifi.isWifiEnabled() && !wifi.setWifiEnabled(true)) {
            finish(ConnectionErrorCode.COULD_NOT_ENABLE_WIFI);
            return;
        }
        if (isConnectedTo(wifi.getConnectionInfo())) {
            finish(null);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(ConnectionErrorCode.TIMEOUT_OCCURRED);
            }
        }, TIMEOUT_MS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestNetwork();
        } else {
            addConfiguration(wifi);
        }
    }

    private void requestNetwork() {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (password != null && !password.isEmpty()) {
            specifier.setWpa2Passphrase(password);
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();
        cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                cm.bindProcessToNetwork(network);
                post(null);
            }

            @Override
            public void onUnavailable() {
                post(ConnectionErrorCode.TIMEOUT_OCCURRED);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void addConfiguration(final WifiManager wifi) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (password != null && !password.isEmpty()) {
            config.preSharedKey = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int id = wifi.addNetwork(config);
        if (id == -1 || !wifi.enableNetwork(id, true)) {
            finish(ConnectionErrorCode.TIMEOUT_OCCURRED);
            return;
        }
        wifi.reconnect();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (done) {
                    context.unregisterReceiver(this);
                } else if (info != null && info.isConnected() && isConnectedTo(wifi.getConnectionInfo())) {
                    context.unregisterReceiver(this);
                    finish(null);
                }
            }
        }, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private boolean isConnectedTo(WifiInfo info) {
        return info != null && ("\"" + ssid + "\"").equals(info.getSSID());
    }

    private void post(final ConnectionErrorCode error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(error);
            }
        });
    }

    /** Reports once: success when error is null, else the failure. */
    private void finish(ConnectionErrorCode error) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacksAndMessages(null);
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.success();
        } else {
            listener.failed(error);
        }
    }
}
