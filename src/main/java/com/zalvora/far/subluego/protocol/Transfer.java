/*
 * Translates between the names used for protocol fields and the numeric codes sent on the wire. It
 * covers message kinds, get/set operations, node numbers and the parameter ids of three nodes.
 * Encoding goes through BASIC_JSON_TRANSFER, one map keyed by every name. Decoding goes through
 * reverse maps split by node, plus MD_ID_TRANSFER and TYPE_ID_TRANSFER, because the same code can
 * mean different names on different nodes. The static initializer fills all maps once when the
 * class loads, and getParaIdType tells a caller which value kind a named parameter carries.
 */
package com.zalvora.far.subluego.protocol;

import java.util.HashMap;
import java.util.Map;

public class Transfer {
    /**
     * Names of the four message kinds; BASIC_JSON_TRANSFER encodes them as 0x00 to 0x03 and
     * MD_ID_TRANSFER decodes them back.
     */
    public static final String CMD = "cmd";
    public static final String RES = "res";
    public static final String NOTIFY = "notify";
    public static final String EVENT = "event";

    /**
     * Encoded as 0x00 for GetPara and 0x01 for SetPara, the same codes as cmd and res, so a
     * received byte must be decoded through TYPE_ID_TRANSFER rather than MD_ID_TRANSFER.
     */
    public static final String GET_PARA = "GetPara";
    public static final String SET_PARA = "SetPara";
    /**
     * Node names encode to the same numbers as the *_NODE_INT constants: nodeConsume to 0x1b and
     * nodeLight to 0x12; the device node has only the number 0 and no name entry in
     * BASIC_JSON_TRANSFER.
     */
    public static final String NODE_CONSUME = "nodeConsume";
    public static final int DEVICE_NODE_INT = 0;
    public static final String NODE_LIGHT = "nodeLight";
    public static final int CONSUME_NODE_INT = 0x1b;
    public static final int LIGHT_NODE_INT = 0x12;
    /**
     * Encoded as 1 and 4 in BASIC_JSON_TRANSFER.
     */
    public static final String PAR_NUM_1 = "parNum1";
    public static final String PAR_NUM_4 = "parNum4";
    public static final int PAR_ID_LIST = 16;
    public static final int PAR_MAP = 17;


    /**
     * Value kinds that getParaIdType assigns to a parameter name; package-private, so only code in
     * this package can refer to them.
     */
    enum TypeEnum{
        boolType,strType,intType,percentageType,uIntType
    }

    /**
     * Parameter names of the device node, whose codes 0x00 to 0x0b are set in both directions in
     * the static initializer; as compile-time String constants they work as case labels and need
     * no Device0 instance.
     */
    public class Device0{
        public static final String DEVICE_NAME_PARA_ID = "Name";
        public static final String DEVICE_MODEL_PARA_ID = "Modl";
        public static final String DEVICE_TYPE_PARA_ID = "Type";
        public static final String DEVICE_HARDWARE_VERSION_PARA_ID = "Hvsn";
        public static final String DEVICE_SN_PARA_ID = "SN";
        public static final String DEVICE_MANUFACTURE_PARA_ID = "Manf";
        public static final String DEVICE_ACTIVE_CODE_PARA_ID = "Avcd";
        public static final String DEVICE_SYSTEM_CLOCK_PARA_ID = "Sclk";
        public static final String DEVICE_SOFTWARE_VERSION_PARA_ID = "Svsn";
        public static final String DEVICE_UPDATE_PARA_ID = "Upsw";
        public static final String DEVICE_LOG_PARA_ID = "Glog";
        public static final String DEVICE_BL_PARA_ID = "Bsvn";


    }

