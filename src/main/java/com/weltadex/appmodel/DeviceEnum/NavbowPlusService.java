/*
 * Maps the three service codes 0x40 to 0x42 to constants and back, by byte or by name, giving null
 * for anything unknown.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum NavbowPlusService {
    SetRepTim((byte) 0x40),
    GetDtrbList((byte) 0x41),
    Calibration((byte) 0x42)
    ;

    byte id;
    NavbowPlusService(byte id) {
        this.id = id;
    }

    byte getID() { return id;}

    public static NavbowPlusService getParameter(byte toByte){
        switch (toByte){
            // Decimal 64, 65 and 66 are 0x40, 0x41 and 0x42, the same codes passed to the
            // constructors.
            case (byte) 64   : return SetRepTim;
            case (byte) 65: return GetDtrbList;
            case (byte) 66: return Calibration;
            default: break;

        }
        return null;
    }

    public static NavbowPlusService getParameter(String jsonValueName) {
        NavbowPlusService service = null ;
        // Names equal the constant names exactly. A null name throws NullPointerException from the
        // String switch.
        switch (jsonValueName){
            case "SetRepTim": service = SetRepTim; break;
            case "GetDtrbList": service = GetDtrbList; break;
            case "Calibration": service = Calibration; break;

        }
        return service;
    }
}
