/*
 * Translates between the string keys of a JSON-style message model and the numeric codes of a
 * binary device protocol, covering message kinds, operation types, nodes and parameters. A static
 * initializer fills one string-to-code map, BASIC_JSON_TRANSFER, and three smaller ones for
 * use-record, clean and light-colour keys. It also fills integer-to-string maps for decoding, kept
 * apart per namespace because the same code means different things in different places. The nested
 * classes hold the parameter key strings, and their getParaIdType methods tell which TypeEnum
 * encoding a key's value uses. All tables are public static mutable state shared by every caller.
 */
package com.zalvora.far.subluego.protocol;

import java.util.HashMap;
import java.util.Map;

public class TransferNavbowPro {
    /**
     * One key space mixes message kinds, operation types, node ids, counts and parameter ids, so
     * codes repeat across groups (0x00 is cmd, GetPara and Type at once) and only the key says
     * which group is meant. Every key put below is distinct, so no put overwrites another; a
     * repeated key would silently replace the earlier code. Values are boxed Integers held as
     * Object, and get on an unlisted key returns null, which throws NullPointerException if a
     * caller unboxes it to int.
     */
    public static Map<String,Object> BASIC_JSON_TRANSFER = new HashMap<>();
    /**
     * UseRecordData.Time and Consume.TIME are both the string "Time" but encode to 0x31 here and
     * 0x3b in BASIC_JSON_TRANSFER, so which map is used decides the code.
     */
    public static Map<String,Object> USE_RECORD_DATA_JSON = new HashMap<>();
    public static Map<String,Object> CLEAN_PARA_TRANSFER = new HashMap<>();
    public static Map<String,Object> LIGHT_PARA_TRANSFER = new HashMap<>();

    /**
     * A received code must be looked up in the map for the node or field it came from: 0x36
     * decodes to "Chck" here but "Grop" in LIGHT_PARA_ID_TRANSFER, and 0x31 to "Lock" here but
     * "Time" in USE_RECORD_DATA. Values are Strings held as Object, and an unknown code gives
     * null.
     */
    public static Map<Integer,Object> CONSUME_PARA_ID_TRANSFER = new HashMap<>();
    public static Map<Integer,Object> USE_RECORD_DATA = new HashMap<>();
    public static Map<Integer,Object> DEVICE_PARA_ID_TRANSFER = new HashMap<>();
    public static Map<Integer,Object> LIGHT_PARA_ID_TRANSFER = new HashMap<>();

    /**
     * Kept apart because both start at 0x00, and TYPE_ID_TRANSFER's 0x40 is also "Watm" among
     * Consume parameters.
     */
    public static Map<Integer,Object> MD_ID_TRANSFER = new HashMap<>();
    public static Map<Integer,Object> TYPE_ID_TRANSFER = new HashMap<>();

    /**
     * Same values as Consume.LOCK_STATUS_ON and LOCK_STATUS_OFF, but these two are not final.
     */
    public static int LOCK_STATUS_ON = 0xff;
    public static int LOCK_STATUS_OFF = 0x00;
    // 数据转换表
    // 消耗类
    public static final int CONSUME_NAVBOWPRO_NODE_INT = 0x1e;
    public static final int CONSUME_NAVBOWPRO_USE_RECORD_NODE_INT = 0x1f;
    public static final int CONSUME_MOTORBOAT_NODE_INT = 0xf0;

    //设备信息
    public static final int DEVICE_NODE_INT = 0x00;
    //灯光
    public static final int LIGHT_NODE_INT = 0x12;

    public static final String NOTIFY= "notify";
    public static final String CMD= "cmd";
    public static final String RES= "res";
    public static final String EVENT= "event";
    public static final String SET_PARA="SetPara";
    public static final String GET_PARA="GetPara";
    public static final String GET_USER_RECORD="getUseList";
    public static final String GET_USER_RECORD_DETAIL="getUseRecord";

