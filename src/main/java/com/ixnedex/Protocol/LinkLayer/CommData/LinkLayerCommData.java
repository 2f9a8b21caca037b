/*
 * Groups link-layer frames: the outgoing constructors build one LinkLayerAgreement per payload
 * chunk, and the byte[] constructor parses one received frame. The outgoing constructors number
 * frames with static counters shared by every instance: SerialNumber for low-version frames and
 * newCommSn for the newer layouts. A received frame is parsed only if isDataEffective passes, so
 * callers test for an empty list. toData serialises each frame with its checksum, and subBytes is
 * the copying slice helper.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

import android.util.Log;

import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * <p>
 * 业务层==>链路层的数据发送 数据来源于（用户端发送来的数据）
 * => 链路层==》周边产品发送的数据（包含协议头和LinkLayer中的数据体）
 * <p>
 * 周边数据==》链路层的数据接收 发送给用户端数据的数据来源于 周边产品
 * => 链路层==》用户端 （包含协议头和LinkLayer的数据体）
 */
public class LinkLayerCommData {

    //帧序列号
    private static byte SerialNumber = 0;
    /**
     * Written as completePackIndex into every frame of one message and advanced once per non-empty
     * message; as a byte it wraps from 127 to -128.
     */
    private static byte newCommSn = 0;
    public ArrayList<LinkLayerAgreement> linkLayerAgreement = new ArrayList<>();

    /**
     * 低版本
     */
    public LinkLayerCommData(byte channel, LK_Dir dir, LK_Type type, ArrayList<byte[]> datas) {
        // SerialNumber is compared unsigned and cycles 0 to 250: the frame given 250 resets it, so
        // the next frame gets 0.
        for (byte[] data : datas) {
            linkLayerAgreement.add(new LinkLayerAgreement(channel, SerialNumber, dir, type, data));
            if ((SerialNumber & 0xFF) >= 250) {
                SerialNumber = 0;
            } else {
                SerialNumber++;
            }
        }
    }

    public LinkLayerCommData(byte channel, LK_Dir dir, LK_Type type, byte[]... data) {
        for (byte[] bytes : data) {
            linkLayerAgreement.add(new LinkLayerAgreement(channel, SerialNumber, dir, type, bytes));
            if ((SerialNumber & 0xFF) >= 250) {
                SerialNumber = 0;
            } else {
                SerialNumber++;
            }
        }
    }


    /**
     * 新版本
     */
    public LinkLayerCommData(LK_Version version, List<byte[]> datas) {
        // Every frame carries the summed length of all chunks, not its own; chunks of 20, 20 and 5
        // give len 45 in each of the three frames.
        int totalLen = 0;
        for (byte[] data : datas) {
            totalLen += data.length;
        }

        int j = 0;
        for (int i = 0; j < datas.size(); i++) {
            LK_NewType newType = (i == 0) ? LK_NewType.startData : LK_NewType.sendDataing;
            // j++ runs before the index argument is read, so frames are numbered 1 to n; only the
            // first is startData.
            linkLayerAgreement.add(new LinkLayerAgreement(version, datas.get(j++), totalLen, newCommSn, j, newType));
        }

        //TODO packIndex有符号
        if (totalLen != 0) {
            newCommSn++;
        }
    }

    /**
     * 新版本
     */
    public LinkLayerCommData(LK_Version version, byte[]... datas) {
        int totalLen = 0;
        for (byte[] data : datas) {
            totalLen += data.length;
        }

        int i = 0;
        while (i < datas.length) {
            LK_NewType newType = (i == 0) ? LK_NewType.startData : LK_NewType.sendDataing;

            // i is raised before the index is read, so numbering starts at 1.
            linkLayerAgreement.add(new LinkLayerAgreement(version, datas[i++], totalLen, newCommSn, i, newType));
        }

        // Same rule as the List constructor: only a message with at least one payload byte
        // advances newCommSn.
        if (totalLen != 0) {
            newCommSn++;
        }
    }

    public LinkLayerCommData(byte[] datas) {
        Log.i("BluetoothLKLayer", "LinkLayerCommData: " + datas.length + "---" + HexUtil.formatHexString(datas));
        Log.i("BluetoothLKLayer", "LinkLayerCommData: --" + isDataEffective(datas));
        // A new-version frame with a valid checksum but an unknown type byte still passes this
        // check, and the parser then throws NullPointerException out of this constructor.
        if (isDataEffective(datas)) {
            linkLayerAgreement.add(new LinkLayerAgreement(datas));
        }
    }


    /**
     * Low-version frames need at least 5 bytes, a matching checksum and a 13-bit length equal to
     * total length minus 5. New-version and big-data frames need only 8 or 10 bytes and a matching
     * checksum; their length fields are not compared.
     */
    public boolean isDataEffective(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        LK_Version isVersion = LK_Version.getLK_Version(data[0]);
        if (isVersion == null) {
            return false;
        }

        switch (isVersion) {
            case lowVersion: {
                if (data.length < 5) {
                    return false;
                }

                int sum = 0;
                byte[] bytes = subBytes(data, 0, data.length - 1);
                for (byte aByte : bytes) {
                    // Adds signed bytes and masks to 0 to 255, which equals an unsigned sum modulo
                    // 256.
                    sum = (sum + aByte) & (0xFF);
                }

                int checkSum = data[data.length - 1];

                if (sum != (checkSum & 0xFF)) {
                    return false;
                }

                int str = (data[3] << 8) + (data[2] & 0xFF);

                int usefulDataLen = subBytes(data, LinkLayerAgreement.getProtocolsCount() - 1, data.length - LinkLayerAgreement.getProtocolsCount()).length;
                int protocolDataLen = (str >> 3) & 0x1fff;
                // For shortPacketSample both lengths are 0: five bytes minus 5, and 0x03 >> 3.
                if (protocolDataLen == usefulDataLen) {
                    return true;

                }
                break;
            }
            // 新协议
            case newVersion: {
                if (data.length < 8) {
                    return false;
                }
                int sum1 = 0;
                byte[] bytes1 = subBytes(data, 0, data.length - 1);
                for (byte aByte : bytes1) {
                    sum1 = (sum1 + aByte) & (0xFF);
                }
                int checkSum1 = data[data.length - 1] & 0xFF;

                return sum1 == checkSum1;
            }
            case bigDataPlatform: {
                if (data.length < 10) {
                    return false;
                }
                int sum1 = 0;
                byte[] bytes1 = subBytes(data, 0, data.length - 1);
                for (byte aByte : bytes1) {
                    sum1 = (sum1 + aByte) & (0xFF);
                }

                int checkSum1 = data[data.length - 1] & 0xFF;
                return sum1 == checkSum1;
            }
        }
        return false;
    }

    //输出各链路包的字节数据
    public ArrayList<byte[]> toData() {
        ArrayList<byte[]> res = new ArrayList<>();
        for (LinkLayerAgreement linkLayerData : linkLayerAgreement) {
            res.add(linkLayerData.toData());
        }
        return res;
    }

    /**
     * Copies length bytes starting at begin; System.arraycopy throws IndexOutOfBoundsException if
     * the range passes the end of src.
     */
    public static byte[] subBytes(byte[] src, int begin, int length) {
        byte[] bs = new byte[length];
        System.arraycopy(src, begin, bs, 0, length);
        return bs;
    }

}
