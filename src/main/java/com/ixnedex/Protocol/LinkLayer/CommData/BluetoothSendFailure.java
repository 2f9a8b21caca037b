/*
 * Callback through which a failed send is reported with the link-layer data, channel byte, payload
 * and a failure kind.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

public interface BluetoothSendFailure {
    public enum FailureError {
        sendFailure, useStopFailure
    }

    void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte channel, byte[] data, FailureError sendFailure);
}
