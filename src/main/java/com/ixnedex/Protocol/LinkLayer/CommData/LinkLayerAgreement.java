/*
 * Holds one link-layer frame and converts between its fields and bytes, with the layout chosen by
 * isVersion. The byte[] constructor parses a received frame; toPacketHeader encodes the fields
 * back, and toData appends the payload and a one-byte additive checksum. The low-version header is
 * 4 bytes: channel, sn, and a little-endian word holding len (13 bits), type (2 bits) and dir (1
 * bit). The new-version header is 7 bytes: version, completePackIndex, 16-bit separatePackIndex,
 * 16-bit len and newType; the big-data header widens len to 32 bits, giving 9 bytes.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

import android.util.Log;

import java.util.ArrayList;

/**
 * Description:鏈接層的數據儲存數據包
 * <p>
 * 链路层协议：
 * 4byte（低字节在前，高字节在后）：
 * 帧标记Stag(8bit)+帧序列号(8bit)+方向(1bit)+帧类型(2bit)+长度(13bit)
 * 1byte差错校验 累加和校验，
 */


public class LinkLayerAgreement {
    static String TAG = "com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerAgreement";

    public LK_Version isVersion;

    //长度 有效负载的长度

    public int len = 0;

    /**
     * Stays null for low-version frames, which do not encode it; the new and big-data headers
     * write it as their second byte.
     */
    public Byte completePackIndex = null;
    //包头中占两个字节
    public int separatePackIndex = 1;

    //低版本
    public byte channel = 0x01;
    public byte sn = 0;
    public LK_Dir dir = LK_Dir.cToS;
    public LK_Type type = LK_Type.data;
    public LK_NewType newType = LK_NewType.startData;
    public byte[] data; //有效负载数据

    /**
     * Low-version overhead: 4 header bytes plus 1 checksum byte, so the payload starts at index 4
     * and spans total length minus 5.
     */
    static int getProtocolsCount(){
        return 5;
    }

    /**
     * Sets len to the payload length; only its low 13 bits reach the header, so payloads over 8191
     * bytes are not encoded in full.
     */
    public LinkLayerAgreement(byte channel, byte sn, LK_Dir dir, LK_Type type, byte... data) {

        this.isVersion = LK_Version.lowVersion;
        this.channel = channel;
        this.sn = sn;
        this.dir = dir;
        this.type = type;
        this.data = data;
        len = data.length;

        byte[] buff = toPacketHeader();
        byte[] res = new byte[buff.length + data.length];
        System.arraycopy(buff, 0, res, 0, buff.length); //合并鏈接層的頭
        System.arraycopy(data, 0, res, buff.length, data.length); //合并數據
    }

    /**
     * 新版本 协议包的构造
     */
    public LinkLayerAgreement(LK_Version isVersion, byte[] data, int len, byte completePackIndex, int separatePackIndex) {
        this.isVersion = isVersion;
        this.len = len;
        this.completePackIndex = completePackIndex;
        this.separatePackIndex = separatePackIndex;
        this.newType = LK_NewType.startData;
        this.data = data;

        //新协议 新的数据包
        byte[] buff = toPacketHeader();
        byte[] res = new byte[buff.length + data.length];
        System.arraycopy(buff, 0, res, 0, buff.length); //合并鏈接層的頭
        System.arraycopy(data, 0, res, buff.length, data.length); //合并數據
    }

    /**
     * Description: app 給周邊下發的新協議数据数据
     */
    public LinkLayerAgreement(LK_Version isVersion, byte[] data, int len, byte completePackIndex, int separatePackIndex, LK_NewType newType) {
        this.isVersion = isVersion;
        this.len = len;
        this.completePackIndex = completePackIndex;
        this.separatePackIndex = separatePackIndex;
        this.newType = newType;
        this.data = data;

        //新协议 新的数据包
        byte[] buff = toPacketHeader();
        byte[] res = new byte[buff.length + data.length];
        System.arraycopy(buff, 0, res, 0, buff.length); //合并鏈接層的頭
        System.arraycopy(data, 0, res, buff.length, data.length); //合并數據
    }

