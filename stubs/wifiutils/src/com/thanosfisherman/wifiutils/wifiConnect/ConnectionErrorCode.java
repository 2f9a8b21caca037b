// Stand-in for WifiUtils' ConnectionErrorCode (com.thanosfisherman.wifiutils, not served): why a connect failed.
package com.thanosfisherman.wifiutils.wifiConnect;

public enum ConnectionErrorCode {
    /** Wi-Fi is off and could not be switched on. */
    COULD_NOT_ENABLE_WIFI,
    /** The network did not become available in time (not found, refused, or wrong password). */
    TIMEOUT_OCCURRED
}
