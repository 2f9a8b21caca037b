/*
 * Has the same nine codes 0x31 to 0x39 and the same JSON keys as PhoneShellParameter, but is a
 * separate type. A constant of one cannot be passed where the other is expected, and a change to
 * one table is not reflected in the other.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum PhoneShellParameterPlus {


    Power((byte) 0X31),
    Deep((byte) 0X32),
    Ltmp((byte) 0X33),
    Key1((byte) 0X34),
    Key2((byte) 0X35),
    Key3((byte) 0X36),
    Key4((byte) 0X37),
    Time((byte) 0X38),
    Btte((byte) 0X39),
    ;

    byte id;

    PhoneShellParameterPlus(byte id) {
        this.id = id;
    }

    public byte getId () {
        return id;
    }

    /**
     * Unknown codes give null; 0x31 returns Power and 0x39 returns Btte.
     */
    public static PhoneShellParameterPlus getParameter(byte toByte){
        switch (toByte){
            case 0X31: return Power;
            case 0X32: return Deep;
            case 0X33: return Ltmp;
            case 0X34: return Key1;
            case 0X35: return Key2;
            case 0X36: return Key3;
            case 0X37: return Key4;
            case 0X38: return Time;
            case 0X39: return Btte;

            default: break;
        }
        return null;
    }

    /**
     * Case-sensitive name lookup. An unknown name gives null, and a null name throws
     * NullPointerException.
     */
    public static PhoneShellParameterPlus getParameter(String jsonValueName){
        PhoneShellParameterPlus method = null;
        switch (jsonValueName){
            case "Power": method = Power; break;
            case "Deep": method = Deep; break;
            case "Ltmp": method = Ltmp; break;
            case "Key1": method = Key1; break;
            case "Key2": method = Key2; break;
            case "Key3": method = Key3; break;
            case "Key4": method = Key4; break;
            case "Time": method = Time; break;
            case "Btte": method = Btte; break;
        }
        return method ;
    }

    /**
     * Every constant has a case, so no constant reaches the final return null; the compiler
     * requires it.
     */
    public String getJsonValueName() {
        switch (this) {
            case Power: return "Power" ;
            case Deep: return "Deep" ;
            case Ltmp: return "Ltmp" ;
            case Key1: return "Key1" ;
            case Key2: return "Key2" ;
            case Key3: return "Key3" ;
            case Key4: return "Key4" ;
            case Time: return "Time" ;
            case Btte: return "Btte" ;
        }
        return null;
    }



    /**
     * Takes its strings from PhoneShellParameter, not from this enum. Both give identical text for
     * each of the nine names, so the array holds the keys this enum's getJsonValueName returns,
     * but a key renamed only here would not appear in it. Reading these also triggers
     * initialization of PhoneShellParameter.
     */
    static String[] allValues = {
            PhoneShellParameter.Power.getJsonValueName(),
            PhoneShellParameter.Deep.getJsonValueName(),
            PhoneShellParameter.Ltmp.getJsonValueName(),
            PhoneShellParameter.Key1.getJsonValueName(),
            PhoneShellParameter.Key2.getJsonValueName(),
            PhoneShellParameter.Key3.getJsonValueName(),
            PhoneShellParameter.Key4.getJsonValueName(),
            PhoneShellParameter.Time.getJsonValueName(),
            PhoneShellParameter.Btte.getJsonValueName()
    };

    /**
     * Also takes its keys from PhoneShellParameter. Each maps to Integer 0, and a new map is built
     * on every call.
     */
    static Map<String, Object> initMapValues() {
        Map<String, Object> dict = new HashMap<>();
        dict.put(PhoneShellParameter.Power.getJsonValueName(), 0);
        dict.put(PhoneShellParameter.Deep.getJsonValueName(), 0);
        dict.put(PhoneShellParameter.Ltmp.getJsonValueName(), 0);
        dict.put(PhoneShellParameter.Key1.getJsonValueName(), 0);
        dict.put(PhoneShellParameter.Key2.getJsonValueName(), 0);
        dict.put(PhoneShellParameter.Key3.getJsonValueName(), 0);
        dict.put(PhoneShellParameter.Key4.getJsonValueName(), 0);
        dict.put(PhoneShellParameter.Time.getJsonValueName(), 0);
        dict.put(PhoneShellParameter.Btte.getJsonValueName(), 0);

        return dict;
    }
}
