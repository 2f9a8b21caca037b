/*
 * Application-layer TCP client that forwards connect, disconnect and receive-timeout calls
 * straight to the RovNetworkLayer it creates for itself.
 */
package com.ixnedex.Protocol.AppLayer.Tcp;

import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.ixnedex.Protocol.NetLayer.Tcp.RovNetworkLayer;

import java.util.HashMap;
import java.util.Map;

public class RovAppLayer extends TCPAppLayerProtocol {

    /**
     * Public, so callers can also reach the network layer directly, not only through these
     * wrappers.
     */
    public RovNetworkLayer rovNetworkLayer = new RovNetworkLayer();
    /**
     * Listeners are keyed by String; the map starts empty here.
     */
    private Map<String, OnAppLayerReceiveDataListener> onAppLayerReceiveDataListeners = new HashMap<>();

    public RovAppLayer() {
        for (Map.Entry<String, OnAppLayerReceiveDataListener> entry: onAppLayerReceiveDataListeners.entrySet()) {

        }
    }

    public void app_sendData(byte[] data) {

    }

    @Override
    public void app_connectDevice(String ip,long port) {
        // The long port is passed through unchanged, with no range check at this layer.
        rovNetworkLayer.net_connectDevice(ip,port);
    }

    public void app_disconnect() {
        rovNetworkLayer.net_disconnect();
    }

    @Override
    public void app_setReceivedDataTimeout(int timeout) {
        rovNetworkLayer.net_setReceivedDataTimeout(timeout);
    }
}
