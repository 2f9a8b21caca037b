/*
 * Builds and parses the frames of a BLE firmware-upgrade protocol. A command frame is 20 bytes: a
 * protocol version, a two-byte command code from CmdType, four length bytes, a status byte, zero
 * padding and a trailing XOR checksum. A raw frame is any payload followed by the same checksum.
 * Constructors either take fields to send, take a raw payload to send, or validate and parse bytes
 * read from the device; getProtocolData serialises outgoing frames. The nested enums map status
 * bytes to meanings and return null for codes they do not know.
 */
package com.ixnedex.Protocol.AppLayer.DeviceUpgrade;

public class DeviceUpdateData {
    public final byte PROTOCOLVER = 0x01;
    /**
     * Version byte written first in command frames; it is filled from byte 0 when a received
     * standard frame is parsed.
     */
    byte procotolVer = 0x01;

    /**
     * Stays nullValue until a constructor sets it; parsing an unknown command pair sets it to
     * null.
     */
    CmdType cmdType = CmdType.nullValue;

    /**
     * Four length bytes copied as is into bytes 3 to 6 of a command frame; no byte order is
     * applied here.
     */
    byte[] dataLength = {0,0,0,0};

    byte stat = 0;

    /**
     * Payload for raw frames only; it stays null for command frames and for parsed standard
     * frames.
     */
    byte[] data;

    /**
     * Chooses the layout in getProtocolData: true gives the fixed 20-byte command frame, false
     * gives the payload plus a checksum.
     */
    private boolean isParameters;

    /**
     * Command frame that keeps the default all-zero length bytes.
     */
    public DeviceUpdateData(CmdType cmdType,byte stat)
    {
        this.cmdType = cmdType;
        this.stat = stat;
        isParameters = true;
    }

    /**
     * Rejects length arrays that are not exactly four bytes, because getProtocolData writes them
     * into a fixed slot before the status byte. The array is stored by reference, so later changes
     * by the caller show up in the sent frame.
     */
    public DeviceUpdateData(CmdType cmdType,byte[] dataLength,byte stat) throws DataNotSupportedException {
        this.cmdType = cmdType;
        if(dataLength.length != 4)
        {
            throw new DataNotSupportedException();
        }
        this.dataLength = dataLength;
        this.stat = stat;
        isParameters = true;
    }

    /**
     * Raw frame: the payload is copied, so later changes to the caller's array do not alter what
     * is sent.
     */
    public DeviceUpdateData(byte[] data)
    {
        this.data = new byte[data.length];
        System.arraycopy(data,0,this.data,0,data.length);
        isParameters = false;
    }

    /**
     * 从蓝牙读取的
     * @param data
     * @param isProcotol isProcotol==true 代表的是标准数据包，false代表的是伪数据。主要用于数据类型为FF时
     * @throws DataNotSupportedException
     */
    public DeviceUpdateData(byte[] data,boolean isProcotol) throws DataNotSupportedException {
        // The XOR of every byte except the last must equal the last byte. For example, {0x01,
        // 0x02, 0x03} passes because 0x01 ^ 0x02 is 0x03.
        byte sum=0x0;
        for(int i = 0; i < data.length-1; i++){
            sum ^= data[i];
        }
        if(sum != data[data.length-1]){
            throw new DataNotSupportedException();
        }
        if(isProcotol)
        {
            // A standard frame needs the 8 header bytes plus a checksum; anything under 9 bytes
            // is rejected.
            if(data.length < 0x09){
                throw  new DataNotSupportedException();
            }
        }else
        {
            // A pseudo frame needs at least one payload byte besides the checksum.
            if(data.length < 0x02){
                throw new DataNotSupportedException();
            }
        }
        // Standard frame layout: byte 0 is the version, bytes 1 and 2 the command, bytes 3 to 6
        // the length and byte 7 the status. Bytes after that are not read here.
        if(isProcotol) {
            procotolVer = data[0];
            cmdType = CmdType.getCmdType(data[1], data[2]);
            dataLength = new byte[4];
            System.arraycopy(data, 3, dataLength, 0, dataLength.length);
            stat = data[3 + dataLength.length];
        }else
        {
            // Pseudo frame: everything except the checksum byte becomes the payload, so the
            // example above yields {0x01, 0x02}.
            this.data = new byte[data.length-1];
            System.arraycopy(data,0,this.data,0,this.data.length);
        }
    }


