package com.ixnedex.Protocol.NetLayer;

import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;

import java.util.ArrayList;

/**
 * Base for network layers. Subclasses size each packet's payload as mtu minus getProtocolCount for
 * the protocol version in use.
 */
public abstract class NetworkLayerProtocol {

    // 每包数据的字节数
    public int mtu = 20;
    // 心跳间隔
    public int HBDuration = 20;
    //部分协议需要接收端的接收超时，默认0
    public int receivedDataTimeout = 0;

    /**
     * 设置心跳包时间
     * @param hbDuration 心跳间隔
     */
    public void net_setHBDuration(int hbDuration) {
        this.HBDuration = hbDuration;
    }

    /**
     * The payload room, mtu - getProtocolCount(version), shrinks or grows with this value.
     */
    public void net_setMTUValue(int mtu) {
        this.mtu = mtu;
    }

    public void net_setReceivedDataTimeout(int receivedDataTimeout) {
        this.receivedDataTimeout = receivedDataTimeout;
    }

    /**
     * 获取协议封包结构所占字节数
     * @param version 协议类型
     * @return int 返回表示字节数
     */
    public abstract int getProtocolCount(LK_Version version);

    /**
     * 根据协议分包
     * @param data 要分包的数据
     * @return 分包后的数据
     */
    public abstract ArrayList<byte[]> split(byte[] data);

}
