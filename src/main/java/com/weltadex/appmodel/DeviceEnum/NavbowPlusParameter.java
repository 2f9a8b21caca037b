/*
 * Maps each parameter of one device node between its one-byte protocol code, its short JSON key
 * and an enum constant, in both directions. A decoder turns an incoming code into a constant with
 * getParameter(byte), then into a key with getJsonValueName. An encoder goes back from a key with
 * getParameter(String) and then getId. allValues lists the keys and initMapValues builds a
 * key-to-default map. Adding a parameter means editing the three switch tables and both static
 * lists together.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes form two runs with a gap between them: 0x31 to 0x45, then 0x60 to 0x65.
 */
public enum NavbowPlusParameter {
    traverLock((byte) 0X31),
    clean((byte) 0X32),
    pitch((byte) 0X33),
    worktimes((byte) 0X34),
    speedmode((byte) 0X35),
    selfCheck((byte) 0X36),
    soc((byte) 0X37),
    startMode((byte) 0X38),
    UseWarningDnpt((byte) 0X39),
    GPSNum((byte) 0X3A),
    Time((byte) 0X3B),
    CalibMag((byte) 0X3C),
    CalibGyr((byte) 0X3D),
    Trub((byte) 0X3E),
    Depm((byte) 0X3F),
    Watm((byte) 0x40),
    Magd((byte) 0x41),
    Posz((byte) 0x42),
    Sync((byte) 0x43),
    Tempc((byte) 0x44),
    Deptc((byte) 0x45),
    deviceTrouble((byte) 0x60),
    overVoltage((byte) 0x61),
    underVoltage((byte) 0x62),
    overCurrent((byte) 0x63),
    overHeated((byte) 0x64),
    blockage((byte) 0x65),

    ;
    /**
     * Wire code of the constant. Each code here is distinct, which lets the byte lookup return
     * exactly one constant.
     */
    byte id;