    /**
     * Parameter names of the consume node, encoded and decoded in the static initializer; the
     * fields from DEVICE_TROUBLE down are the warning ids in the 0x60 range.
     */
    public class Consume{
        public static final String LOCK_PARA_ID = "Lock";
        public static final String CLEAN_PARA_ID = "Clen";
        public static final String VIBRATION_PARA_ID = "Vibt";
        public static final String WORK_TIME_PARA_ID = "Wktm";
        public static final String SPEED_PARA_ID = "Spdm";
        public static final String CHECK_PARA_ID = "Chck";
        public static final String BATTERY_PARA_ID = "Soc";
        public static final String Sync = "Sync";
        public static final String Geomagnetic_declination = "Magd";
        public static final String DepthUnitConversion_PARA_ID = "Deptc";
        public static final String TemperatureUnitConversion_PARA_ID = "Tempc";
        public static final String START_MODE_PARA_ID = "StartMode";
        public static final String FRESH_SEA_WATER_PARA_ID = "Watm";
        public static final String DEPTH_WARNING_ID = "Depm";
        public static final String TIME = "Time";
        public static final String Geomagnetic_calibration_ID = "Calm";
        public static final String Gyro_calibration_ID = "Calg";
        public static final String RETURN_REMIND_ID = "Trub";
        public static final String DEVICE_TROUBLE = "Dtrb";
        public static final String OVER_VOLTAGE = "Ovvl";
        public static final String UNDER_TOLTAGE = "Udvl";
        public static final String OVER_CURRENT = "Ovcu";
        public static final String OVER_HEATED = "Ovht";
        public static final String BLOCKAGE = "Bkag";

        /**
         * Raw payload values: lock and clean use 0xFF for on and 0 for off, while speed uses
         * levels 1 to 3.
         */
        public static final int LOCK_STATUS_OFF = 0;
        public static final int LOCK_STATUS_ON = 0xFF;
        public static final int CLEAN_ON = 0xFF;
        public static final int CLEAN_OFF = 0;
        public static final int SPEEND_LOW = 1;
        public static final int SPEEND_MIDDLE = 2;
        public static final int SPEEND_FAST = 3;

    }

    /**
     * Parameter names of the light node; only Hflg, Mflg, Lflg and Grop get codes, so
     * BASIC_JSON_TRANSFER.get of Lux or Bcyt returns null, although getParaIdType still classifies
     * Lux.
     */
    public class Light{
        public static final String LIGHT_LUX_PARA_ID = "Lux";
        public static final String LIGHT_HIGH_PARA_ID = "Hflg";
        public static final String LIGHT_MIDDLE_PARA_ID = "Mflg";
        public static final String LIGHT_LOW_PARA_ID = "Lflg";
        public static final String LIGHT_BCYT_PARA_ID = "Bcyt";
        public static final String LIGHT_GROUP_PARA_ID = "Grop";

        public static final int OFF = 0;
        public static final int ON = 0xFF;
    }

