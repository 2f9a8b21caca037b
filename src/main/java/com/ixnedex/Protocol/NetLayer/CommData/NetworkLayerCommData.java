/*
 * Turns a message into the byte arrays the link layer sends, and collects received link packets as
 * fragments. The constructor chosen sets the path: the LinkLayerAgreement one parses a received
 * packet, and the uuid ones build a lowVersion message, cutting it into chunks with 3-byte
 * fragment headers when it exceeds maxDataCount. The LK_Version one cuts a payload into bare
 * maxDataCount pieces. toData then prefixes each fragment, or the whole payload, with the network
 * header, and addSplitData stores fragments received later. Frame numbers come from static
 * counters shared by every instance.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

import android.util.Log;

import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerAgreement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkLayerCommData {
    static String TAG="com.ixnedex.Protocol.NetLayer.CommData.NetworkLayerCommData";
    /**
     * Static, so getAssemblingNumber and setAssemblingNumber share one value across every
     * instance.
     */
    private static byte assemblingNumber=(byte)0;
    /**
     * Frame number stamped on the fragments of the next split lowVersion message; as a byte it
     * wraps from 127 to -128.
     */
    private static byte lowVersionPackIndex=(byte)0;
    /**
     * Frame number for the next message built by the LK_Version constructor, advanced after each
     * one, split or not.
     */
    private static byte newVersionPackIndex=(byte)0;

    /**
     * 协议版本
     */
    LK_Version isVersion=LK_Version.lowVersion;
    /**
     * Set only by the LinkLayerAgreement constructor; addSplitData divides by it when isSplit is
     * true.
     */
    Integer maxDataCount=null;
    boolean isSplit=false;
    public NetLayerAgreement netLayerAgreement;                  //信息头
    List<NetLayerSplitAgreement> netLayerSplitAgreement=new ArrayList<>();  //分包


    /**
     * 由链路层数据构造网络层对象
     * @param linkLayerAgreement
     * @param maxDataCount
     */
    public NetworkLayerCommData(LinkLayerAgreement linkLayerAgreement,int maxDataCount){
        this.isVersion=linkLayerAgreement.isVersion;
        this.maxDataCount=maxDataCount;
        NetLayerSplitAgreement netLayerSplitAgreement=null;
        switch(linkLayerAgreement.isVersion) {
            case  bigDataPlatform:
            case  newVersion:
                //此数据大于 一个包承载的数据 就需要分包
                if (linkLayerAgreement.len > maxDataCount) {
                    // The fragment count is len over maxDataCount rounded up: len 45 with
                    // maxDataCount 20 gives 2, plus 1 for the remainder, so 3. A zero maxDataCount
                    // throws ArithmeticException.
                    this.isSplit = true;
                    //获取分包数量
                    int maxSplitCount=linkLayerAgreement.len/maxDataCount;
                    /**
                     * 如果不能被整除那就+1
                     */
                    if(linkLayerAgreement.len%maxDataCount!=0){
                        maxSplitCount+=1;
                    }
                    // A packet without a frame index is not stored, and these versions never set
                    // netLayerAgreement.
                    if (linkLayerAgreement.completePackIndex == null) {
                        netLayerSplitAgreement=null;
                    } else {
                        // The packet's bytes become one fragment indexed by the link layer's
                        // separatePackIndex and tagged newVersion, so it carries no fragment
                        // header.
                        netLayerSplitAgreement=new NetLayerSplitAgreement(linkLayerAgreement.completePackIndex.byteValue(),maxSplitCount,linkLayerAgreement.separatePackIndex,linkLayerAgreement.data,LK_Version.newVersion);
                    }
                } else { //此数据不需要分包
                    this.isSplit=false;
                    if (linkLayerAgreement.completePackIndex == null) {
                        netLayerSplitAgreement=null;
                    } else {
                        netLayerSplitAgreement=new NetLayerSplitAgreement(linkLayerAgreement.completePackIndex.byteValue(),1,linkLayerAgreement.separatePackIndex,linkLayerAgreement.data,LK_Version.newVersion);
                    }
                }
                if(netLayerSplitAgreement!=null){
                    for (int i=0;i<this.netLayerSplitAgreement.size();i++){
                        if(this.netLayerSplitAgreement.get(i).fragIndex==linkLayerAgreement.separatePackIndex){
                            return;
                        }
                    }
                    this.netLayerSplitAgreement.add(netLayerSplitAgreement);
                    return;
                }
                break;
            default:
                // Every other version, including lowVersion, lands here: the link payload opens
                // with the 5-byte network header, and a shorter payload throws
                // IllegalArgumentException.
                this.netLayerAgreement=new NetLayerAgreement(linkLayerAgreement.data);
                switch(this.netLayerAgreement.splitData){
                    case yes:
                        this.isSplit=true;
                        // The rest of the payload opens with the 3-byte fragment header; if it is
                        // shorter, null comes back and nothing is stored.
                        netLayerSplitAgreement=NetLayerSplitAgreement.getNetLayerSplitAgreement(this.netLayerAgreement);
                        if(netLayerSplitAgreement!=null){
                            this.netLayerSplitAgreement.add(netLayerSplitAgreement);
                        }
                        break;
                    case no:
                        this.isSplit=false;
                        // An unsplit message is kept as fragment 1 of 1 in frame 0.
                        netLayerSplitAgreement = new NetLayerSplitAgreement(0,1,1,this.netLayerAgreement.data);
                        this.netLayerSplitAgreement.add(netLayerSplitAgreement);
                        break;
                }
                break;
        }
    }

    /**
     * 构造一个可以直接发送的网络层对象
     * @param uuid
     * @param ProtocolType
     * @param messageID
     * @param ctl
     * @param dir
     * @param data
     * @param maxDataCount
     */
    public NetworkLayerCommData(int uuid, Net_ProtocolType ProtocolType, Net_MessageID messageID, NET_Ctl ctl,Net_Dir dir, byte[] data, int maxDataCount){
        this.netLayerAgreement = new NetLayerAgreement(uuid, ProtocolType, messageID, ctl, dir, Net_SplitData.no, data);
        // Payloads of at most maxDataCount bytes stay whole, with no fragments, and toData sends
        // them as one packet.
        if(data.length<=maxDataCount){
            return;
        }
        netLayerSplitAgreement = new ArrayList<>();
        this.isSplit=true;
        this.netLayerAgreement.splitData=Net_SplitData.yes;

        List<byte[]> list = new ArrayList<>();
        // Chunks leave room for the 3-byte fragment header, so 25 bytes with maxDataCount 10
        // become chunks of 7, 7, 7 and 4. maxDataCount must exceed 3 for i to advance.
        int packagemax = maxDataCount - NetLayerSplitAgreement.getProtocolsCount();
        for (int i=0;i<data.length;){
            int be = i;
            int ed = i+packagemax;
            if(ed >= data.length){
                ed = data.length;
            }
            byte[] temp = new byte[ed-be];
            System.arraycopy( data,be,temp,0,temp.length);
            list.add(temp);
            i=ed;
        }
        // Fragments are numbered from 1 to the chunk count, and all of them share the current
        // frame number.
        for(int i=1;i<=list.size();i++){
            netLayerSplitAgreement.add(new NetLayerSplitAgreement(lowVersionPackIndex, list.size(),i, list.get(i-1)));
        }
        // Advanced only after all fragments are stamped, so the next split message gets a new
        // frame number.
        lowVersionPackIndex = (byte) (lowVersionPackIndex + 1 & 0xff);
    }




    /**
     * 通过这些数据构造网络层对象
     * @param uuid
     * @param ProtocolType
     * @param messageID
     * @param ctl
     * @param data
     * @param maxDataCount
     */
    public NetworkLayerCommData(int uuid, Net_ProtocolType ProtocolType, Net_MessageID messageID, NET_Ctl ctl, byte[] data, int maxDataCount){
        this(uuid, ProtocolType, messageID, ctl,Net_Dir.cToS, data, maxDataCount);
    }

    /**
     * 构造函数
     * @param isVersion  这里类型只能是LK_Version.bigDataPlatform（大数据平台）或者LK_Version.newVersion（自定义协议）
     * @param data
     * @param maxDataCount  根据链路层此设备一个包能容纳的字节数目
     */
    public NetworkLayerCommData(LK_Version isVersion,byte[] data,int maxDataCount){
        this.isVersion=isVersion;

        {
            // This header object stores the payload and frame number but yields an empty header
            // for newVersion and bigDataPlatform.
            this.netLayerAgreement=new NetLayerAgreement(isVersion,data,newVersionPackIndex,maxDataCount);
            // Pieces are maxDataCount bytes with the remainder last, indexed from 0: 45 bytes with
            // maxDataCount 20 give 20, 20 and 5 at indices 0, 1 and 2. Empty data gives no pieces.
            int maxSplitCount=data.length/maxDataCount;
            if(data.length%maxDataCount>0){
                maxSplitCount++;
            }
            for(int i=0;i<maxSplitCount;i++){
                byte[] splitData;
                if(i==maxSplitCount-1){
                    splitData=new byte[data.length-i*maxDataCount];
                    System.arraycopy( data, i*maxDataCount, splitData, 0, data.length-i*maxDataCount);
                }else{
                    splitData=new byte[(i+1)*maxDataCount-i*maxDataCount];
                    System.arraycopy( data, i*maxDataCount, splitData, 0,(i+1)*maxDataCount-i*maxDataCount);
                }

                this.netLayerSplitAgreement.add(new NetLayerSplitAgreement(newVersionPackIndex,maxSplitCount,i,splitData,LK_Version.newVersion));
            }
            // isSplit matches the header's split flag, since both hold exactly when data exceeds
            // maxDataCount.
            if(this.netLayerSplitAgreement.size()>1){
                this.isSplit=true;
            }

            // Byte arithmetic wraps 127 to -128, and the &= 0xff leaves the byte unchanged.
            newVersionPackIndex+=1;
            newVersionPackIndex &=0xff;
        }

    }

    /**
     * When split, each packet is the network header, the fragment header and the fragment bytes,
     * with the header's length counting the last two, so a 7-byte lowVersion chunk becomes 5 + 3 +
     * 7 = 15 bytes. When unsplit, one packet holds the header and the whole payload.
     * Non-lowVersion headers are empty, so those packets are raw pieces.
     */
    public ArrayList<byte[]> toData(){
        ArrayList<byte[]> list = new ArrayList<>();
        if(this.isSplit){
            for(int i=0;i<netLayerSplitAgreement.size();i++){
                NetLayerSplitAgreement item = this.netLayerSplitAgreement.get(i);
                byte[] sdata = item.toPacketHeader();
                byte[] ndata = this.netLayerAgreement.toPacketHeader(item.fragData.length + sdata.length); //这个数据头记住无论是什么数据都需要放，无论是新版协议还是其他
                byte[] data = new byte[ndata.length + sdata.length + item.fragData.length];
                System.arraycopy( ndata, 0, data, 0, ndata.length);
                System.arraycopy( sdata, 0, data, ndata.length, sdata.length);
                System.arraycopy( item.fragData, 0, data, ndata.length +  sdata.length, item.fragData.length);
                list.add(data);
            }
            return list;
        }
        byte[] ndata = this.netLayerAgreement.toPacketHeader(this.netLayerAgreement.allDataConunt());
        byte[] data = new byte[ndata.length + this.netLayerAgreement.data.length];
        System.arraycopy( ndata, 0, data, 0, ndata.length);
        System.arraycopy( this.netLayerAgreement.data, 0, data, ndata.length, this.netLayerAgreement.data.length );
        list.add(data);
        Log.i("lanyatiaoshi", "toData: "+ Arrays.toString(list.get(0)));
        return list;
    }

    /**
     * Returns true only when this object is split, the packet has a frame index and its
     * separatePackIndex is not yet stored; the fragment count is recomputed from len.
     */
    public boolean addSplitData(LinkLayerAgreement linkLayerAgreement){
        if(!this.isSplit){
            // An unsplit object rejects data once it holds a fragment, and when its list is empty
            // it also returns false, through the last line.
            if(this.netLayerSplitAgreement.size()>0){
                Log.e(TAG,"addSplitData : 添加数据，网络层数据是不分包的并且已经有数据了，添加失败");
                return false;
            }
        }else{
            NetLayerSplitAgreement netLayerSplitAgreement=null;
            int maxSplitCount=linkLayerAgreement.len/maxDataCount;
            if(linkLayerAgreement.len%maxDataCount!=0){
                maxSplitCount+=1;
            }
            if (linkLayerAgreement.completePackIndex == null) {
                netLayerSplitAgreement=null;
            } else {
                netLayerSplitAgreement=new NetLayerSplitAgreement(linkLayerAgreement.completePackIndex.byteValue(),maxSplitCount,linkLayerAgreement.separatePackIndex,linkLayerAgreement.data,LK_Version.newVersion);
            }
            if(netLayerSplitAgreement!=null){
                for (int i=0;i<this.netLayerSplitAgreement.size();i++){
                    // Duplicates are matched on fragIndex alone, whatever their frame number.
                    if(this.netLayerSplitAgreement.get(i).fragIndex==linkLayerAgreement.separatePackIndex){
                        Log.w(TAG,"addSplitData: 该分片已经存在数据");
                        return false;
                    }
                }
                this.netLayerSplitAgreement.add(netLayerSplitAgreement);
                return true;
            }
        }

        return false;
    }

    public byte getAssemblingNumber() {

        return this.assemblingNumber;
    }

    public void setAssemblingNumber(byte assemblingNumber) {
        this.assemblingNumber = assemblingNumber;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public void setSplit(boolean split) {
        isSplit = split;
    }

    public NetLayerAgreement getNetLayerAgreement() {
        return netLayerAgreement;
    }

    public void setNetLayerAgreement(NetLayerAgreement netLayerAgreement) {
        this.netLayerAgreement = netLayerAgreement;
    }

    public List<NetLayerSplitAgreement> getNetLayerSplitAgreement() {
        return netLayerSplitAgreement;
    }

    public void setNetLayerSplitAgreement(List<NetLayerSplitAgreement> netLayerSplitAgreement) {
        this.netLayerSplitAgreement = netLayerSplitAgreement;
    }

    public LK_Version getIsVersion() {
        return this.isVersion;
    }
}
