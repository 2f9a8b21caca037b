/*
 * Maps service commands between one-byte ids and names, where each JSON name equals its constant
 * name. Ids 0x40 to 0x42 are also used by AltivsAP9001Parameter, so a byte alone does not tell
 * which enum applies.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum AltivsAP9001Service {
    SetRepTim((byte) 0x40),
    GetDtrbList((byte) 0x41),
    Calibration((byte) 0x42),

    ;
    byte id;
    AltivsAP9001Service(byte id){
        this.id = id;
    }

    byte getID() {return id;}

    /**
     * Returns null for any id other than 0x40, 0x41 or 0x42.
     */
    public static AltivsAP9001Service getParameter(byte id){
        switch (id){
            case 0x40: return SetRepTim;
            case 0x41: return GetDtrbList;
            case 0x42: return Calibration;

            default: return null;
        }
    }


    public static AltivsAP9001Service getParameter(String jsonValueName){
        switch (jsonValueName){
            case "SetRepTim": return SetRepTim;
            case "GetDtrbList": return GetDtrbList;
            case "Calibration": return Calibration;

            default: return null;
        }
    }

}
