/*
 * Maps the one-bit direction flag of the network header to enum constants and back; getNet_Dir
 * falls back to sToC for any raw value besides 0 and 1.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

public enum Net_Dir {
    cToS(0),//C to S

    sToC(1)	;//S to C

    int rawValue;

    Net_Dir(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public static Net_Dir getNet_Dir(int rawValue){
        for (Net_Dir item : Net_Dir.values()) {
            if(item.getRawValue() == rawValue){
                return  item;
            }
        }
        return sToC;
    }
}