    /**
     * Keys of LIGHT_PARA_TRANSFER; R, G and B map to 0x33, 0x34 and 0x35, the same numbers as
     * Hflg, Mflg and Lflg.
     */
    public static final String LIGHT_COLOR_R = "lightColorR";
    public static final String LIGHT_COLOR_G = "lightColorG";
    public static final String LIGHT_COLOR_B = "lightColorB";
    public static final String LIGHT_COLOR_PATCH = "lightColorPatch";
    /**
     * String forms of the clean switch, distinct from the int Consume.CLEAN_ON and CLEAN_OFF;
     * CLEAN_PARA_TRANSFER turns "on" into 0xFF, the same value as Consume.CLEAN_ON.
     */
    public static final String CLEAN_ON = "on";
    public static final String CLEAN_OFF = "off";
    /**
     * Values are boxed Integers held as Object, so callers cast before use, and a name never put
     * here yields null. Names of every node share this one map, so each key must stay unique or a
     * later put replaces the earlier code.
     */
    public static Map<String,Object> BASIC_JSON_TRANSFER = new HashMap<>();
    public static Map<String,Object> SPEED_JSON_TRANSFER = new HashMap<>();
    public static Map<String,Object> CLEAN_PARA_TRANSFER = new HashMap<>();
    public static Map<String,Object> LIGHT_PARA_TRANSFER = new HashMap<>();
    public static Map<String,Object> PARA_JSON_TRANSFER = new HashMap<>();
    public static Map<String,Object> PARA_TYPE_TRANSFER = new HashMap<>();
    /**
     * Decoding is split by node because codes repeat across nodes: 0x36 is Chck on the consume
     * node but Grop on the light node, and 0x00 is Type as well as cmd and GetPara. Values are
     * String names held as Object.
     */
    public static Map<Integer,Object> CONSUME_PARA_ID_TRANSFER = new HashMap<>();
    public static Map<Integer,Object> DEVICE_PARA_ID_TRANSFER = new HashMap<>();
    public static Map<Integer,Object> LIGHT_PARA_ID_TRANSFER = new HashMap<>();
    /**
     * Only 0x00 to 0x03 and 0x00 to 0x01 are present, so any other byte returns null.
     */
    public static Map<Integer,Object> MD_ID_TRANSFER = new HashMap<>();
    public static Map<Integer,Object> TYPE_ID_TRANSFER = new HashMap<>();
    /**
     * Same values as Consume.LOCK_STATUS_ON and LOCK_STATUS_OFF but not final, so they are not
     * compile-time constants and cannot serve as switch case labels.
     */
    public static int LOCK_STATUS_ON = 0xFF;
    public static int LOCK_STATUS_OFF = 0;

