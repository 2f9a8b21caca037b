/*
 * Maps battery readings between one-byte ids and JSON keys. Unlike AltivsAP9001Parameter, every
 * key here is exactly the constant name, including the lower-case "cyct". Lookup by id, lookup by
 * key and getJsonValueName are separate switches, so a change to one must be copied to the other
 * two.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum BatteryParameter {
    Rbca((byte) 0x31),
    Bthe((byte) 0x32),
    Ncap((byte) 0x33),
    Tcap((byte) 0x34),
    Volt((byte) 0x35),
    Curr((byte) 0x36),
    Temp((byte) 0x37),
    cyct((byte) 0x38),
    Btsn((byte) 0x39),
    /**
     * The ids jump from 0x39 straight to 0x40, so 0x3A through 0x3F belong to no constant.
     */
    BatCu((byte) 0x40),
    BatXaS((byte) 0x41),
    BatXaM((byte) 0x42),
    BatCy((byte) 0x43),
    BatStatus((byte) 0x44),
    ;
    byte id;
    BatteryParameter(byte id){
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    /**
     * Returns null for any id not listed; for example, (byte) 0x40 gives BatCu, while (byte) 0x3A
     * gives null.
     */
    public static BatteryParameter getParameter(byte id){
        switch (id){
            case 0x31: return Rbca;
            case 0x32: return Bthe;
            case 0x33: return Ncap;
            case 0x34: return Tcap;
            case 0x35: return Volt;
            case 0x36: return Curr;
            case 0x37: return Temp;
            case 0x38: return cyct;
            case 0x39: return Btsn;
            case 0x40: return BatCu;
            case 0x41: return BatXaS;
            case 0x42: return BatXaM;
            case 0x43: return BatCy;
            case 0x44: return BatStatus;
            default: return null;
        }
    }

    /**
     * The match is case-sensitive, so "Cyct" returns null while "cyct" returns cyct. A null
     * argument throws NullPointerException from the String switch.
     */
    public static BatteryParameter getParameter(String jsonValueName){
        switch (jsonValueName){
            case "Rbca": return Rbca;
            case "Bthe": return Bthe;
            case "Ncap": return Ncap;
            case "Tcap": return Tcap;
            case "Volt": return Volt;
            case "Curr": return Curr;
            case "Temp": return Temp;
            case "cyct": return cyct;
            case "Btsn": return Btsn;
            case "BatCu": return BatCu;
            case "BatXaS": return BatXaS;
            case "BatXaM": return BatXaM;
            case "BatCy": return BatCy;
            case "BatStatus": return BatStatus;
            default: return null;
        }
    }

    public String getJsonValueName(){
        switch (this){
            case Rbca: return "Rbca";
            case Bthe: return "Bthe";
            case Ncap: return "Ncap";
            case Tcap: return "Tcap";
            case Volt: return "Volt";
            case Curr: return "Curr";
            case Temp: return "Temp";
            case cyct: return "cyct";
            case Btsn: return "Btsn";
            case BatCu: return "BatCu";
            case BatXaS: return "BatXaS";
            case BatXaM: return "BatXaM";
            case BatCy: return "BatCy";
            case BatStatus: return "BatStatus";
            default: return null;
        }
    }

}
