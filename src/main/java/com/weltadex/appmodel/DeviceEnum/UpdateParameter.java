/*
 * Lists ten parameters, each tied to a one-byte id, and converts among constant, id and string
 * key. Both getParameter overloads return null for anything they do not recognise, and every key
 * equals its constant name.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum UpdateParameter {
    WSSID((byte) 0x44),//模块wifi名称
    WPass((byte) 0x45),//模块wifi密码
    UpSta((byte) 0x52),//升级状态
    StUp((byte) 0x53),//开始升级
    UpPro((byte) 0x6a),//进度

    WIFISta((byte) 0x71),
    SESta((byte) 0x72),
    DESta((byte) 0x73),
    UESta((byte) 0x74),
    UEInfo((byte) 0x75);

    /**
     * Protocol id, fixed by the constructor.
     */
    byte id;
    UpdateParameter(byte id){this.id=id;}
    public byte getId(){return id;}

    public static UpdateParameter getParameter(byte id){
        // Widening to int keeps the sign, and every case label is below 0x80, so only non-negative
        // bytes can match; for example, 0x6a gives UpPro and 0x76 gives null.
        switch ((int)id){
            case 0x44:
                return WSSID;
            case 0x45:
                return WPass;
            case 0x52:
                return UpSta;
            case 0x53:
                return StUp;
            case 0x6a:
                return UpPro;
            case 0x71:
                return WIFISta;
            case 0x72:
                return SESta;
            case 0x73:
                return DESta;
            case 0x74:
                return UESta;
            case 0x75:
                return UEInfo;
            default:
                return null;
        }
    }
    /**
     * Requires an exact, case-sensitive match on the key. A null argument throws
     * NullPointerException from the String switch, and unknown keys return null.
     */
    public static UpdateParameter getParameter(String jsonValueName){
        switch (jsonValueName){
            case "WSSID":
                return WSSID;
            case "WPass":
                return WPass;
            case "UpSta":
                return UpSta;
            case "StUp":
                return StUp;
            case "UpPro":
                return UpPro;
            case "WIFISta":
                return WIFISta;
            case "SESta":
                return SESta;
            case "DESta":
                return DESta;
            case "UESta":
                return UESta;
            case "UEInfo":
                return UEInfo;
            default:
                return null;
        }
    }

    /**
     * Every constant has a case and each key spells the constant name, so the result equals name()
     * and the default branch is not reached.
     */
    public String getJsonValueName() {
        switch (this){
            case WSSID:
                return"WSSID";
            case WPass:
                return"WPass";
            case UpSta:
                return"UpSta";
            case StUp:
                return"StUp";
            case UpPro:
                return "UpPro";
            case WIFISta:
                return "WIFISta";
            case SESta:
                return "SESta";
            case DESta:
                return "DESta";
            case UESta:
                return "UESta";
            case UEInfo:
                return "UEInfo";
            default:
                return null;
        }
    }
}
