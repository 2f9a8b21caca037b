/*
 * Maps the one-bit flag that tells whether a network packet carries one fragment of a larger
 * message; getNet_SplitData returns no for any raw value besides 0 and 1.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

public enum  Net_SplitData {

    no(0),//没有分割

    yes(1)	; //分割 NetLayerAgreement
    int rawValue;

    Net_SplitData(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }



    public static Net_SplitData getNet_SplitData(int rawValue){
        for (Net_SplitData item : Net_SplitData.values()) {
            if(item.getRawValue() == rawValue){
                return  item;
            }
        }
        return no;
    }
}
