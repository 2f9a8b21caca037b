/*
 * Two-bit frame type of a low-version header; getLK_Type returns data for any unmatched value, so
 * type bits of 2 or 3 also decode as data.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

public enum LK_Type {
    data(0),
    ack(1);

    int rawValue;

    LK_Type(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public static LK_Type getLK_Type(int value){
        for (LK_Type enumValue : LK_Type.values()) {
            if (enumValue.getRawValue() == value)
                return enumValue;
        }
        return LK_Type.data;
    }
}
