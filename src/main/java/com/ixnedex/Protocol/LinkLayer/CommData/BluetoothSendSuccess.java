/*
 * Callback that receives the LinkLayerCommData when a send is reported as successful.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

public interface BluetoothSendSuccess {
    void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData);
}
