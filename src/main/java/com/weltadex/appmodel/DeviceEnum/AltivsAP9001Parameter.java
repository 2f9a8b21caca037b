/*
 * Maps each device parameter between its one-byte protocol id and its short JSON key, in both
 * directions. getParameter(byte) turns a received id into a constant, getJsonValueName turns a
 * constant into its key, and getParameter(String) turns a key back into a constant. All three are
 * hand-written switches that must stay in step with each other and with the ids passed to the
 * constructors. initMapValues builds a fresh map of default values keyed by those JSON keys, and
 * allValues holds the same keys in declaration order.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum AltivsAP9001Parameter {
    /**
     * Status and setting parameters use ids 0x31 through 0x48 with no gaps. The JSON key often
     * differs from the constant name: for example, traverLock is sent as "Lock" and pitch as
     * "Vibt".
     */
    traverLock((byte) 0x31),
    clean((byte) 0x32),
    pitch((byte) 0x33),
    worktimes((byte) 0x34),
    speedmode((byte) 0x35),
    selfCheck((byte) 0x36),
    soc((byte) 0x37),
    startMode((byte) 0x38),
    UseWarningDnpt((byte) 0x39),
    GPSNum((byte) 0x3A),
    Time((byte) 0x3B),
    CalibMag((byte) 0x3C),
    CalibGyr((byte) 0x3D),
    Trub((byte) 0x3E),
    Depm((byte) 0x3F),
    Watm((byte) 0x40),
    Magd((byte) 0x41),
    Posz((byte) 0x42),
    Sync((byte) 0x43),
    Tempc((byte) 0x44),
    Deptc((byte) 0x45),
    WIFI_SSID((byte) 0x46),
    WIFI_Password((byte) 0x47),
    BleDevice_SSID((byte) 0x48),

    /**
     * Fault flags form a separate block from 0x60 to 0x6E, so getParameter(byte) returns null for
     * ids 0x49 through 0x5F.
     */
    deviceTrouble((byte) 0x60),
    overVoltage((byte) 0x61),
    underVoltage((byte) 0x62),
    overCurrent((byte)0x63),
    overHeated((byte)0x64),
    blockage((byte)0x65),
    Cboh((byte)0x66),
    Dboh((byte)0x67),
    Doc((byte)0x68),
    EcuV((byte)0x69),
    EBVE((byte) 0x6A),
    EMCE((byte) 0x6B),
    McuC((byte) 0x6C),

    MRPM((byte) 0x6D),
    MCUH((byte) 0x6E),
    ;

    /**
     * Raw id sent on the wire. getParameter(byte) never reads this field, so changing an id here
     * without changing the matching switch case breaks the mapping between id and constant.
     */
    byte id;
    AltivsAP9001Parameter(byte id){
        this.id = id;
    }
    /**
     * Java creates the enum constants before it runs later static initializers, so each
     * getJsonValueName call here works on an existing constant. The array holds one key per
     * constant, in declaration order.
     */
    static String[] allValues = new String[]{
            AltivsAP9001Parameter.traverLock.getJsonValueName(),
            AltivsAP9001Parameter.clean.getJsonValueName(),
            AltivsAP9001Parameter.pitch.getJsonValueName(),
            AltivsAP9001Parameter.worktimes.getJsonValueName(),
            AltivsAP9001Parameter.speedmode.getJsonValueName(),
            AltivsAP9001Parameter.selfCheck.getJsonValueName(),
            AltivsAP9001Parameter.soc.getJsonValueName(),
            AltivsAP9001Parameter.startMode.getJsonValueName(),
            AltivsAP9001Parameter.UseWarningDnpt.getJsonValueName(),
            AltivsAP9001Parameter.GPSNum.getJsonValueName(),
            AltivsAP9001Parameter.Time.getJsonValueName(),
            AltivsAP9001Parameter.CalibMag.getJsonValueName(),
            AltivsAP9001Parameter.CalibGyr.getJsonValueName(),
            AltivsAP9001Parameter.Trub.getJsonValueName(),
            AltivsAP9001Parameter.Depm.getJsonValueName(),
            AltivsAP9001Parameter.Watm.getJsonValueName(),
            AltivsAP9001Parameter.Magd.getJsonValueName(),
            AltivsAP9001Parameter.Posz.getJsonValueName(),
            AltivsAP9001Parameter.Sync.getJsonValueName(),
            AltivsAP9001Parameter.Tempc.getJsonValueName(),
            AltivsAP9001Parameter.Deptc.getJsonValueName(),
            AltivsAP9001Parameter.WIFI_SSID.getJsonValueName(),
            AltivsAP9001Parameter.WIFI_Password.getJsonValueName(),
            AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName(),

            AltivsAP9001Parameter.deviceTrouble.getJsonValueName(),
            AltivsAP9001Parameter.overVoltage.getJsonValueName(),
            AltivsAP9001Parameter.underVoltage.getJsonValueName(),
            AltivsAP9001Parameter.overCurrent.getJsonValueName(),
            AltivsAP9001Parameter.overHeated.getJsonValueName(),
            AltivsAP9001Parameter.blockage.getJsonValueName(),
            AltivsAP9001Parameter.Cboh.getJsonValueName(),
            AltivsAP9001Parameter.Dboh.getJsonValueName(),
            AltivsAP9001Parameter.Doc.getJsonValueName(),
            AltivsAP9001Parameter.EcuV.getJsonValueName(),
            AltivsAP9001Parameter.EBVE.getJsonValueName(),
            AltivsAP9001Parameter.EMCE.getJsonValueName(),
            AltivsAP9001Parameter.McuC.getJsonValueName(),
            AltivsAP9001Parameter.MRPM.getJsonValueName(),
            AltivsAP9001Parameter.MCUH.getJsonValueName(),
    };

    public byte getId() {
        return id;
    }

    /**
     * Returns the constant for a received id, or null when the id is not listed; for example,
     * (byte) 0x3C gives CalibMag. Every listed id is a positive byte, so a byte of 0x80 or above
     * arrives negative and always yields null.
     */
    public static AltivsAP9001Parameter getParameter(byte id){
        switch (id){
            case 0x31: return traverLock;
            case 0x32: return clean;
            case 0x33: return pitch;
            case 0x34: return worktimes;
            case 0x35: return speedmode;
            case 0x36: return selfCheck;
            case 0x37: return soc;
            case 0x38: return startMode;
            case 0x39: return UseWarningDnpt;
            case 0x3A: return GPSNum;
            case 0x3B: return Time;
            case 0x3C: return CalibMag;
            case 0x3D: return CalibGyr;
            case 0x3E: return Trub;
            case 0x3F: return Depm;
            case 0x40: return Watm;
            case 0x41: return Magd;
            case 0x42: return Posz;
            case 0x43: return Sync;
            case 0x44: return Tempc;
            case 0x45: return Deptc;
            case 0x46: return WIFI_SSID;
            case 0x47: return WIFI_Password;
            case 0x48: return BleDevice_SSID;

            case 0x60: return deviceTrouble;
            case 0x61: return overVoltage;
            case 0x62: return underVoltage;
            // The (byte) casts on these cases change nothing, since 0x63 to 0x6E already lie
            // within the byte range.
            case (byte) 0x63: return overCurrent;
            case (byte) 0x64: return overHeated;
            case (byte) 0x65: return blockage;

            case (byte) 0x66: return Cboh;
            case (byte) 0x67: return Dboh;
            case (byte) 0x68: return Doc;
            case (byte) 0x69: return EcuV;
            case (byte) 0x6A: return EBVE;
            case (byte) 0x6B: return EMCE;
            case (byte) 0x6C: return McuC;

            case (byte) 0x6D: return MRPM;
            case (byte) 0x6E: return MCUH;
            default: return null;
        }
    }

    /**
     * Reverse of getJsonValueName: it matches the exact, case-sensitive key, so "Calm" returns
     * CalibMag. An unknown key gives null, while a null argument makes the String switch throw
     * NullPointerException.
     */
    public static AltivsAP9001Parameter getParameter(String jsonValueName){
        switch (jsonValueName){
            case "Lock": return traverLock;
            case "Clen": return clean;
            case "Vibt": return pitch;
            case "Wktm": return worktimes;
            case "Spdm": return speedmode;
            case "Chck": return selfCheck;
            case "Soc": return soc;
            case "Stmd": return startMode;
            case "UWDt": return UseWarningDnpt;
            case "GPSN": return GPSNum;
            case "Time": return Time;
            case "Calm": return CalibMag;
            case "Calg": return CalibGyr;
            case "Trub": return Trub;
            case "Depm": return Depm;
            case "Watm": return Watm;
            case "Magd": return Magd;
            case "Posz": return Posz;
            case "Sync": return Sync;
            case "Tempc": return Tempc;
            case "Deptc": return Deptc;
            case "WSSID": return WIFI_SSID;
            case "WPass": return WIFI_Password;
            case "BleID": return BleDevice_SSID;

            case "Dtrb": return deviceTrouble;
            case "Ovvl": return overVoltage;
            case "Udvl": return underVoltage;
            case "Ovcu": return overCurrent;
            case "Ovht": return overHeated;
            case "Bkag": return blockage;

            case "Cboh": return Cboh;
            case "Dboh": return Dboh;
            case "Doc": return Doc;
            case "EcuV": return EcuV;
            case "EBVE": return EBVE;
            case "EMCE": return EMCE;
            case "McuC": return McuC;

            case "MRPM": return MRPM;
            case "MCUH": return MCUH;
            default: return null;
        }
    }

    /**
     * Gives the JSON key used in device messages. Some keys equal the constant name, such as
     * "Time", "Trub" and "Sync", while others are shortened forms, such as "Calm" and "WSSID".
     * Every constant has a case here, so a constant added without a case would get null.
     */
    public String getJsonValueName(){
        switch (this){
            case traverLock: return "Lock";
            case clean: return "Clen";
            case pitch: return "Vibt";
            case worktimes: return "Wktm";
            case speedmode: return "Spdm";
            case selfCheck: return "Chck";
            case soc: return "Soc";
            case startMode: return "Stmd";
            case UseWarningDnpt: return "UWDt";
            case GPSNum: return "GPSN";
            case Time: return "Time";
            // CalibGyr and CalibMag appear here in the opposite order to their declaration. This
            // has no effect, because each case returns on its own.
            case CalibGyr: return  "Calg";
            case CalibMag: return  "Calm";
            case Trub: return "Trub";
            case Depm: return  "Depm";
            case Watm: return  "Watm";
            case Magd: return  "Magd";
            case Posz: return  "Posz";
            case Sync: return  "Sync";
            case Tempc: return  "Tempc";
            case Deptc: return  "Deptc";
            case WIFI_SSID: return "WSSID";
            case WIFI_Password: return "WPass";
            case BleDevice_SSID: return "BleID";

            case deviceTrouble: return "Dtrb";
            case overVoltage: return "Ovvl";
            case underVoltage: return "Udvl";
            case overCurrent: return "Ovcu";
            case overHeated: return "Ovht";
            case blockage: return "Bkag";
            case Cboh: return "Cboh";
            case Dboh: return "Dboh";
            case Doc: return "Doc";
            case EcuV: return "EcuV";
            case EBVE: return "EBVE";
            case EMCE: return "EMCE";
            case McuC: return "McuC";
            case MRPM: return "MRPM";
            case MCUH: return "MCUH";

            default: return null;
        }
    }

    /**
     * Returns a new HashMap on each call, so a caller can fill in received values without touching
     * any other caller's map. It holds one default per constant, keyed by JSON key. The literal
     * sets the boxed type of each entry: (byte)0 stores a Byte, plain 0 an Integer, false a
     * Boolean and "" a String. A reader must cast to the matching wrapper or get a
     * ClassCastException.
     */
    static Map<String, Object> initMapValues(){
        Map<String, Object> mapValues = new HashMap<>();
        mapValues.put(AltivsAP9001Parameter.traverLock.getJsonValueName(), (byte)0);
        mapValues.put(AltivsAP9001Parameter.clean.getJsonValueName(), (byte)0);
        // pitch and selfCheck default to Boolean false, unlike the numeric settings around them.
        mapValues.put(AltivsAP9001Parameter.pitch.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.worktimes.getJsonValueName(), 0);
        mapValues.put(AltivsAP9001Parameter.speedmode.getJsonValueName(), 0);
        mapValues.put(AltivsAP9001Parameter.selfCheck.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.soc.getJsonValueName(), 0);
        mapValues.put(AltivsAP9001Parameter.startMode.getJsonValueName(), 0);
        mapValues.put(AltivsAP9001Parameter.UseWarningDnpt.getJsonValueName(), 0);
        mapValues.put(AltivsAP9001Parameter.GPSNum.getJsonValueName(),0);
        mapValues.put(AltivsAP9001Parameter.Time.getJsonValueName(),0);
        mapValues.put(AltivsAP9001Parameter.CalibMag.getJsonValueName(), (byte)0);
        mapValues.put(AltivsAP9001Parameter.CalibGyr.getJsonValueName(), (byte)0);
        mapValues.put(AltivsAP9001Parameter.Trub.getJsonValueName(), (byte)0);
        mapValues.put(AltivsAP9001Parameter.Depm.getJsonValueName(), 0);
        mapValues.put(AltivsAP9001Parameter.Watm.getJsonValueName(), (byte)0);
        mapValues.put(AltivsAP9001Parameter.Magd.getJsonValueName(), 0);
        mapValues.put(AltivsAP9001Parameter.Posz.getJsonValueName(), (byte)0);
        mapValues.put(AltivsAP9001Parameter.Sync.getJsonValueName(), (byte)0);
        mapValues.put(AltivsAP9001Parameter.Tempc.getJsonValueName(), (byte)0);
        mapValues.put(AltivsAP9001Parameter.Deptc.getJsonValueName(), (byte)0);
        // The three name entries default to empty strings, so a get on them returns a String, not
        // null, until the entry is overwritten.
        mapValues.put(AltivsAP9001Parameter.WIFI_SSID.getJsonValueName(), "");
        mapValues.put(AltivsAP9001Parameter.WIFI_Password.getJsonValueName(), "");
        mapValues.put(AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName(), "");

        // deviceTrouble defaults to an Integer 0, while each single fault flag after it defaults
        // to Boolean false.
        mapValues.put(AltivsAP9001Parameter.deviceTrouble.getJsonValueName(),0);
        mapValues.put(AltivsAP9001Parameter.overVoltage.getJsonValueName(),false);
        mapValues.put(AltivsAP9001Parameter.underVoltage.getJsonValueName(),false);
        mapValues.put(AltivsAP9001Parameter.overCurrent.getJsonValueName(),false);
        mapValues.put(AltivsAP9001Parameter.overHeated.getJsonValueName(),false);
        mapValues.put(AltivsAP9001Parameter.blockage.getJsonValueName(),false);

        mapValues.put(AltivsAP9001Parameter.Cboh.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.Dboh.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.Doc.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.EcuV.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.EBVE.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.EMCE.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.McuC.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.MRPM.getJsonValueName(), false);
        mapValues.put(AltivsAP9001Parameter.MCUH.getJsonValueName(), false);
        return mapValues;
    }
}
