/*
 * Builds the outgoing YModem frames for one file, one call per frame, and tracks where the
 * transfer stands. The one shared instance holds the open file, the packet counters and a command
 * state that moves from prepare to file info, body, EOT and the closing zero packet. YModemHandler
 * picks the next call from that state and the receiver's reply. getFileInfo must run first,
 * because it opens the file and resets the counters that getFileDataOrEOT reads.
 */
package com.ymodem;

import com.evvotec.Lg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * YModem（文件传输定义）
 * 文件传输固定包=  x包 XX包 ... n包 EOT 0包。
 * 其中n包为发送的有效数据包。
 * ①x包格式：帧头  01（SOH）
 *   包序号 01字节
 *   包序号反码 01字节
 *   数据 128字节 用于描述文件名（0x00） 文件大小（ASCII码）等信息 剩下的数据用0x00填充
 *   CRC校验
 * ②XX包格式: 帧头  02（STX） 01（SOH）
 *   包序号 01字节
 *   包序号反码 01字节
 *   数据 512或128字节(取决于STX或SOH)
 *   CRC校验
 * ③EOT（文件发送结束）
 *   帧头 04（EOT）
 * ④0包（最后一包数据）
 *   帧头 01（SOH）
 *   包序号 00
 *   包序号反码 FF
 *   数据 128字节 00H
 *   CRC校验
 */
public class YModem {
    public static final byte SOH = (byte) 0x01;
    public static final byte STX = (byte) 0x02;
    public static final byte EOT = (byte) 0x04;
    public static final byte ACK = (byte) 0x06;
    public static final byte CAN = (byte) 0x18;
    public static final byte C = (byte) 0x43;
    public static final byte NAK = (byte) 0x15;
    public static final byte COMPLETION_0X00 = (byte) 0x00;
    public static final byte COMPLETION_0x1A = (byte) 0x1A;

    /**
     * 文件名以及大小
     * 0x00包
     */
    public static final int CMD_FILE_INFO = 1502;
    public static final int CMD_FILE_INFO_ACK = 1503;
    /**
     * 0x01包
     */
    public static final int CMD_FILE_BODY = 1504;
    /**
     * EOT结束包
     */
    public static final int CMD_FILE_EOT = 1505;
    public static final int CMD_FILE_EOT_ACK = 1506;
    /**
     * 0000包
     */
    public static final int CMD_FILE_0000 = 1507;
    /**
     * 准备发送文件
     */
    public static final int CMD_FILE_PREPARE = 1501;

    public static final int DEFAULT_PACKET_SOH_LENGTH = 128;
    public static final int DEFAULT_PACKET_STX_LENGTH = 512;
    File mFile;
    // 文件序列号
    byte mFrameNumber = 0;
    // 需要发送的包序号
    int mCurrentPacketIndex = 1;
    //文件大小
    long mFileSize = 0;
    //总的包数
    int mPacketCount = 0;
    //最后一包的大小
    int mLastPacketSize = 0;
    RandomAccessFile mRandomAccessFile;
    CRC mCRC16 = new CRC16();

    /**
     * Shared command state: each frame builder sets it to the frame it just built, and
     * YModemHandler resets it to CMD_FILE_PREPARE when a transfer starts, ends or is cancelled.
     */
    int mCurrCmd = CMD_FILE_PREPARE;

    private YModem() {

    }

    public static YModem getInstance() {
        return YModemHolder.instance;
    }

    private static class YModemHolder {
        private static final YModem instance = new YModem();
    }

    public synchronized int getCurrCmd() {
        return mCurrCmd;
    }

    public synchronized void setCurrCmd(int currCmd) {
        this.mCurrCmd = currCmd;
    }


