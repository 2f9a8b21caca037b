/*
 * Describes one fragment of a split message: the frame it belongs to, how many fragments that
 * frame has, its position and its bytes. Low-version fragments carry a 3-byte header of frame,
 * count and index. toPacketHeader writes that header, and the package-private constructor reads it
 * back from a parsed network payload. New-version and big-data-platform fragments use no header,
 * so their bytes go out bare.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;

public class NetLayerSplitAgreement {

    LK_Version isVersion=LK_Version.lowVersion;

    //如果是新版本，此值表示这部分数据属于第几包;如果是老版本此值是这个包的编号
    int assemblingNumber=0;
    /**
     * 有几个包
     */
    int fragments=0;
    /**
     * NetworkLayerCommData numbers the low-version fragments it sends from 1 and its new-version
     * pieces from 0.
     */
    int fragIndex=0;
    byte[] fragData;

    /**
     * 用于老版本
     * @param pakNum 第几帧
     * @param fragments  该帧总共有几包
     * @param fragIndex 是第几包
     * @param fragData  分包数据
     */
    public  NetLayerSplitAgreement(int pakNum,int fragments,int fragIndex,byte[] fragData){
        this.assemblingNumber =pakNum;
        this.fragments=fragments;
        this.fragIndex=fragIndex;
        this.fragData=fragData;
    }

    /**
     * 用于老版本
     * @param netLayerAgreement
     */
    NetLayerSplitAgreement(NetLayerAgreement netLayerAgreement){
        // At least the 3 header bytes are required; a fragment with an empty payload is still
        // accepted.
        if(netLayerAgreement.data==null||netLayerAgreement.data.length<getProtocolsCount()){
            throw new IllegalArgumentException("fragment shorter than header");
        }
        // Byte 0 is widened as a signed value, so 0x80-0xff read negative. Bytes 1 and 2 are masked
        // to 0..255.
        this.assemblingNumber =netLayerAgreement.data[0];
        this.fragments=netLayerAgreement.data[1]&0xff;
        this.fragIndex=netLayerAgreement.data[2]&0xff;
        this.fragData=new byte[netLayerAgreement.data.length-3];
        System.arraycopy(netLayerAgreement.data,3,this.fragData,0,this.fragData.length);
    }

    public void setpakNum(byte pakNum){
        this.assemblingNumber =pakNum;
    }


    public int getpakNum(){
        return this.assemblingNumber;
    }

    /**
     * 用于新版本
     * @param assemblingNumber
     * @param fragments
     * @param fragIndex
     * @param fragData
     * @param isVersion
     */
    public NetLayerSplitAgreement(int assemblingNumber,int fragments,int fragIndex,byte[] fragData,LK_Version isVersion){
        this.isVersion=isVersion;
        this.assemblingNumber =assemblingNumber;
        this.fragments=fragments;
        this.fragIndex=fragIndex;
        this.fragData=fragData;
    }



    /**
     * Meant only for packets whose header flags a split. It returns null when the payload is
     * shorter than 3 bytes, and for unsplit packets throw null raises NullPointerException, so
     * callers check splitData first, as NetworkLayerCommData does.
     */
    static  NetLayerSplitAgreement getNetLayerSplitAgreement(NetLayerAgreement netLayerAgreement)throws NullPointerException{
            switch (netLayerAgreement.splitData){
                case yes:
                    if(netLayerAgreement.data==null||netLayerAgreement.data.length<getProtocolsCount()){
                        return null;
                    }
                    return new NetLayerSplitAgreement(netLayerAgreement);
                case no:
                default:
                    throw null;
            }

    }

    int getCount() {
        return this.fragments;
    }


    byte[] toPacketHeader(){
        switch (this.isVersion) {
            case newVersion:
                return new byte[0];
            case bigDataPlatform:
                return new byte[0];
            // Every version other than newVersion and bigDataPlatform, including lowVersion, gets
            // the 3-byte header. Frame 5, 3 fragments and index 2 give {5, 3, 2}, and values above
            // 255 keep only their low byte.
            default: {
                byte[] data = new byte[3];
                data[0] = (byte)this.assemblingNumber;
                data[1] = (byte)(this.fragments&0xff);
                data[2] = (byte)(this.fragIndex&0xff);
                return data;
            }
        }
    }

    public int getAssemblingNumber() {
        return assemblingNumber;
    }

    public void setAssemblingNumber(int assemblingNumber) {
        this.assemblingNumber = assemblingNumber;
    }

    public int getFragments() {
        return fragments;
    }

    public int getFragIndex() {
        return fragIndex;
    }

    public void setFragIndex(int fragIndex) {
        this.fragIndex = fragIndex;
    }

    public byte[] getFragData() {
        return fragData;
    }

    public void setFragData(byte[] fragData) {
        this.fragData = fragData;
    }

    /**
     * Length of the low-version fragment header, used both when parsing and when
     * NetworkLayerCommData sizes outgoing chunks.
     */
    static int getProtocolsCount(){
        return 3;
    }



}
