/*
 * Holds the network-layer header of one message and converts between its fields and bytes. For
 * lowVersion, toPacketHeader writes a 5-byte header: a 2-byte uuid, one byte of type and message
 * nibbles, then three bytes of flags and length. The package-private byte constructor reads that
 * layout back and treats every byte after the fifth as payload. The new-version constructor
 * records only the payload, the frame index and whether the payload exceeds one link packet, and
 * it sends no header. Another constructor rebuilds a payload by joining fragments in index order.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetLayerAgreement {

    /**
     * 协议版本
     */
    LK_Version isVersion=LK_Version.lowVersion;
    /**
     * 表示当前版本 数据是否被分割
     */
    Net_SplitData splitData=Net_SplitData.no;
    /**
     * 老版本 中如果是被分割数据这里表示这个数据属于第几包数据
     *
     */
    Byte completePackIndex=null;

    int uuid=0;

    /**
     * 协议类型
     */
    Net_ProtocolType ProtocolType=Net_ProtocolType.clearJson;
    /**
     * 消息ID
     */
    Net_MessageID MessageID=Net_MessageID.sendToSite;

    /**
     * 控制/数据
     */
    NET_Ctl ctl=NET_Ctl.data;

    /**
     * 传输方向
     */
    Net_Dir dir;

    byte[] data;

    public NetLayerAgreement(int uuid, Net_ProtocolType ProtocolType, Net_MessageID messageID, NET_Ctl ctl, Net_Dir dir, Net_SplitData splitData, byte[] data) {
        this.dir=Net_Dir.cToS;
        this.isVersion=LK_Version.lowVersion;
        this.uuid=uuid;
        this.ProtocolType = ProtocolType;
        MessageID = messageID;
        this.ctl = ctl;
        this.dir = dir;
        this.splitData = splitData;
        this.data = data;
    }

    /**
     * 新版本构造函数
     * @param isVersion
     * @param data
     * @param completePackIndex
     * @param maxDataCount 根据链路层此设备一个包能容纳的字节数目
     */
    public NetLayerAgreement(LK_Version isVersion,byte[] data,byte completePackIndex,int maxDataCount){
        // dir stays null; toPacketHeader reads it only when building a lowVersion header.
        this.dir=null;
        this.completePackIndex=completePackIndex;
        this.isVersion=isVersion;

        // With maxDataCount 20, a 20-byte payload is unsplit and a 21-byte payload is split.
        if(data.length>maxDataCount){
            this.splitData=Net_SplitData.yes;
        }else{
            this.splitData=Net_SplitData.no;
        }

        this.data=data;
    }

    /**
     * 按分片序号（从1开始）依次拼接分包数据
     * @param netLayerAgreement
     * @param netLayerSplitAgreements
     */
    public NetLayerAgreement(NetLayerAgreement netLayerAgreement,NetLayerSplitAgreement[] netLayerSplitAgreements){
        this.dir=Net_Dir.cToS;
        this.isVersion=LK_Version.lowVersion;
        this.uuid=netLayerAgreement.uuid;
        this.ProtocolType = netLayerAgreement.ProtocolType;
        MessageID = netLayerAgreement.MessageID;
        this.ctl = netLayerAgreement.ctl;
        this.dir = netLayerAgreement.dir;
        this.splitData = netLayerAgreement.splitData;
        this.data=new byte[0];

        // start is the next index to join and length is the number of bytes joined so far. Each
        // outer pass rescans all fragments and appends any whose fragIndex equals start, so
        // indices 2, 1, 3 are joined as 1, 2, 3; a missing index stops the joining there.
        int start=1;
        int length=0;
        for (NetLayerSplitAgreement netLayerSplitAgreement : netLayerSplitAgreements){
            for(NetLayerSplitAgreement item :netLayerSplitAgreements){
                if(start==item.fragIndex){
                    this.data = Arrays.copyOf(this.data, this.data.length + item.fragData.length);
                    System.arraycopy(item.fragData, 0, this.data, length, item.fragData.length);
                    length=this.data.length;
                    start++;
                }
            }
        }



    }



    NetLayerAgreement(byte[] bs){
        if(bs==null||bs.length<getProtocolsCount()){
            throw new IllegalArgumentException("packet shorter than header");
        }
        this.dir=Net_Dir.cToS;
        this.isVersion=LK_Version.lowVersion;

        // uuid is little-endian: bytes 0x34, 0x12 give 0x1234.
        this.uuid=((bs[1]&0xff)<<8)+(bs[0]&0xff);
        // Byte 2 holds ProtocolType in its low nibble and MessageID in its high nibble, so 0xA2
        // gives clearJson and sendToSite.
        this.ProtocolType = Net_ProtocolType.getNet_ProtocolType(bs[2]&0xf);
        this.MessageID = Net_MessageID.getNet_MessageID((bs[2]>>4)&0x0f);
        // Bytes 3 and 4 form a little-endian field whose bits 0, 1 and 2 are ctl, dir and split;
        // its length bits are not read, and the payload is everything from index 5 on.
        int value = (bs[3]&0xff)+((bs[4]&0xff)<<8);
        this.splitData =  Net_SplitData.getNet_SplitData((value& 0x01<<2)>>2);
        this.dir =  Net_Dir.getNet_Dir(((value& 0x01<<1)>>1));
        this.ctl = NET_Ctl.getNET_Ctl((value& 0x01));
        this.data = new byte[bs.length-5];
        System.arraycopy(bs,5,this.data,0,this.data.length);

    }



    int allDataConunt(){
        if(this.data==null){
            return 0;
        }
        return data.length;
    }


    public NetLayerAgreement(int uuid,Net_ProtocolType ProtocolType, Net_MessageID messageID, NET_Ctl ctl, byte[] data) {
        this(uuid,ProtocolType, messageID, ctl, Net_Dir.cToS, Net_SplitData.no,  data);
    }

    public byte[] toPacketHeader(int dataLength){
        List<Byte> list=new ArrayList<>();
        if(this.isVersion== LK_Version.lowVersion){

            list.add((byte) ((byte) this.uuid & 0xff));
            list.add((byte) (this.uuid >> 8));

            // Packs ProtocolType into bits 0-3, MessageID into bits 4-7, ctl, dir and split into
            // bits 8, 9 and 10, and dataLength from bit 11. Only 24 bits are written, so
            // dataLength keeps its low 13 bits, up to 8191. Length 10, unsplit, cToS, data,
            // sendToSite and clearJson give 0x51A2, sent as A2 51 00.
            int value =
                            (dataLength<<11)
                            +(this.splitData.getRawValue()<<10)
                            +(this.dir.getRawValue()<<9)
                            +(this.ctl.getRawValue()<<8)
                            +(this.MessageID.getRawValue()<<4)
                            +this.ProtocolType.getRawValue();
            list.add((byte) (value &0xff));
            list.add((byte) ((value>>8)&0xff));
            list.add((byte) ((value>>16)&0xff));
            byte[] header = new byte[list.size()];
            int i=0;
            for(Byte b:list){
                header[i]=b;
                i++;
            }
            return header;
        }
        // Other versions get an empty header, so their packets carry only payload.
        return new byte[0];
    }

    public int getUuid() {
        return this.uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public Net_ProtocolType getProtocolType() {
        return ProtocolType;
    }

    public void setProtocolType(Net_ProtocolType protocolType) {
        ProtocolType = protocolType;
    }

    public Net_MessageID getMessageID() {
        return MessageID;
    }

    public void setMessageID(Net_MessageID messageID) {
        MessageID = messageID;
    }

    public NET_Ctl getCtl() {
        return ctl;
    }

    public void setCtl(NET_Ctl ctl) {
        this.ctl = ctl;
    }

    public Net_Dir getDir() {
        return dir;
    }

    public void setDir(Net_Dir dir) {
        this.dir = dir;
    }

    public Net_SplitData getSplitData() {
        return splitData;
    }

    public void setSplitData(Net_SplitData splitData) {
        this.splitData = splitData;
    }

    public byte[] getData() {
        return data;
    }


    /**
     * Low-version header size, matching the five bytes toPacketHeader writes and the byte
     * constructor skips.
     */
    static int getProtocolsCount(){
        return 5;
    }


}