    NavbowPlusParameter(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    /**
     * Looks the code up in two switches, one per run, and returns null when neither matches, so
     * callers must check the result. For example, 0x62 falls to the first default and then matches
     * underVoltage in the second. 0x50 misses both and gives null.
     */
    public static NavbowPlusParameter getParameter(byte toByte){
        switch (toByte){
            case 0X31: return traverLock;
            case 0X32: return clean;
            case 0X33: return pitch;
            case 0X34: return worktimes;
            case 0X35: return speedmode;
            case 0X36: return selfCheck;
            case 0X37: return soc;
            case 0X38: return startMode;
            case 0X39: return UseWarningDnpt;
            case 0X3A: return GPSNum;
            case 0X3B: return Time;
            case 0X3C: return CalibMag;
            case 0X3D: return CalibGyr;
            case 0X3E: return Trub;
            case 0X3F: return Depm;
            case (byte) 0x40: return Watm;
            case (byte) 0x41: return Magd;
            case (byte) 0x42: return Posz;
            case (byte) 0x43: return Sync;
            case (byte) 0x44: return Tempc;
            case (byte) 0x45: return Deptc;
            default: break;
        }
        // Reached only when the first switch found no match in the 0x31 to 0x45 run.
        switch (toByte){
            case (byte) 0x60: return deviceTrouble;
            case (byte) 0x61: return overVoltage;
            case (byte) 0x62: return underVoltage;
            case (byte) 0x63: return overCurrent;
            case (byte) 0x64: return overHeated;
            case (byte) 0x65: return blockage;
            default: break;
        }
        return null;
    }

    /**
     * Reverse of getJsonValueName. Keys are case-sensitive and often differ from the constant
     * names: "Vibt" gives pitch and "Dtrb" gives deviceTrouble. An unknown key gives null, and a
     * null key throws NullPointerException from the String switch.
     */
    public static NavbowPlusParameter getParameter(String jsonValueName) {
        NavbowPlusParameter parameterKey = null ;
        switch (jsonValueName){
            case "Lock": parameterKey = traverLock; break;
            case "Clen": parameterKey = clean; break;
            case "Vibt": parameterKey = pitch; break;
            case "Wktm": parameterKey = worktimes; break;
            case "Spdm": parameterKey = speedmode; break;
            case "Chck": parameterKey = selfCheck; break;
            case "Soc": parameterKey = soc; break;
            case "Stmd": parameterKey = startMode; break;
            case "UWDt": parameterKey = UseWarningDnpt; break;
            case "GPSN": parameterKey = GPSNum; break;
            case "Time": parameterKey = Time; break;
            case "Calm": parameterKey = CalibMag; break;
            case "Calg": parameterKey = CalibGyr; break;
            case "Trub": parameterKey = Trub; break;
            case "Depm": parameterKey = Depm; break;
            case "Watm": parameterKey = Watm; break;
            case "Magd": parameterKey = Magd; break;
            case "Posz": parameterKey = Posz; break;
            case "Sync": parameterKey = Sync; break;
            case "Tempc": parameterKey = Tempc; break;
            case "Deptc": parameterKey = Deptc; break;
            case "Dtrb": parameterKey = deviceTrouble; break;
            case "Ovvl": parameterKey = overVoltage; break;
            case "Udvl": parameterKey = underVoltage; break;
            case "Ovcu": parameterKey = overCurrent; break;
            case "Ovht": parameterKey = overHeated; break;
            case "Bkag": parameterKey = blockage; break;
        }
        return parameterKey;
    }

    /**
     * Every constant has a case, so no constant reaches the trailing return null; the compiler
     * needs a return after the switch. Most keys are four letters, but soc gives three and Tempc
     * and Deptc give five.
     */
    public String getJsonValueName() {
        switch (this) {
            case traverLock: return "Lock";
            case clean: return "Clen";
            case pitch: return "Vibt";
            case worktimes: return "Wktm";
            case speedmode: return "Spdm";
            case selfCheck: return "Chck";
            case soc: return  "Soc";
            case startMode: return "Stmd";
            case UseWarningDnpt: return "UWDt";
            case GPSNum: return "GPSN";
            case Time: return "Time";
            case CalibMag: return "Calm" ;
            case CalibGyr: return "Calg"  ;
            case Trub: return "Trub"  ;
            case Depm: return "Depm"  ;
            case Watm: return "Watm"  ;
            case Magd: return "Magd"  ;
            case Posz: return "Posz"  ;
            case Sync: return  "Sync" ;
            case Tempc: return  "Tempc";
            case Deptc: return  "Deptc";
            case deviceTrouble: return "Dtrb"  ;
            case overVoltage: return "Ovvl" ;
            case underVoltage: return "Udvl" ;
            case overCurrent: return "Ovcu"  ;
            case overHeated: return "Ovht"  ;
            case blockage: return "Bkag" ;
        }
        return null;
    }

    /**
     * Holds one JSON key per constant, in declaration order, built during class initialization.
     * Calling getJsonValueName here works because enum constants are created before the other
     * static fields.
     */
    static String[] allValues = {
            NavbowPlusParameter.traverLock.getJsonValueName(),
            NavbowPlusParameter.clean.getJsonValueName(),
            NavbowPlusParameter.pitch.getJsonValueName(),
            NavbowPlusParameter.worktimes.getJsonValueName(),
            NavbowPlusParameter.speedmode.getJsonValueName(),
            NavbowPlusParameter.selfCheck.getJsonValueName(),
            NavbowPlusParameter.soc.getJsonValueName(),
            NavbowPlusParameter.startMode.getJsonValueName(),
            NavbowPlusParameter.UseWarningDnpt.getJsonValueName(),
            NavbowPlusParameter.GPSNum.getJsonValueName(),
            NavbowPlusParameter.Time.getJsonValueName(),
            NavbowPlusParameter.CalibMag.getJsonValueName(),
            NavbowPlusParameter.CalibGyr.getJsonValueName(),
            NavbowPlusParameter.Trub.getJsonValueName(),
            NavbowPlusParameter.Depm.getJsonValueName(),
            NavbowPlusParameter.Watm.getJsonValueName(),
            NavbowPlusParameter.Magd.getJsonValueName(),
            NavbowPlusParameter.Posz.getJsonValueName(),
            NavbowPlusParameter.Sync.getJsonValueName(),
            NavbowPlusParameter.Tempc.getJsonValueName(),
            NavbowPlusParameter.Deptc.getJsonValueName(),
            NavbowPlusParameter.deviceTrouble.getJsonValueName(),
            NavbowPlusParameter.overVoltage.getJsonValueName(),
            NavbowPlusParameter.underVoltage.getJsonValueName(),
            NavbowPlusParameter.overCurrent.getJsonValueName(),
            NavbowPlusParameter.overHeated.getJsonValueName(),
            NavbowPlusParameter.blockage.getJsonValueName()
    };

    /**
     * Returns a new mutable map on each call, holding 27 entries with one default per key. The
     * boxed type varies by key: (byte) 0 is stored as Byte, plain 0 as Integer and false as
     * Boolean. Readers must therefore cast to the matching wrapper, and a Byte 0 does not equal an
     * Integer 0.
     */
    static Map<String, Object> initMapValues(){
        Map<String, Object> dict = new HashMap<>() ;
        dict.put(NavbowPlusParameter.traverLock.getJsonValueName(), (byte) 0);
        dict.put(NavbowPlusParameter.clean.getJsonValueName(), (byte) 0);
        // pitch and selfCheck start as Boolean false, unlike the numeric defaults around them.
        dict.put(NavbowPlusParameter.pitch.getJsonValueName(), false);
        dict.put(NavbowPlusParameter.worktimes.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.speedmode.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.selfCheck.getJsonValueName(), false);
        dict.put(NavbowPlusParameter.soc.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.startMode.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.UseWarningDnpt.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.GPSNum.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.Time.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.CalibMag.getJsonValueName(), (byte) 0);
        dict.put(NavbowPlusParameter.CalibGyr.getJsonValueName(), (byte) 0);
        dict.put(NavbowPlusParameter.Trub.getJsonValueName(), (byte) 0);
        dict.put(NavbowPlusParameter.Depm.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.Watm.getJsonValueName(), (byte) 0);
        dict.put(NavbowPlusParameter.Magd.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.Posz.getJsonValueName(), (byte) 0);
        dict.put(NavbowPlusParameter.Sync.getJsonValueName(), (byte) 0);
        dict.put(NavbowPlusParameter.Tempc.getJsonValueName(), (byte) 0);
        dict.put(NavbowPlusParameter.Deptc.getJsonValueName(), (byte) 0);
        // deviceTrouble starts as Integer 0, while the five entries after it start as Boolean
        // false.
        dict.put(NavbowPlusParameter.deviceTrouble.getJsonValueName(), 0);
        dict.put(NavbowPlusParameter.overVoltage.getJsonValueName(), false);
        dict.put(NavbowPlusParameter.underVoltage.getJsonValueName(), false);
        dict.put(NavbowPlusParameter.overCurrent.getJsonValueName(), false);
        dict.put(NavbowPlusParameter.overHeated.getJsonValueName(), false);
        dict.put(NavbowPlusParameter.blockage.getJsonValueName(), false);

        return dict;
    }
}
