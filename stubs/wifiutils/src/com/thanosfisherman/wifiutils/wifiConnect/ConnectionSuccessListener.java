// Stand-in for WifiUtils' ConnectionSuccessListener (com.thanosfisherman.wifiutils, not served).
package com.thanosfisherman.wifiutils.wifiConnect;

public interface ConnectionSuccessListener {
    void success();

    void failed(ConnectionErrorCode errorCode);
}
