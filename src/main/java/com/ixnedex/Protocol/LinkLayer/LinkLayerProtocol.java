/*
 * Base for link-layer protocols that hold the network layer beneath them and convert byte arrays
 * to link-layer form.
 */
package com.ixnedex.Protocol.LinkLayer;

import com.ixnedex.Protocol.NetLayer.NetworkLayerProtocol;

public abstract class LinkLayerProtocol {

    /**
     * Public and non-final, so it may be replaced after construction.
     */
    public NetworkLayerProtocol netLayer;
    public LinkLayerProtocol(NetworkLayerProtocol networkLayerProtocol) {
        this.netLayer = networkLayerProtocol;
    }

    public abstract void lk_getinfor();
    public abstract void lk_getstat();
    public abstract void lk_getTilist();

    public abstract byte[] toLkLayerProtocol(byte[] data);

}