    /**
     * Splits the file into 512-byte packets: for 1300 bytes mPacketCount is 3 and mLastPacketSize
     * is 1300 - 1024 = 276. An empty file gives a count of 0, so the first data request returns
     * EOT at once.
     */
    private boolean initFile(File file) {
        this.mFile = file;
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            mRandomAccessFile = new RandomAccessFile(mFile, "r");
            mFileSize = file.length();
            mCurrentPacketIndex = 1;
            mPacketCount = (int) Math.ceil(mFileSize * 1.0 / DEFAULT_PACKET_STX_LENGTH);
            mLastPacketSize = (int) (mFileSize - ((mPacketCount - 1) * DEFAULT_PACKET_STX_LENGTH));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取文件头信息
     * Returns null when the file is missing or cannot be read, so no transfer starts.
     */
    public synchronized byte[] getFileInfo(File file) {
        if (!initFile(file)) {
            return null;
        }
        mCurrCmd = CMD_FILE_INFO;
        // Frame 0 is the header frame, so the first data packet gets frame 1 through the
        // pre-increment.
        mFrameNumber = 0;
        String name = mFile.getName() + "0" + mFile.length();
        byte[] camma = new byte[1];
        byte[] dataq = (mFile.length() + "").getBytes(StandardCharsets.UTF_8);
        // Payload is the name bytes, one 0x00 separator and the size in decimal ASCII, e.g.
        // fw.bin, 0x00, 1300. Arrays.copyOf pads it with zeros to 128 bytes, or cuts longer data
        // down to 128.
        byte[] bytes = YModemHelper.concat(mFile.getName().getBytes(StandardCharsets.UTF_8), camma, dataq);
        byte[] buffer = Arrays.copyOf(bytes, DEFAULT_PACKET_SOH_LENGTH);
        byte[] crcBytes = writeCRC(buffer, mCRC16);
        byte[] dataHeader = YModemHelper.getDataHeader(mFrameNumber, SOH);
        byte[] dataLast = YModemHelper.concat(dataHeader, buffer, crcBytes);
        Lg.i("第一包数据为 长度= " + dataLast.length + " -- 文件名 = " + name + " --- " + YModemHelper.bytesToHex(dataLast));
        return dataLast;
    }

    /**
     * 获取文件的数据,或者发送EOT
     *
     * @throws IOException
     */
    public synchronized byte[] getFileDataOrEOT() throws IOException {
        byte startTag = SOH;
        // When every packet has been handed out, the same call yields EOT, so the handler's ACK
        // branch needs no separate end check.
        if (mCurrentPacketIndex > mPacketCount) {
            return getEOT();
        } else {
            mCurrCmd = CMD_FILE_BODY;
            byte[] buffer = new byte[DEFAULT_PACKET_STX_LENGTH];
            // The offset comes from the packet index rather than the file position, so after a
            // rollback the same bytes are read again.
            mRandomAccessFile.seek((mCurrentPacketIndex - 1) * (long) DEFAULT_PACKET_STX_LENGTH);
            // 最后一包数据不足128字节时用SOH
            if (mCurrentPacketIndex >= mPacketCount && mLastPacketSize < DEFAULT_PACKET_SOH_LENGTH) {
                // For 1100 bytes the last part is 76 bytes, so packet 3 becomes a 128-byte SOH
                // frame with 52 bytes of 0x1A. A last part of 276 bytes still goes out as a padded
                // 512-byte STX frame.
                buffer = new byte[DEFAULT_PACKET_SOH_LENGTH];
                startTag = SOH;
            } else {
                startTag = STX;
            }
            // The byte wraps from 0xFF to 0x00, matching the one-byte sequence field.
            byte[] dataHeader = YModemHelper.getDataHeader(++mFrameNumber, startTag);
            int read = mRandomAccessFile.read(buffer);
            if (read != -1) {
                if (read < buffer.length) {//填充 (数据不够最后一包)
                    while (read < buffer.length) {
                        buffer[read] = COMPLETION_0x1A;
                        read++;
                    }
                }
            }
            mCurrentPacketIndex++;
            byte[] dataLast = YModemHelper.concat(dataHeader, buffer, writeCRC(buffer, mCRC16));
            Lg.i("数据包 长度 = " + dataLast.length + " ---包序号 = " + mFrameNumber + " -- " + YModemHelper.bytesToHex(dataLast));
            return dataLast;
        }
    }

    /**
     * 数据错误情况需要发送当前的数据，序列号和当前的发送包序号回滚到上一个包
     */
    public void errorDataRollback() {
        // Undoes both increments of the last data packet, so the next getFileDataOrEOT call
        // rebuilds it with the same frame number; the handler calls this only in the CMD_FILE_BODY
        // state.
        mFrameNumber--;
        mCurrentPacketIndex--;

    }

    /**
     * A bare EOT byte with no header or CRC; after it, ACK+C leads to the zero packet and NAK
     * leads to another EOT.
     */
    public synchronized byte[] getEOT() {
        mCurrCmd = CMD_FILE_EOT;
        byte[] bytes = new byte[1];
        bytes[0] = EOT;
        return bytes;
    }

    /**
     * 获取0000包最后一包数据
     */
    public synchronized byte[] getLastData0000() {
        mCurrCmd = CMD_FILE_0000;
        int startTag = SOH;
        byte[] buffer = new byte[DEFAULT_PACKET_SOH_LENGTH];
        byte[] dataHeader = YModemHelper.getDataHeader((byte) 0x00, (byte) startTag);

        return YModemHelper.concat(dataHeader, buffer, writeCRC(buffer, mCRC16));
    }

    /**
     * Writes the CRC most significant byte first: for a two-byte CRC of 0x1234, i = 0 puts 0x34 in
     * the last slot and i = 1 puts 0x12 in the first.
     */
    private byte[] writeCRC(byte[] datas, CRC mCRC16) {

        byte[] crcBuffer = new byte[mCRC16.getCRCLength()];
        long crc = mCRC16.calcCRC(datas);
        for (int i = 0; i < mCRC16.getCRCLength(); ++i) {
            crcBuffer[mCRC16.getCRCLength() - i - 1] = ((byte) ((crc >> 8 * i) & 0XFF));
        }
        return crcBuffer;
    }

}