    public byte getProcotolVer(){
        return procotolVer;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public byte[] getData(){
        return data;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public byte[] getDataLength(){
        return dataLength;
    }

    public CmdType getCmdType(){
        return  cmdType;
    }

    public byte getStat(){
        return  stat;
    }

    /**
     * Serialises the frame and writes the XOR of all preceding bytes into the last byte. Take an
     * update command with status 0 and zero length: the bytes are 01 00 80 00 00 00 00 00, then
     * zero padding, then the checksum 0x01 ^ 0x80 = 0x81 at index 19.
     */
    public byte[] getProtocolData(){
        byte[] sendData;
        if(isParameters)
        {
            // Fixed 20-byte frame: 8 header bytes, zero padding at indexes 8 to 18 and the
            // checksum at 19.
            sendData = new byte[20];
            sendData[0] = procotolVer;
            sendData[1] = cmdType.hCmdType;
            sendData[2] = cmdType.lCmdType;
            System.arraycopy(dataLength,0,sendData,3,dataLength.length);
            sendData[3+dataLength.length] = stat;

            //如果不够补全20个字节，补0
            for(int i = 3+dataLength.length+1; i < 19;i++){
                sendData[i] = 0x00;
            }

        }else
        {
            // One extra byte at the end holds the checksum.
            sendData = new byte[data.length+1];
            System.arraycopy(data,0,sendData,0,data.length);
        }

        byte sum=0;
        for(int i = 0; i < sendData.length-1; i++){
            sum ^= sendData[i];
        }
        sendData[sendData.length-1] = sum;
        return sendData;
    }

    /**
     * Two-byte command codes: hCmdType goes in frame byte 1 and lCmdType in byte 2.
     */
    public static enum CmdType
    {
        nullValue((byte)0x00,(byte)0x00),//代表未知或没有
        update((byte)0x00, (byte)0x80),//开始升级命令
        receiveConfirm((byte)0x00,(byte)0x01),
        sendCompleted((byte)0x00, (byte)0x04),//发送完成
        terminateCmd((byte)0x00, (byte)0x03),//终止升级
        performCompleted((byte)0x00, (byte)0x02);//升级执行完成



        byte hCmdType;
        byte lCmdType;

        CmdType(byte hCmdType, byte lCmdType)
        {
            this.lCmdType = lCmdType;
            this.hCmdType = hCmdType;
        }

        /**
         * Compares both bytes against each constant in turn. A pair that matches none returns null
         * rather than nullValue, so callers must handle null.
         */
        public static CmdType getCmdType(byte hCmd , byte lCmd) {
            if (CmdType.nullValue.hCmdType == hCmd && CmdType.nullValue.lCmdType == lCmd) {
                return CmdType.nullValue;
            }else if(CmdType.update.hCmdType == hCmd && CmdType.update.lCmdType == lCmd){
                return CmdType.update;
            }else if(CmdType.receiveConfirm.hCmdType == hCmd && CmdType.receiveConfirm.lCmdType == lCmd){
                return  CmdType.receiveConfirm;
            }else if(CmdType.sendCompleted.hCmdType == hCmd && CmdType.sendCompleted.lCmdType == lCmd){
                return CmdType.sendCompleted;
            }else if(CmdType.terminateCmd.hCmdType == hCmd && CmdType.terminateCmd.lCmdType == lCmd){
                return CmdType.terminateCmd;
            }else if(CmdType.performCompleted.hCmdType == hCmd && CmdType.performCompleted.lCmdType == lCmd){
                return CmdType.performCompleted;
            }else{
                return null;
            }
        }
    }

    /**
     * Status bytes that go with a terminate command; 0x00 has no entry.
     */
    public static enum TerminateStat
    {
        timeout((byte)0x01), checkError((byte)0x02), lengthTooLong((byte)0x03), writeFlashError((byte)0x04);

        byte statType;
        TerminateStat(byte statType)
        {
            this.statType = statType;
        }

        /**
         * Returns null for any byte outside 0x01 to 0x04.
         */
        public static TerminateStat getTerminateStat(byte statType)
        {
            if(TerminateStat.timeout.statType==statType)
            {
                return TerminateStat.timeout;
            }else
            if(TerminateStat.checkError.statType==statType)
            {
                return TerminateStat.checkError;
            }else
            if(TerminateStat.lengthTooLong.statType==statType)
            {
                return TerminateStat.lengthTooLong;
            }else
            if(TerminateStat.writeFlashError.statType==statType)
            {
                return TerminateStat.writeFlashError;
            }
            else {
                return null;
            }
        }
    }

    public static enum PerformCompletedStat
    {
        correct((byte)0x00);

        byte statType;
        PerformCompletedStat(byte statType)
        {
            this.statType = statType;
        }

        public byte getStatType(){
            return statType;
        }

        /**
         * Only 0x00 is recognised; any other byte returns null.
         */
        public static PerformCompletedStat getPerformCompletedStat(byte statType)
        {
            if(PerformCompletedStat.correct.statType==statType)
            {
                return PerformCompletedStat.correct;
            }
            else {
                return null;
            }
        }
    }

    /**
     * General status codes 0x00 to 0x03; getStatType(byte) returns null for any other value.
     */
    public static enum  StatType{
        correct((byte)0x00),
        timeout((byte)0x01),
        checkError((byte)0x02),
        terminateCmd((byte)0x03),
        ;
        byte statType;
        StatType(byte statType){
            this.statType = statType;
        }

        public byte getStatType() {
            return statType;
        }

        public static StatType getStatType(byte statType){
            if(  StatType.correct.statType == statType){
                return StatType.correct;
            }else if(  StatType.timeout.statType == statType){
                return StatType.timeout;
            }else if(  StatType.checkError.statType == statType){
                return StatType.checkError;
            }else if(  StatType.terminateCmd.statType == statType){
                return StatType.terminateCmd;
            }else{
                return null;
            }
        }
    }

}
