/*
 * Maps each outboard-motor parameter to a one-byte code and to a text key, so a parameter can be
 * looked up from a received byte or from a string and turned back into both. Each constant stores
 * its code at construction. getParameter(byte) and getParameter(String) are the two reverse
 * lookups, and getJsonValueName gives the text key. The three switch tables are kept by hand, so a
 * new constant needs a constructor code plus a byte case, a string case and a name case, or
 * lookups for it return null.
 */
package com.weltadex.appmodel.DeviceEnum;

/**
 * electronic outboard motor
 */
public enum EOutboardMotorParameter {

    /**
     * Each code is the sequence number plus 0x30, so TMTr is 1 + 48 = 49 (0x31), the ASCII digit
     * '1'. The largest, UpPro, is 58 + 48 = 106 (0x6A), still below 127, so no code wraps negative
     * when cast to byte.
     */
    TMTr((byte) (1 + 0x30)),
    TMTi((byte) (2 + 0x30)),
    RMTr((byte) (3 + 0x30)),
    SaTi((byte) (4 + 0x30)),
    ReTi((byte) (5 + 0x30)),
    Power((byte) (6 + 0x30)),
    AvSp((byte) (7 + 0x30)),
    ReTr((byte) (8 + 0x30)),
    MaxS((byte) (9 + 0x30)),
    Volt((byte) (10 + 0x30)),
    SOC((byte) (11 +0x30)),
    LoSt((byte) (12 + 0x30)),
    LoMd((byte) (13 + 0x30)),
    VSNum((byte) (14 + 0x30)),
    USNum((byte) (15 + 0x30)),
    LonRT((byte) (16 + 0x30)),
    LatRT((byte) (17 + 0x30)),
    Speed((byte) (18 + 0x30)),
    LogNum((byte) (19 + 0x30)),
    WSSID((byte) (20 + 0x30)),
    WPass((byte) (21 + 0x30)),
    ConAddr((byte) (22 + 0x30)),
    BMSAddr((byte) (23 + 0x30)),
    ErAddr((byte) (24 + 0x30)),
    ConUpP((byte) (25 + 0x30)),
    /**
     * The sequence jumps from 25 to 32 here, so codes 0x4A to 0x4F (26 to 31 plus 0x30) belong to
     * no constant and decode to null.
     */
    BMSUpP((byte) (32 + 0x30)),
    ErUpP((byte)  (33 + 0x30)),
    UpSta((byte) (34 + 0x30)),
    StUp((byte) (35 + 0x30)),
    ConSV((byte) (36 + 0x30)),
    ConHV((byte) (37 + 0x30)),
    ConBV((byte) (38 + 0x30)),
    BMSSV((byte) (39 + 0x30)),
    BMSHV((byte) (40 + 0x30)),
    BMSBV((byte) (41 + 0x30)),
    ErBV((byte) (42 + 0x30)),
    ErSV((byte) (43 + 0x30)),
    ErHV((byte) (44 + 0x30)),
    UpTime((byte) (45 + 0x30)),
    LoRd((byte) (46 + 0x30)),
    /**
     * Sequence number 47 (code 0x5F) is skipped, so that byte also decodes to null.
     */
    BMSE1((byte) (48 + 0x30)),
    BMSE2((byte) (49 + 0x30)),
    BMSE((byte) (50 + 0x30)),
    PSpeed((byte) (51 + 0x30)),
    PAcc((byte) (52 + 0x30)),
    PSta((byte) (53 + 0x30)),
    PTemp((byte) (54 + 0x30)),
    DLink((byte) (55 + 0x30)),
    TMSP((byte) (56 + 0x30)),
    Zone((byte) (57 + 0x30)),
    UpPro((byte) (58 + 0x30));

    /**
     * Wire code for this constant, set once by the constructor and read through getId.
     */
    byte id;

    EOutboardMotorParameter(byte id) {
        this.id = id;
    }

    /**
     * Returns the stored wire code, for example 0x36 for Power.
     */
    public byte getId() {
        return id;
    }

    /**
     * Decodes a received byte by matching it against the same base-plus-0x30 values used in the
     * constructors, so each case must stay equal to its constant's constructor argument. For
     * example, a byte of 0x3A (58) is 0x30 + 10 and returns Volt. The case labels are int
     * expressions, but each one fits in a byte, which the switch on a byte parameter requires.
     */
    public static EOutboardMotorParameter getParameter(byte id) {
        switch (id) {
            case 0x30 + 1: return TMTr;
            case 0x30 + 2: return TMTi;
            case 0x30 + 3: return RMTr;
            case 0x30 + 4: return SaTi;
            case 0x30 + 5: return ReTi;
            case 0x30 + 6: return Power;
            case 0x30 + 7: return AvSp;
            case 0x30 + 8: return ReTr;
            case 0x30 + 9: return MaxS;
            case 0x30 + 10: return Volt;
            case 0x30 +11: return SOC;
            case 0x30 + 12: return LoSt;
            case 0x30 + 13: return LoMd;
            case 0x30 + 14: return VSNum;
            case 0x30 + 15: return USNum;
            case 0x30 + 16: return LonRT;
            case 0x30 + 17: return LatRT;
            case 0x30 + 18: return Speed;
            case 0x30 + 19: return LogNum;
            case 0x30 + 20: return WSSID;
            case 0x30 + 21: return WPass;
            case 0x30 + 22: return ConAddr;
            case 0x30 + 23: return BMSAddr;
            case 0x30 + 24: return ErAddr;
            case 0x30 + 25: return ConUpP;
            case 0x30 + 32: return BMSUpP;
            case 0x30 +  33: return ErUpP;
            case 0x30 + 34: return UpSta;
            case 0x30 + 35: return StUp;
            case 0x30 + 36: return ConSV;
            case 0x30 + 37: return ConHV;
            case 0x30 + 38: return ConBV;
            case 0x30 + 39: return BMSSV;
            case 0x30 + 40: return BMSHV;
            case 0x30 + 41: return BMSBV;
            case 0x30 + 42: return ErBV;
            case 0x30 + 43: return ErSV;
            case 0x30 + 44: return ErHV;
            case 0x30 + 45: return UpTime;
            case 0x30 + 46: return LoRd;
            case 0x30 + 48: return BMSE1;
            case 0x30 + 49: return BMSE2;
            case 0x30 + 50: return BMSE;
            case 0x30 + 51: return PSpeed;
            case 0x30 + 52: return PAcc;
            case 0x30 + 53: return PSta;
            case 0x30 + 54: return PTemp;
            case 0x30 + 55: return DLink;
            case 0x30 + 56: return TMSP;
            case 0x30 + 57: return Zone;
            case 0x30 + 58: return UpPro;
            // Any byte outside the table, including the gaps and all negative values, yields null,
            // so callers must check the result before using it.
            default:
                return null;
        }
    }

