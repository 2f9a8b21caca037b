package com.ixnedex.Protocol.NetLayer.CommData;

import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerAgreement;

/**
 * Receiving-side name for NetworkLayerCommData. Every constructor only forwards to the matching
 * super constructor.
 */
public class NetReceivingData extends  NetworkLayerCommData {



    /**
     * 由链路层数据构造网络层对象
     *
     * @param linkLayerAgreement
     * @param maxDataCount
     */
    public NetReceivingData(LinkLayerAgreement linkLayerAgreement, int maxDataCount) {
        super(linkLayerAgreement, maxDataCount);
    }

    /**
     * 构造一个可以直接发送的网络层对象
     *
     * @param uuid
     * @param ProtocolType
     * @param messageID
     * @param ctl
     * @param data
     * @param maxDataCount
     */
    public NetReceivingData(int uuid, Net_ProtocolType ProtocolType, Net_MessageID messageID, NET_Ctl ctl, byte[] data, int maxDataCount) {
        super(uuid, ProtocolType, messageID, ctl, data, maxDataCount);
    }

    /**
     * 构造一个可以直接发送的网络层对象
     *
     * @param uuid
     * @param ProtocolType
     * @param messageID
     * @param ctl
     * @param dir
     * @param data
     * @param maxDataCount
     */
    public NetReceivingData(int uuid, Net_ProtocolType ProtocolType, Net_MessageID messageID, NET_Ctl ctl ,Net_Dir dir, byte[] data, int maxDataCount) {
        super(uuid, ProtocolType,  messageID,ctl,dir,data, maxDataCount);
    }

    /**
     * 构造函数
     * @param isVersion  这里类型只能是LK_Version.bigDataPlatform（大数据平台）或者LK_Version.newVersion（自定义协议）
     * @param data
     * @param maxDataCount  根据链路层此设备一个包能容纳的字节数目
     */
    public NetReceivingData(LK_Version isVersion,byte[] data,int maxDataCount){
        super(isVersion,data,maxDataCount);
    }


}
