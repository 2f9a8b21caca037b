/*
 * Maps the one-bit control/data header flag to enum constants and back; getNET_Ctl falls back to
 * data for any raw value besides 0 and 1.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

public enum NET_Ctl {
    control(0),//控制流

    data(1)	;//数据流

    int rawValue;

    NET_Ctl(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }



    public static NET_Ctl getNET_Ctl(int rawValue){
        for (NET_Ctl item : NET_Ctl.values()) {
            if(item.getRawValue() == rawValue){
                return  item;
            }
        }
        return data;
    }
}
