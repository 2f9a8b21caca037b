/*
 * Decodes the one-bit direction field of a low-version header; getLK_Dir returns sToC for any
 * value other than 0 or 1.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

public enum LK_Dir {
    cToS(0),
    sToC(1);

    int rawValue;

    LK_Dir(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public static LK_Dir getLK_Dir(int value){
        for (LK_Dir enumValue :LK_Dir.values()) {
            if (enumValue.getRawValue()==value)
                return enumValue;

        }
        return LK_Dir.sToC;
    }
}
