/*
 * Adds an abstract, package-private connect step by ip and port to application-layer protocols.
 */
package com.ixnedex.Protocol.AppLayer.Tcp;

import com.ixnedex.Protocol.AppLayer.AppLayerProtocol;

public abstract class TCPAppLayerProtocol extends AppLayerProtocol {
    abstract void app_connectDevice(String ip,long port);
}