    /**
     * Looks up by the exact, case-sensitive key, and each key equals its constant's name, so "SOC"
     * returns SOC while "soc" returns null. Unlike valueOf, an unknown key returns null instead of
     * throwing, but a null argument still throws NullPointerException from the String switch.
     */
    public static EOutboardMotorParameter getParameter(String value) {
        switch (value){
            case "TMTr": return TMTr;
            case "TMTi": return TMTi;
            case "RMTr": return RMTr;
            case "SaTi": return SaTi;
            case "ReTi": return ReTi;
            case "Power": return Power;
            case "AvSp": return AvSp;
            case "ReTr": return ReTr;
            case "MaxS": return MaxS;
            case "Volt": return Volt;
            case "SOC": return SOC;
            case "LoSt": return LoSt;
            case "LoMd": return LoMd;
            case "VSNum": return VSNum;
            case "USNum": return USNum;
            case "LonRT": return LonRT;
            case "LatRT": return LatRT;
            case "Speed": return Speed;
            case "LogNum": return LogNum;
            case "WSSID": return WSSID;
            case "WPass": return WPass;
            case "ConAddr": return ConAddr;
            case "BMSAddr": return BMSAddr;
            case "ErAddr": return ErAddr;
            case "ConUpP": return ConUpP;
            case "BMSUpP": return BMSUpP;
            case "ErUpP": return ErUpP;
            case "UpSta": return UpSta;
            case "StUp": return StUp;
            case "ConSV": return ConSV;
            case "ConHV": return ConHV;
            case "ConBV": return ConBV;
            case "BMSSV": return BMSSV;
            case "BMSHV": return BMSHV;
            case "BMSBV": return BMSBV;
            case "ErBV": return ErBV;
            case "ErSV": return ErSV;
            case "ErHV": return ErHV;
            case "UpTime": return UpTime;
            case "LoRd": return LoRd;
            case "BMSE1": return BMSE1;
            case "BMSE2": return BMSE2;
            case "BMSE": return BMSE;
            case "PSpeed": return PSpeed;
            case "PAcc": return PAcc;
            case "PSta": return PSta;
            case "PTemp": return PTemp;
            case "DLink": return DLink;
            case "TMSP": return TMSP;
            case "Zone": return Zone;
            case "UpPro": return UpPro;
            default:
                return null;
        }
    }

 /**
  * Returns the text key for this parameter. Every constant has a case and each key is the
  * constant's own name, so the result matches name() and round-trips through getParameter(String).
  * No current constant reaches the default branch.
  */
 public String getJsonValueName(){
     switch (this){
         case BMSAddr: return "BMSAddr";
         case BMSBV: return "BMSBV";
         case BMSE: return "BMSE";
         case BMSE1: return "BMSE1";
         case BMSE2: return "BMSE2";
         case BMSHV: return "BMSHV";
         case BMSSV: return "BMSSV";
         case BMSUpP: return "BMSUpP";
         case ConAddr: return "ConAddr";
         case ConBV: return "ConBV";
         case ConHV: return "ConHV";
         case ConSV: return "ConSV";
         case ConUpP: return "ConUpP";
         case ErAddr: return "ErAddr";
         case ErBV: return "ErBV";
         case ErHV: return "ErHV";
         case ErSV: return "ErSV";
         case ErUpP: return "ErUpP";
         case LoRd: return "LoRd";
         case LoSt: return "LoSt";
         case LoMd: return "LoMd";
         case MaxS: return "MaxS";
         case DLink: return "DLink";
         case TMSP: return "TMSP";
         case Speed: return "Speed";
         case SOC: return "SOC";
         case UpSta: return "UpSta";
         case UpTime: return "UpTime";
         case Volt: return "Volt"; case TMTr: return "TMTr";
         case PTemp: return "PTemp";
         case PSta: return "PSta";
         case PAcc: return "PAcc";
         case PSpeed: return "PSpeed";

         case TMTi: return "TMTi";
         case RMTr: return "RMTr";
         case SaTi: return "SaTi";
         case ReTi: return "ReTi";
         case AvSp: return "AvSp";
         case ReTr: return "ReTr";
         case LonRT: return "LonRT";
         case LatRT: return "LatRT";
         case WSSID: return "WSSID";
         case WPass: return "WPass";
         case StUp: return "StUp";
         case VSNum: return "VSNum";
         case USNum: return "USNum";
         case Zone: return "Zone";
         case UpPro: return "UpPro";
         case Power: return "Power";
         case LogNum: return "LogNum";
         default: return null;
     }
 }

}
