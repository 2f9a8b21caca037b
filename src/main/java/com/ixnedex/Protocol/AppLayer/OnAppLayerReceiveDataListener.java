/*
 * Receives one byte array per call; BT_ReceiveDataObserve implements it to pass data on.
 */
package com.ixnedex.Protocol.AppLayer;

public interface OnAppLayerReceiveDataListener {
    void onReceiveData(byte[] data);
}