    static {
        // Runs once at class loading, after the map fields above are initialized, since static
        // initializers run in textual order; placed above them, these puts would hit null maps.
        // Each encode entry has a matching decode put further down, and the two must be edited
        // together.
        BASIC_JSON_TRANSFER.put(Transfer.CMD,0x00);
        BASIC_JSON_TRANSFER.put(Transfer.RES,0x01);
        BASIC_JSON_TRANSFER.put(Transfer.NOTIFY,0x02);
        BASIC_JSON_TRANSFER.put(Transfer.EVENT,0x03);
        BASIC_JSON_TRANSFER.put(Transfer.GET_PARA,0x00);
        BASIC_JSON_TRANSFER.put(Transfer.SET_PARA,0x01);
        MD_ID_TRANSFER.put(0x00,Transfer.CMD);
        MD_ID_TRANSFER.put(0x01,Transfer.RES);
        MD_ID_TRANSFER.put(0x02,Transfer.NOTIFY);
        MD_ID_TRANSFER.put(0x03,Transfer.EVENT);
        TYPE_ID_TRANSFER.put(0x00,Transfer.GET_PARA);
        TYPE_ID_TRANSFER.put(0x01,Transfer.SET_PARA);
        BASIC_JSON_TRANSFER.put(Transfer.NODE_CONSUME,0x1b);
        BASIC_JSON_TRANSFER.put(Transfer.NODE_LIGHT,0x12);
        BASIC_JSON_TRANSFER.put(Transfer.PAR_NUM_1,0x01);
        BASIC_JSON_TRANSFER.put(Transfer.PAR_NUM_4,0x04);

        // Consume codes run 0x31 to 0x38, 0x3b to 0x41 and 0x43 to 0x45; put order does not matter
        // in a HashMap.
        BASIC_JSON_TRANSFER.put(Consume.LOCK_PARA_ID,0x31);
        BASIC_JSON_TRANSFER.put(Consume.CLEAN_PARA_ID,0x32);
        BASIC_JSON_TRANSFER.put(Consume.VIBRATION_PARA_ID,0x33);
        BASIC_JSON_TRANSFER.put(Consume.WORK_TIME_PARA_ID,0x34);
        BASIC_JSON_TRANSFER.put(Consume.SPEED_PARA_ID,0x35);
        BASIC_JSON_TRANSFER.put(Consume.CHECK_PARA_ID,0x36);
        BASIC_JSON_TRANSFER.put(Consume.BATTERY_PARA_ID,0x37);
        BASIC_JSON_TRANSFER.put(Consume.Geomagnetic_declination,0x41);
        BASIC_JSON_TRANSFER.put(Consume.Sync,0x43);
        BASIC_JSON_TRANSFER.put(Consume.TIME,0x3b);
        BASIC_JSON_TRANSFER.put(Consume.Geomagnetic_calibration_ID,0x3c);
        BASIC_JSON_TRANSFER.put(Consume.Gyro_calibration_ID,0x3d);
        BASIC_JSON_TRANSFER.put(Consume.RETURN_REMIND_ID,0x3e);
        BASIC_JSON_TRANSFER.put(Consume.DEPTH_WARNING_ID,0x3f);
        BASIC_JSON_TRANSFER.put(Consume.FRESH_SEA_WATER_PARA_ID,0x40);
        BASIC_JSON_TRANSFER.put(Consume.TemperatureUnitConversion_PARA_ID,0x44);
        BASIC_JSON_TRANSFER.put(Consume.DepthUnitConversion_PARA_ID,0x45);
        BASIC_JSON_TRANSFER.put(Consume.START_MODE_PARA_ID,0x38);
        // warning
        BASIC_JSON_TRANSFER.put(Consume.DEVICE_TROUBLE,0x60);
        // Warning ids take 0x60 to 0x65, and getParaIdType classes all six as uIntType.
        BASIC_JSON_TRANSFER.put(Consume.OVER_VOLTAGE,0x61);
        BASIC_JSON_TRANSFER.put(Consume.UNDER_TOLTAGE,0x62);
        BASIC_JSON_TRANSFER.put(Consume.OVER_CURRENT,0x63);
        BASIC_JSON_TRANSFER.put(Consume.OVER_HEATED,0x64);
        BASIC_JSON_TRANSFER.put(Consume.BLOCKAGE,0x65);
        // all para id to consume map
        CONSUME_PARA_ID_TRANSFER.put(0x31, Consume.LOCK_PARA_ID);
        // Holds the consume entries above inverted, so for example 0x35 decodes to Spdm.
        CONSUME_PARA_ID_TRANSFER.put(0x32, Consume.CLEAN_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x33,Consume.VIBRATION_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x34,Consume.WORK_TIME_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x35,Consume.SPEED_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x36,Consume.CHECK_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x37,Consume.BATTERY_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x43,Consume.Sync);
        CONSUME_PARA_ID_TRANSFER.put(0x41,Consume.Geomagnetic_declination);
        CONSUME_PARA_ID_TRANSFER.put(0x3b,Consume.TIME);
        CONSUME_PARA_ID_TRANSFER.put(0x3c,Consume.Geomagnetic_calibration_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x3d,Consume.Gyro_calibration_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x3e,Consume.RETURN_REMIND_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x3f,Consume.DEPTH_WARNING_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x40,Consume.FRESH_SEA_WATER_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x44,Consume.TemperatureUnitConversion_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x45,Consume.DepthUnitConversion_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x38,Consume.START_MODE_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x60,Consume.DEVICE_TROUBLE);
        CONSUME_PARA_ID_TRANSFER.put(0x61,Consume.OVER_VOLTAGE);
        CONSUME_PARA_ID_TRANSFER.put(0x62,Consume.UNDER_TOLTAGE);
        CONSUME_PARA_ID_TRANSFER.put(0x63,Consume.OVER_CURRENT);
        CONSUME_PARA_ID_TRANSFER.put(0x64,Consume.OVER_HEATED);
        CONSUME_PARA_ID_TRANSFER.put(0x65,Consume.BLOCKAGE);

        // light
        BASIC_JSON_TRANSFER.put(Light.LIGHT_GROUP_PARA_ID,0x36);
        // Grop was put with 0x36, the same code as Chck; BASIC_JSON_TRANSFER keeps both because
        // their keys differ.
        BASIC_JSON_TRANSFER.put(Light.LIGHT_HIGH_PARA_ID,0x33);
        BASIC_JSON_TRANSFER.put(Light.LIGHT_MIDDLE_PARA_ID,0x34);
        BASIC_JSON_TRANSFER.put(Light.LIGHT_LOW_PARA_ID,0x35);
        // Only these four light codes decode; any other byte from the light node gives null.
        LIGHT_PARA_ID_TRANSFER.put(0x33, Light.LIGHT_HIGH_PARA_ID);
        LIGHT_PARA_ID_TRANSFER.put(0x34, Light.LIGHT_MIDDLE_PARA_ID);
        LIGHT_PARA_ID_TRANSFER.put(0x35, Light.LIGHT_LOW_PARA_ID);
        LIGHT_PARA_ID_TRANSFER.put(0x36, Light.LIGHT_GROUP_PARA_ID);



        // device
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_TYPE_PARA_ID,0x00);
        // With Type at 0x00, device codes run 0x00 to 0x0b in a row.
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_NAME_PARA_ID,0x01);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_MODEL_PARA_ID,0x02);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_HARDWARE_VERSION_PARA_ID,0x03);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_SN_PARA_ID,0x04);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_MANUFACTURE_PARA_ID,0x05);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_ACTIVE_CODE_PARA_ID,0x06);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_SYSTEM_CLOCK_PARA_ID,0x07);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_SOFTWARE_VERSION_PARA_ID,0x08);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_UPDATE_PARA_ID,0x09);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_LOG_PARA_ID,0x0a);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_BL_PARA_ID,0x0b);
        // all para id to device map
        DEVICE_PARA_ID_TRANSFER.put(0x00, Device0.DEVICE_TYPE_PARA_ID);
        // Decodes device-node codes, so get(0x04) gives SN.
        DEVICE_PARA_ID_TRANSFER.put(0x01,Device0.DEVICE_NAME_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x02,Device0.DEVICE_MODEL_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x03,Device0.DEVICE_HARDWARE_VERSION_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x04,Device0.DEVICE_SN_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x05,Device0.DEVICE_MANUFACTURE_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x06,Device0.DEVICE_ACTIVE_CODE_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x07,Device0.DEVICE_SYSTEM_CLOCK_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x08,Device0.DEVICE_SOFTWARE_VERSION_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x09,Device0.DEVICE_UPDATE_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x0a,Device0.DEVICE_LOG_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x0b,Device0.DEVICE_BL_PARA_ID);


        // para
        CLEAN_PARA_TRANSFER.put(Transfer.CLEAN_ON,0xFF);
        // Payload translations rather than parameter ids: "on" and "off" give 0xFF and 0x00, and
        // the colour patch gives 0x00.
        CLEAN_PARA_TRANSFER.put(Transfer.CLEAN_OFF,0x00);
        LIGHT_PARA_TRANSFER.put(Transfer.LIGHT_COLOR_R,0x33);
        LIGHT_PARA_TRANSFER.put(Transfer.LIGHT_COLOR_G,0x34);
        LIGHT_PARA_TRANSFER.put(Transfer.LIGHT_COLOR_B,0x35);
        LIGHT_PARA_TRANSFER.put(Transfer.LIGHT_COLOR_PATCH,0x00);

    }

     /**
      * Classifies a parameter name by an exact, case-sensitive String switch, so Soc gives
      * percentageType and Lock gives boolType. A null name throws NullPointerException. Two case
      * labels with the same string will not compile, so any added name must differ from every
      * existing one.
      */
     static TypeEnum getParaIdType(String paraName){
            // Puts the same pairs the static initializer already holds for these codes, so the map
            // contents stay unchanged after each call; the classification below does not read the
            // map.
            CONSUME_PARA_ID_TRANSFER.put(0x41,Consume.Geomagnetic_declination);
            CONSUME_PARA_ID_TRANSFER.put(0x43,Consume.Sync);
            CONSUME_PARA_ID_TRANSFER.put(0x3b,Consume.TIME);
            CONSUME_PARA_ID_TRANSFER.put(0x3c,Consume.Geomagnetic_calibration_ID);
            CONSUME_PARA_ID_TRANSFER.put(0x3d,Consume.Gyro_calibration_ID);
            CONSUME_PARA_ID_TRANSFER.put(0x3e,Consume.RETURN_REMIND_ID);
            CONSUME_PARA_ID_TRANSFER.put(0x3f,Consume.DEPTH_WARNING_ID);
            CONSUME_PARA_ID_TRANSFER.put(0x40,Consume.FRESH_SEA_WATER_PARA_ID);
            CONSUME_PARA_ID_TRANSFER.put(0x44,Consume.TemperatureUnitConversion_PARA_ID);
            CONSUME_PARA_ID_TRANSFER.put(0x45,Consume.DepthUnitConversion_PARA_ID);
            CONSUME_PARA_ID_TRANSFER.put(0x38,Consume.START_MODE_PARA_ID);
            CONSUME_PARA_ID_TRANSFER.put(0x60,Consume.DEVICE_TROUBLE);
            CONSUME_PARA_ID_TRANSFER.put(0x61,Consume.OVER_VOLTAGE);
            CONSUME_PARA_ID_TRANSFER.put(0x62,Consume.UNDER_TOLTAGE);
            CONSUME_PARA_ID_TRANSFER.put(0x63,Consume.OVER_CURRENT);
            CONSUME_PARA_ID_TRANSFER.put(0x64,Consume.OVER_HEATED);
            CONSUME_PARA_ID_TRANSFER.put(0x65,Consume.BLOCKAGE);
            switch (paraName){
                // Unsigned integers: the speed, check, calibration, unit, mode, reminder and
                // warning ids, plus the light Grop.
                case Consume.DEVICE_TROUBLE:
                case Consume.START_MODE_PARA_ID:
                case Consume.DepthUnitConversion_PARA_ID:
                case Consume.TemperatureUnitConversion_PARA_ID:
                case Consume.DEPTH_WARNING_ID:
                case Consume.FRESH_SEA_WATER_PARA_ID:
                case Consume.RETURN_REMIND_ID:
                case Consume.Gyro_calibration_ID:
                case Consume.Geomagnetic_calibration_ID:
                case Consume.CHECK_PARA_ID:
                case Consume.SPEED_PARA_ID:
                case Consume.OVER_VOLTAGE:
                case Consume.UNDER_TOLTAGE:
                case Consume.OVER_CURRENT:
                case Consume.OVER_HEATED:
                case Consume.BLOCKAGE:
                case Light.LIGHT_GROUP_PARA_ID:
                    return TypeEnum.uIntType;
                // Signed integers, including Sync, Magd, the three light levels and Lux, which has
                // no code in the maps.
                case Consume.TIME:
                case Consume.Sync:
                case Consume.Geomagnetic_declination:
                case Consume.WORK_TIME_PARA_ID:
                case Light.LIGHT_LUX_PARA_ID:
                case Light.LIGHT_HIGH_PARA_ID:
                case Light.LIGHT_MIDDLE_PARA_ID:
                case Light.LIGHT_LOW_PARA_ID:
                    return  TypeEnum.intType;
                // Soc is the only name classed as a percentage.
                case Consume.BATTERY_PARA_ID:
                    return TypeEnum.percentageType;
                case Consume.VIBRATION_PARA_ID:
                // Lock and Clen match the 0 and 0xFF constants in Consume.
                case Consume.LOCK_PARA_ID:
                case Consume.CLEAN_PARA_ID:
                    return TypeEnum.boolType;
            }
            // Reached for any name not listed above, such as Name or Svsn, so a misspelt or new
            // name is treated as a string rather than rejected.
            return TypeEnum.strType;
    }
}