    /**
     * CLEAN_PARA_TRANSFER turns these texts into 0xFF and 0x00, the same bytes as Consume.CLEAN_ON
     * and CLEAN_OFF.
     */
    public static final String CLEAN_OFF="off";
    public static final String CLEAN_ON="on";
    public static final String LIGHT_COLOR_R ="lightColorR";
    public static final String LIGHT_COLOR_G ="lightColorG";
    public static final String LIGHT_COLOR_B ="lightColorB";
    public static final String LIGHT_COLOR_PATCH ="lightColorPatch";

    public static final String NODE_CONSUME = "nodeConsume";
    public static final String NODE_LIGHT = "nodeLight";
    public static final String NODE_USE_RECORD_CONSUME = "useRecordData";
    public static final String PAR_NUM_1 = "parNum1";
    public static final String PAR_NUM_4 = "parNum4";
    public static final int PAR_ID_LIST =16;
    public static final int PAR_MAP = 17;
    static {
        // The JVM runs this block once, at class initialization, under the class-initialization
        // lock, so any thread that reads one of these maps sees every table fully filled.
        BASIC_JSON_TRANSFER.put(CMD,0x00);
        BASIC_JSON_TRANSFER.put(RES,0x01);
        BASIC_JSON_TRANSFER.put(NOTIFY,0x02);
        BASIC_JSON_TRANSFER.put(EVENT,0x03);
        // Operation types start over at 0x00, overlapping the message-kind codes, so each is
        // decoded through its own map, TYPE_ID_TRANSFER versus MD_ID_TRANSFER.
        BASIC_JSON_TRANSFER.put(GET_PARA,0x00);
        BASIC_JSON_TRANSFER.put(SET_PARA,0x01);
        BASIC_JSON_TRANSFER.put(GET_USER_RECORD, 0x40);
        BASIC_JSON_TRANSFER.put(GET_USER_RECORD_DETAIL, 0x42);


        // Reverse of the eight entries above; code 0x00 decodes to cmd or GetPara depending on
        // which of the two tables the caller picks.
        MD_ID_TRANSFER.put(0x00,CMD);
        MD_ID_TRANSFER.put(0x01,RES);
        MD_ID_TRANSFER.put(0x02,NOTIFY);
        MD_ID_TRANSFER.put(0x03,EVENT);
        TYPE_ID_TRANSFER.put(0x00,GET_PARA);
        TYPE_ID_TRANSFER.put(0x01,SET_PARA);
        TYPE_ID_TRANSFER.put(0x40,GET_USER_RECORD);
        TYPE_ID_TRANSFER.put(0x42,GET_USER_RECORD_DETAIL);

        // Node keys encode to 0x1e, 0x1f and 0x12.
        BASIC_JSON_TRANSFER.put(NODE_CONSUME,CONSUME_NAVBOWPRO_NODE_INT);
        BASIC_JSON_TRANSFER.put(NODE_USE_RECORD_CONSUME,CONSUME_NAVBOWPRO_USE_RECORD_NODE_INT);
        BASIC_JSON_TRANSFER.put(NODE_LIGHT,LIGHT_NODE_INT);

        BASIC_JSON_TRANSFER.put(PAR_NUM_1,0x01);
        BASIC_JSON_TRANSFER.put(PAR_NUM_4,0x04);

        //Consume 消耗品
        BASIC_JSON_TRANSFER.put(Consume.LOCK_PARA_ID,0x31); // 闭锁
        BASIC_JSON_TRANSFER.put(Consume.CLEAN_PARA_ID,0x32);// 清洗状态
        BASIC_JSON_TRANSFER.put(Consume.VIBRATION_PARA_ID,0x33);// 振动反馈
        BASIC_JSON_TRANSFER.put(Consume.WORK_TIME_PARA_ID,0x34);// 工作时间
        BASIC_JSON_TRANSFER.put(Consume.SPEED_PARA_ID,0x35);// 速度
        BASIC_JSON_TRANSFER.put(Consume.CHECK_PARA_ID,0x36);// 检查状态
        BASIC_JSON_TRANSFER.put(Consume.BATTERY_PARA_ID,0x37);// 电池电量

        // Same 0x31 to 0x37 run as the Consume ids just above, which is why these sit in their own
        // map.
        USE_RECORD_DATA_JSON.put(UseRecordData.Time,0x31);
        USE_RECORD_DATA_JSON.put(UseRecordData.RdLs,0x32);
        USE_RECORD_DATA_JSON.put(UseRecordData.DtRd,0x33);
        USE_RECORD_DATA_JSON.put(UseRecordData.TRd,0x34);
        USE_RECORD_DATA_JSON.put(UseRecordData.DTRd,0x35);
        USE_RECORD_DATA_JSON.put(UseRecordData.DnCt,0x36);
        USE_RECORD_DATA_JSON.put(UseRecordData.UsTm,0x37);

        // Codes here run out of order (0x38, 0x3b to 0x45, 0x60 to 0x65); each needs a matching
        // reverse entry in CONSUME_PARA_ID_TRANSFER below, or a received code would decode to
        // null.
        BASIC_JSON_TRANSFER.put(Consume.Sync,0x43);// 同步
        BASIC_JSON_TRANSFER.put(Consume.TIME,0x3b);// 时间
        BASIC_JSON_TRANSFER.put(Consume.Geomagnetic_calibration_ID,0x3C);// 地磁校准
        BASIC_JSON_TRANSFER.put(Consume.Gyro_calibration_ID,0x3D);// 陀螺仪校准
        BASIC_JSON_TRANSFER.put(Consume.RETURN_REMIND_ID,0x3E);// 返回提醒
        BASIC_JSON_TRANSFER.put(Consume.DEPTH_WARNING_ID,0x3F);// 深度下限报警
        BASIC_JSON_TRANSFER.put(Consume.FRESH_SEA_WATER_PARA_ID,0x40);// 海淡水切换
        BASIC_JSON_TRANSFER.put(Consume.TemperatureUnitConversion_PARA_ID,0x44);// 温度单位切换
        BASIC_JSON_TRANSFER.put(Consume.DepthUnitConversion_PARA_ID,0x45);// 深度单位切换
        BASIC_JSON_TRANSFER.put(Consume.Geomagnetic_declination,0x41); // 地磁偏角
        BASIC_JSON_TRANSFER.put(Consume.START_MODE_PARA_ID,0x38);     // 启动模式
        BASIC_JSON_TRANSFER.put(Consume.DEVICE_TROUBLE,0x60);         // 设备故障
        BASIC_JSON_TRANSFER.put(Consume.OVER_VOLTAGE,0x61);           // 过压
        BASIC_JSON_TRANSFER.put(Consume.UNDER_TOLTAGE,0x62);         // 欠压
        BASIC_JSON_TRANSFER.put(Consume.OVER_CURRENT,0x63);         // 过流
        BASIC_JSON_TRANSFER.put(Consume.OVER_HEATED,0x64);           // 过热
        BASIC_JSON_TRANSFER.put(Consume.BLOCKAGE,0x65);           // 堵转

        // Mirrors the Consume entries of BASIC_JSON_TRANSFER code by code, so a round trip gives
        // back the key: get("Lock") gives 0x31, get(0x31) here gives "Lock", and
        // Consume.getParaIdType("Lock") then yields boolType.
        CONSUME_PARA_ID_TRANSFER.put(0x31,Consume.LOCK_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x32,Consume.CLEAN_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x33,Consume.VIBRATION_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x34,Consume.WORK_TIME_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x35,Consume.SPEED_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x36,Consume.CHECK_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x37,Consume.BATTERY_PARA_ID);
        // Mirror of USE_RECORD_DATA_JSON; for example 0x32 decodes to "RdLs", which
        // UseRecordData.getParaIdType types as uInt32Array.
        USE_RECORD_DATA.put(0x31,UseRecordData.Time);
        USE_RECORD_DATA.put(0x32,UseRecordData.RdLs);
        USE_RECORD_DATA.put(0x33,UseRecordData.DtRd);
        USE_RECORD_DATA.put(0x34,UseRecordData.TRd);
        USE_RECORD_DATA.put(0x35,UseRecordData.DTRd);
        USE_RECORD_DATA.put(0x36,UseRecordData.DnCt);
        USE_RECORD_DATA.put(0x37,UseRecordData.UsTm);

        // 0x3B and 0x3b are the same int literal, so this entry matches the 0x3b in the forward
        // table.
        CONSUME_PARA_ID_TRANSFER.put(0x43,Consume.Sync);
        CONSUME_PARA_ID_TRANSFER.put(0x3B,Consume.TIME);
        CONSUME_PARA_ID_TRANSFER.put(0x3C,Consume.Geomagnetic_calibration_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x3D,Consume.Gyro_calibration_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x3E,Consume.RETURN_REMIND_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x3F,Consume.DEPTH_WARNING_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x40,Consume.FRESH_SEA_WATER_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x44,Consume.TemperatureUnitConversion_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x45,Consume.DepthUnitConversion_PARA_ID);

        CONSUME_PARA_ID_TRANSFER.put(0x41,Consume.Geomagnetic_declination);
        CONSUME_PARA_ID_TRANSFER.put(0x38,Consume.START_MODE_PARA_ID);
        CONSUME_PARA_ID_TRANSFER.put(0x60,Consume.DEVICE_TROUBLE);
        CONSUME_PARA_ID_TRANSFER.put(0x61,Consume.OVER_VOLTAGE);
        CONSUME_PARA_ID_TRANSFER.put(0x62,Consume.UNDER_TOLTAGE);
        CONSUME_PARA_ID_TRANSFER.put(0x63,Consume.OVER_CURRENT);
        CONSUME_PARA_ID_TRANSFER.put(0x64,Consume.OVER_HEATED);
        CONSUME_PARA_ID_TRANSFER.put(0x65,Consume.BLOCKAGE);

        //Light 灯光
        BASIC_JSON_TRANSFER.put(Light.LIGHT_GROUP_PARA_ID,0x36);
        // Light parameters reuse 0x33 to 0x36 from the Consume range inside the shared map; since
        // "Grop" at 0x36 shares its code with "Chck", decoding for the light node must go through
        // LIGHT_PARA_ID_TRANSFER.
        BASIC_JSON_TRANSFER.put(Light.LIGHT_HIGH_PARA_ID,0x33);
        BASIC_JSON_TRANSFER.put(Light.LIGHT_MIDDLE_PARA_ID,0x34);
        BASIC_JSON_TRANSFER.put(Light.LIGHT_LOW_PARA_ID,0x35);

        LIGHT_PARA_ID_TRANSFER.put(0x33,Light.LIGHT_HIGH_PARA_ID);
        LIGHT_PARA_ID_TRANSFER.put(0x34,Light.LIGHT_MIDDLE_PARA_ID);
        LIGHT_PARA_ID_TRANSFER.put(0x35,Light.LIGHT_LOW_PARA_ID);
        LIGHT_PARA_ID_TRANSFER.put(0x36,Light.LIGHT_GROUP_PARA_ID);

        //Device0 设备信息

        BASIC_JSON_TRANSFER.put(Device0.DEVICE_TYPE_PARA_ID,0x00);
        // Device info keys take 0x00 to 0x0B and then 0x0D; 0x0C is not assigned in either
        // direction.
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_NAME_PARA_ID,0x01);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_MODEL_PARA_ID,0x02);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_HARDWARE_VERSION_PARA_ID,0x03);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_SN_PARA_ID,0x04);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_MANUFACTURE_PARA_ID,0x05);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_ACTIVE_CODE_PARA_ID,0x06);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_SYSTEM_CLOCK_PARA_ID,0x07);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_SOFTWARE_VERSION_PARA_ID,0x08);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_UPDATE_PARA_ID,0x09);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_LOG_PARA_ID,0x0A);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_BL_PARA_ID,0x0B);
        BASIC_JSON_TRANSFER.put(Device0.DEVICE_RESET_FACTORYDATA,0x0D);

        DEVICE_PARA_ID_TRANSFER.put(0x00,Device0.DEVICE_TYPE_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x01,Device0.DEVICE_NAME_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x02,Device0.DEVICE_MODEL_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x03,Device0.DEVICE_HARDWARE_VERSION_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x04,Device0.DEVICE_SN_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x05,Device0.DEVICE_MANUFACTURE_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x06,Device0.DEVICE_ACTIVE_CODE_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x07,Device0.DEVICE_SYSTEM_CLOCK_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x08,Device0.DEVICE_SOFTWARE_VERSION_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x09,Device0.DEVICE_UPDATE_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x0A,Device0.DEVICE_LOG_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x0B,Device0.DEVICE_BL_PARA_ID);
        DEVICE_PARA_ID_TRANSFER.put(0x0D,Device0.DEVICE_RESET_FACTORYDATA);

        // Keys are compared with equals, so any other text, including "ON" in another letter case,
        // gets null.
        CLEAN_PARA_TRANSFER.put(CLEAN_ON,0xFF);
        CLEAN_PARA_TRANSFER.put(CLEAN_OFF,0x00);

        // Colour channel keys reuse 0x33 to 0x35, the same codes as "Hflg", "Mflg" and "Lflg" in
        // BASIC_JSON_TRANSFER, while "lightColorPatch" encodes to 0x00.
        LIGHT_PARA_TRANSFER.put(LIGHT_COLOR_R,0x33);
        LIGHT_PARA_TRANSFER.put(LIGHT_COLOR_G,0x34);
        LIGHT_PARA_TRANSFER.put(LIGHT_COLOR_B,0x35);
        LIGHT_PARA_TRANSFER.put(LIGHT_COLOR_PATCH,0x00);
    }

    /**
     * Key strings are the JSON names that BASIC_JSON_TRANSFER and CONSUME_PARA_ID_TRANSFER
     * translate; the int constants are byte values some of these parameters carry.
     */
    public static class Consume {
        public static final String LOCK_PARA_ID ="Lock";
        public static final String CLEAN_PARA_ID ="Clen";
        public static final String VIBRATION_PARA_ID ="Vibt";
        public static final String WORK_TIME_PARA_ID ="Wktm";
        public static final String SPEED_PARA_ID ="Spdm";
        public static final String CHECK_PARA_ID ="Chck";
        public static final String BATTERY_PARA_ID ="Soc";
        public static final String Sync ="Sync";
        public static final String TIME ="Time";
        public static final String Geomagnetic_calibration_ID ="Calm";
        public static final String Gyro_calibration_ID ="Calg";
        public static final String RETURN_REMIND_ID ="Trub";
        public static final String DEPTH_WARNING_ID ="Depm";
        public static final String FRESH_SEA_WATER_PARA_ID ="Watm";
        public static final String TemperatureUnitConversion_PARA_ID ="Tempc"; // 温度单位切换
        public static final String DepthUnitConversion_PARA_ID ="Deptc"; // 深度单位切换
        public static final String Geomagnetic_declination ="Magd"; // 地磁偏角
        public static final String START_MODE_PARA_ID  ="StartMode";
        public static final String DEVICE_TROUBLE = "Dtrb";
        public static final String OVER_VOLTAGE = "Ovvl";
        public static final String UNDER_TOLTAGE = "Udvl";
        public static final String OVER_CURRENT = "Ovcu";
        public static final String OVER_HEATED = "Ovht";
        public static final String BLOCKAGE = "Bkag";
        /**
         * 0xFF and 0x00 for lock and clean, and 1 to 3 for the three speed levels.
         */
        public static final int LOCK_STATUS_ON = 0xFF;
        public static final int LOCK_STATUS_OFF = 0x00;
        public static final int SPEEND_LOW = 0x01;
        public static final int SPEEND_MIDDLE = 0x02;
        public static final int SPEEND_FAST = 0x03;
        public static final int CLEAN_ON = 0xff;
        public static final int CLEAN_OFF = 0x00;

        /**
         * Picks the value encoding for a key by exact string match. It also covers the light keys,
         * giving the same answers as Light.getParaIdType for Grop, Lux, Hflg, Mflg and Lflg, so
         * consume and light values can be typed through this one method. Unlisted keys, including
         * every Device0 key (even "Fset") and "Bcyt", come back as strType; a null Id throws
         * NullPointerException, as any switch on a String does.
         */
        static TypeEnum getParaIdType(String Id) {

            switch (Id) {
                case RETURN_REMIND_ID:
                case DEPTH_WARNING_ID:
                case SPEED_PARA_ID:
                case Gyro_calibration_ID:
                case Geomagnetic_calibration_ID:
                case FRESH_SEA_WATER_PARA_ID:
                case TemperatureUnitConversion_PARA_ID:   // 温度单位切换
                case DepthUnitConversion_PARA_ID:         // 深度单位切换
                case UNDER_TOLTAGE:
                case OVER_HEATED:
                case OVER_CURRENT:
                case START_MODE_PARA_ID:
                case CHECK_PARA_ID:
                case OVER_VOLTAGE:
                case DEVICE_TROUBLE:
                case BLOCKAGE:
                case Light.LIGHT_GROUP_PARA_ID:
                    return TypeEnum.uIntType;
                case TIME:
                case WORK_TIME_PARA_ID:
                case Geomagnetic_declination:
                case Light.LIGHT_LUX_PARA_ID:
                case Light.LIGHT_HIGH_PARA_ID:
                case Light.LIGHT_MIDDLE_PARA_ID:
                case Light.LIGHT_LOW_PARA_ID:
                    return TypeEnum.intType;
                // Sync is the only key typed as uInt16Type, and Soc the only one typed as
                // percentageType.
                case Sync:
                    return TypeEnum.uInt16Type;
                case BATTERY_PARA_ID:
                    return TypeEnum.percentageType;
                // Lock and Clen carry the 0xFF/0x00 values declared above.
                case CLEAN_PARA_ID:
                case LOCK_PARA_ID:
                case VIBRATION_PARA_ID:
                    return TypeEnum.boolType;
                default:
                    return TypeEnum.strType;

            }
        }
    }

    /**
     * Use-record field keys, translated through USE_RECORD_DATA_JSON and USE_RECORD_DATA rather
     * than the shared tables.
     */
    public static class UseRecordData {
        public static final String Time="Time";
        public static final String RdLs="RdLs";
        public static final String DtRd="DtRd";
        public static final String TRd="TRd";
        public static final String DTRd="DTRd";
        public static final String DnCt="DnCt";
        public static final String UsTm="UsTm";

        /**
         * Time is a single intType; the other fields are arrays, with RdLs and DTRd both giving
         * uInt32Array. Unknown keys give strType, and a null key throws NullPointerException.
         */
        static  TypeEnum getParaIdType(String Id){
            switch (Id) {
                case Time:
                    return TypeEnum.intType;
                case RdLs:
                    return TypeEnum.uInt32Array;
                case DtRd:
                case TRd:
                    return TypeEnum.Int16Array;
                case DTRd:
                    return TypeEnum.uInt32Array;
                case DnCt:
                case UsTm:
                    return TypeEnum.uInt16Array;
                default:
                    return TypeEnum.strType;

            }
        }
    }

    /**
     * Device information keys whose codes 0x00 to 0x0D live in BASIC_JSON_TRANSFER and
     * DEVICE_PARA_ID_TRANSFER.
     */
    public static class Device0 {
        public static final String DEVICE_TYPE_PARA_ID ="Type";
        public static final String DEVICE_NAME_PARA_ID ="Name";
        public static final String DEVICE_MODEL_PARA_ID ="Modl";
        public static final String DEVICE_HARDWARE_VERSION_PARA_ID ="Hvsn";
        public static final String DEVICE_SN_PARA_ID ="SN";
        public static final String DEVICE_MANUFACTURE_PARA_ID ="Manf";
        public static final String DEVICE_ACTIVE_CODE_PARA_ID ="Avcd";
        public static final String DEVICE_SYSTEM_CLOCK_PARA_ID ="Sclk";
        public static final String DEVICE_SOFTWARE_VERSION_PARA_ID ="Svsn";
        public static final String DEVICE_UPDATE_PARA_ID ="Upsw";
        public static final String DEVICE_LOG_PARA_ID ="Glog";
        public static final String DEVICE_BL_PARA_ID ="Bsvn";
        public static final String DEVICE_RESET_FACTORYDATA ="Fset";

        /**
         * Every listed key except "Fset" returns strType, the same as the default branch, so the
         * answer differs from strType only for "Fset", which gives uIntType.
         */
        static TypeEnum getParaIdType(String Id) {
            switch (Id) {
                case DEVICE_TYPE_PARA_ID:
                case DEVICE_NAME_PARA_ID:
                case DEVICE_MODEL_PARA_ID:
                case DEVICE_HARDWARE_VERSION_PARA_ID:
                case DEVICE_SN_PARA_ID:
                case DEVICE_MANUFACTURE_PARA_ID:
                case DEVICE_ACTIVE_CODE_PARA_ID:
                case DEVICE_SYSTEM_CLOCK_PARA_ID:
                case DEVICE_SOFTWARE_VERSION_PARA_ID:
                case DEVICE_UPDATE_PARA_ID:
                case DEVICE_LOG_PARA_ID:
                case DEVICE_BL_PARA_ID:
                    return TypeEnum.strType;
                case DEVICE_RESET_FACTORYDATA:
                    return TypeEnum.uIntType;
                default:
                    return TypeEnum.strType;
            }
        }

    }
    /**
     * Light parameter keys plus the on/off byte values, 0x00 and 0xFF.
     */
    public static class Light {
        public static final String LIGHT_HIGH_PARA_ID ="Hflg"; // 强
        public static final String LIGHT_MIDDLE_PARA_ID ="Mflg"; // 中
        public static final String LIGHT_LOW_PARA_ID ="Lflg"; // 弱
        public static final String LIGHT_LUX_PARA_ID ="Lux";
        public static final String LIGHT_BCYT_PARA_ID ="Bcyt"; // 色温
        public static final String LIGHT_GROUP_PARA_ID ="Grop"; // 灯光模式
        public static final int OFF = 0x00;
        public static final int ON = 0xff;

        /**
         * Lux and the three level keys are intType, Grop is uIntType, and everything else, "Bcyt"
         * included, falls to strType.
         */
        static TypeEnum  getParaIdType(String Id) {
            switch (Id) {
                case LIGHT_LUX_PARA_ID:
                case LIGHT_HIGH_PARA_ID:
                case LIGHT_MIDDLE_PARA_ID:
                case LIGHT_LOW_PARA_ID:
                    return TypeEnum.intType;
                case LIGHT_GROUP_PARA_ID:
                    return TypeEnum.uIntType;
                default:
                    return TypeEnum.strType;
            }
        }

    }

    /**
     * Value encodings that the getParaIdType methods assign to keys; the enum and those methods
     * are package-private, so only code in this package can use them.
     */
    enum TypeEnum {
        boolType,
        strType,
        intType,
        percentageType,
        uIntType,
        uInt16Type,
        uInt32Array,
        Int16Array,
        uInt16Array
    }
}