    /**
     * 解析出鏈接層用戶字節
     */
    LinkLayerAgreement(byte[] rawData) throws NullPointerException {
        isVersion = LK_Version.getLK_Version(rawData[0]);
        if (isVersion == null) {
            Log.e("Error", "协议头文件信息不全 isVersion异常");
            throw new NullPointerException();
        }

        switch (isVersion) {
            case lowVersion:
                // The version was taken from byte 0, so a low-version frame is recognised only
                // when its channel byte is 1, and channel is always 1 here.
                this.channel = rawData[0];
                this.sn = rawData[1];

                // The high byte is not masked, but the later masks clear any sign extension; bytes
                // 0x78,0x00 give 120, so len is 15, type data and dir cToS.
                int str = (rawData[3] << 8) + (rawData[2] & 0xFF);
                this.len = (str >> 3) & 0x1fff;
                this.type = LK_Type.getLK_Type(((str >> 1) & 0x03));
                this.dir = LK_Dir.getLK_Dir((str >> 0) & 0x01);

                // Copies from index 4 for total length minus 5 bytes, leaving out the header and
                // the checksum.
                this.data = LinkLayerCommData.subBytes(rawData, getProtocolsCount() - 1, rawData.length - getProtocolsCount());
                break;
            case newVersion:
                this.completePackIndex = rawData[1];

                int totalBag = rawData[2] & 0xFF;
                totalBag |= ((rawData[3] & 0xFF) << 8);
                this.separatePackIndex = totalBag;

                int totalLen = rawData[4] & 0xFF;
                totalLen |= ((rawData[5] & 0xFF) << 8);
                this.len = totalLen;

                this.newType = LK_NewType.getLK_NewType(rawData[6]);
                if (newType == null) {
                    Log.e("Error", "协议头文件信息不全 newType异常");
                    throw new NullPointerException();
                }

                // The payload follows the 7-byte header; minus 8 drops the header and the checksum
                // byte.
                this.data = LinkLayerCommData.subBytes(rawData, 7, rawData.length - 8);
                break;
            case bigDataPlatform:
                this.completePackIndex = rawData[1];

                int totalBigPackLen = 0xff & rawData[2];
                int totalBigPackLen2 = 0xff & rawData[3];

                totalBigPackLen |= totalBigPackLen2 << 8;
                this.separatePackIndex = totalBigPackLen;

                // Bytes 4 to 7 form a 32-bit little-endian total length.
                int totalBigLen = rawData[4] & 0xFF;
                totalBigLen |= ((rawData[5] & 0xFF) << 8);
                totalBigLen |= ((rawData[6] & 0xFF) << 16);
                totalBigLen |= ((rawData[7] & 0xFF) << 24);
                this.len = totalBigLen;

                this.newType = LK_NewType.getLK_NewType(rawData[8]);
                if (newType == null) {
                    Log.e("Error", "协议头文件信息不全 newType异常");
                    throw new NullPointerException();
                }

                // The payload follows the 9-byte header; minus 10 drops the header and the
                // checksum byte.
                this.data = LinkLayerCommData.subBytes(rawData, 9, rawData.length - 10);
                break;
        }
    }

    //组合 鏈接層頭
    byte[] toPacketHeader() throws NullPointerException {

        // Inverse of the parsing constructor; the low version carries no version byte because its
        // channel byte doubles as one.
        ArrayList<Byte> res = new ArrayList<>();

        switch (isVersion) {
            case lowVersion: {
                res.add(this.channel);
                res.add(this.sn);
                // Example: len 15, type ack (1) and dir sToC (1) give 120 + 2 + 1 = 123, written
                // as bytes 0x7B, 0x00.
                int str = ((len & 0x1FFF) << 3);
                str += (((type.getRawValue()) & 0x03) << 1);
                str += dir.rawValue & 0x01;

                res.add((byte) (str & 0xFF));
                res.add((byte) ((str >> 8) & 0xFF));
                return listToBytes(res);
            }
            case newVersion: {
                res.add((byte) isVersion.rawValue);
                res.add(completePackIndex);

                int totalBag = separatePackIndex;
                //只保留16位
                res.add((byte) (totalBag & 0xFF));
                res.add((byte) ((totalBag >> 8) & 0xFF));

                // Only the low 16 bits of len are written, so new-version totals above 65535 lose
                // their high bits.
                int totalLen = len;
                //只保留16位
                res.add((byte) (totalLen & 0xFF));
                res.add((byte) ((totalLen >> 8) & 0xFF));

                res.add((byte) newType.rawValue);

                return listToBytes(res);
            }
            case bigDataPlatform: {
                res.add((byte) isVersion.rawValue);
                res.add(completePackIndex);

                int totalBag = separatePackIndex;
                //只保留16位
                res.add((byte) (totalBag & 0xFF));
                res.add((byte) ((totalBag >> 8) & 0xFF));

                // Big-data frames keep all 32 bits of len.
                int totalLen = len;
                res.add((byte) (totalLen & 0xFF));
                res.add((byte) ((totalLen >> 8) & 0xFF));
                res.add((byte) ((totalLen >> 16) & 0xFF));
                res.add((byte) ((totalLen >> 24) & 0xFF));

                res.add((byte) newType.rawValue);

                return listToBytes(res);
            }
        }
        // Needed for the compiler; each version returns inside the switch, and a null isVersion
        // makes the switch throw NullPointerException.
        return listToBytes(res);
    }

    //数据的组合 （协议头+数据data）
    public byte[] toData() {
        ArrayList<Byte> res = new ArrayList<>();

        byte[] protocolsData = this.toPacketHeader(); //鏈接包头
        for (byte b : protocolsData) {
            res.add(b);
        }

        for (byte b : this.data) {
            res.add(b);
        }

        // Byte sum of header and payload modulo 256; for 01 08 03 00 the sum is 0x0C, the last
        // byte of shortPacketSample.
        byte sum = 0;
        for (Byte b : res) {
            sum = (byte) ((sum + b) & 0xFF);
        }
        res.add(sum);

        return listToBytes(res);
    }

    byte[] listToBytes(ArrayList<Byte> res) {
        byte[] bytes = new byte[res.size()];
        int ind = 0;
        for (Byte b : res) {
            bytes[ind++] = b;
        }

        return bytes;
    }



}
