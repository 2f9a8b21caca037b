package com.ixnedex.Protocol.AppLayer;

/**
 * Subclasses pass the receive timeout, in milliseconds, on to their lower layer.
 */
public abstract class AppLayerProtocol {
    /*============================设计 应用层向下接口================================*/
    /**
     * 设计 应用层设置接收数据超时时间
     * @param Timeout 接收数据超时时间ms
     */
    public abstract void app_setReceivedDataTimeout(int Timeout);

}
