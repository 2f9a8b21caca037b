/*
 * Lists the payload encodings carried in the low nibble of header byte 2. getNet_ProtocolType
 * scans the constants by raw code and returns clearBinary for any code it does not match, such as
 * 0.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

public enum Net_ProtocolType {
    clearJson(0x02),              //明码json
    clearBinary(0x03),            //明码二进制
    encryptionJson(0x09);           //加密json

   int rawValue;

    Net_ProtocolType(int rawValue) {
        this.rawValue = rawValue;
    }


    public int getRawValue() {
        return rawValue;
    }



    public  static Net_ProtocolType getNet_ProtocolType(int rawValue){
        for (Net_ProtocolType item : Net_ProtocolType.values()) {
            if(item.getRawValue() == rawValue){
                return  item;
            }
        }
        return clearBinary;
    }


}
