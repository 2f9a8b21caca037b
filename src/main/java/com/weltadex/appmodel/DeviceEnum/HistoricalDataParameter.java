/*
 * Lists historical-data parameters with one-byte codes from 0x31 to 0x4A and short text keys, and
 * converts between code, constant and key. Most text keys are abbreviations that differ from the
 * constant names, so getParameter(String) and getJsonValueName form their own mapping instead of
 * relying on name(). A new constant needs a byte case, a key case and a name case to be found in
 * both directions.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum HistoricalDataParameter {
    Time((byte) 0x31),
    RecordList((byte) 0x32),
    DnptRecord((byte) 0x33),
    TemperatureRecord((byte) 0x34),
    DTRecord((byte) 0x35),
    DnptCollect((byte) 0x36),
    UseTime((byte) 0x37),
    LocationRecord((byte) 0x38),
    Yaw((byte) 0x39),
    /**
     * The codes are hexadecimal, so the code after 0x39 is 0x40. Codes 0x3A to 0x3F are unused, as
     * are 0x42 and 0x45 further down, and those bytes decode to null.
     */
    Roll((byte) 0x40),
    Pitch((byte) 0x41),
    NaMi((byte) 0x43),
    Aspd((byte) 0x44),
    VeCu((byte) 0x46),
    VoMi((byte) 0x47),
    VoTm((byte) 0x48),
    AspdItem((byte) 0x49),
    MaxSpd((byte) 0x4A);

    /**
     * Holds the text keys of only the first eight constants, in declaration order, from "Time" to
     * "LoRd". It is initialised after all constants exist, so each getJsonValueName call has a
     * constant to act on.
     */
    static String[] allValues = new String[]{Time.getJsonValueName(), RecordList.getJsonValueName(), DnptRecord.getJsonValueName(), TemperatureRecord.getJsonValueName(), DTRecord.getJsonValueName(), DnptCollect.getJsonValueName(), UseTime.getJsonValueName(), LocationRecord.getJsonValueName()};
    byte id;

    /**
     * Returns a new, empty map on each call, so callers share no state through it.
     */
    static Map<String, Object> initMapValues(){
        return new HashMap<>();
    }

    HistoricalDataParameter(byte b) {
        this.id = b;
    }

    public byte getId() {
        return this.id;
    }

    public static HistoricalDataParameter getParameter(byte id) {
        switch (id) {
            case 0x31: return Time;
            case 0x32: return RecordList;
            case 0x33: return DnptRecord;
            case 0x34: return TemperatureRecord;
            case 0x35: return DTRecord;
            case 0x36: return DnptCollect;
            case 0x37: return UseTime;
            case 0x38: return LocationRecord;
            case 0x39: return Yaw;
            case 0x40: return Roll;
            case 0x41: return Pitch;
            case 0x43: return NaMi;
            case 0x44: return Aspd;
            case 0x46: return VeCu;
            case 0x47: return VoMi;
            case 0x48: return VoTm;
            case 0x49: return AspdItem;
            case 0x4A: return MaxSpd;
            default:
                return null;
        }
    }

    /**
     * Keys are case-sensitive: "DtRd" gives DnptRecord and "DTRd" gives DTRecord. A null name
     * throws NullPointerException from the String switch.
     */
    public static HistoricalDataParameter getParameter(String name){
        switch (name) {
            case "Time": return Time;
            case "RdLs": return RecordList;
            case "DtRd": return DnptRecord;
            case "TRd":  return TemperatureRecord;
            case "DTRd": return DTRecord;
            case "DnCt": return DnptCollect;
            case "UsTm": return UseTime;
            case "LoRd": return LocationRecord;
            case "Yaw":  return Yaw;
            case "Roll": return Roll;
            case "Pitch":return Pitch;
            case "NaMi": return NaMi;
            case "Aspd": return Aspd;
            case "VeCu": return VeCu;
            case "VoMi": return VoMi;
            case "VoTm": return VoTm;
            case "AspdItem": return AspdItem;
            case "MaxSpd": return MaxSpd;
            default:     return null;
        }
    }

    public String getJsonValueName(){
        switch (this){
            case Time: return "Time";
            case Roll: return "Roll";
            case Aspd: return "Aspd";
            case AspdItem: return  "AspdItem";
            case MaxSpd: return "MaxSpd";
            case DnptCollect: return "DnCt";
            case DnptRecord: return "DtRd";
            case DTRecord: return "DTRd";
            case LocationRecord: return "LoRd";
            case NaMi: return "NaMi";
            case Pitch: return "Pitch";
            case RecordList: return "RdLs";
            case TemperatureRecord: return "TRd";
            case UseTime: return "UsTm";
            case VeCu: return "VeCu";
            case VoMi: return "VoMi";
            case VoTm: return "VoTm";
            case Yaw: return "Yaw";
            default: return null;
        }
    }
}
