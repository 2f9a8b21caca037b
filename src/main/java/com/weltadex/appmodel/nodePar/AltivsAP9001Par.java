/*
 * Holds one device model's parameter values and converts them between three forms: a map keyed by
 * JSON names, typed public fields, and a binary parameter list. The constructor and update copy
 * values from such a map into the fields, and getParameterList builds that same kind of map from
 * received bytes. toCollectionParBinary goes the other way, turning one named JSON value into
 * bytes. Each parameter belongs to one of five type groups (byte, bool, int32, int16, string), and
 * that grouping is repeated in the fields, the decoder switch and the encoder switch, so a
 * parameter added or retyped must be changed consistently in all of them.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.AltivsAP9001Parameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds model-specific parameters to those handled by SystemPar; every map-based entry point calls
 * the superclass first, so shared parameters are applied before the ones declared here.
 */
public class AltivsAP9001Par extends SystemPar {
    //状态
    //状态参数
    public byte traverLock;//横移锁
    public byte clean;     //清扫电机
    /**
     * Boolean parameter, handled in the bool group of both switches.
     */
    public boolean pitch;  //俯仰
    //辅助参数
    public int worktimes;  //工作时间
    public byte speedmode; //速度模式
    //设备信息
    public boolean selfCheck; //自检结果
    //电源信息
    public byte soc;          //SOC(%)
    /**
     * The byte fields from here through Deptc have no comment of their own; they all share the
     * single-byte handling.
     */
    public byte startMode;
    /**
     * This and the other int fields in this block form the int32 group.
     */
    public int UseWarningDnpt;
    public int GPSNum;        //可用搜星数量
    public int Time;          //时间
    public byte CalibMag;
    public byte CalibGyr;
    public byte Trub;
    public int Depm;
    public byte Watm;
    public int Magd;
    public byte  Posz;
    /**
     * Sync is the only short field and the only parameter in the int16 group; map values must be
     * boxed as Short to be accepted.
     */
    public short Sync;
    public byte Tempc;
    public byte Deptc;
    /**
     * The string fields stay null until a map supplies a String under their key.
     */
    public String WIFI_SSID;       //WIFI名称
    public String WIFI_Password;   //WIFI密码
    public String BleDevice_SSID;  //蓝牙设备名称
    /**
     * Single-byte value, unlike the boolean flags that follow.
     */
    public byte   deviceTrouble;   //设备故障
    public boolean overVoltage;    //过压
    public boolean underVoltage;   //欠压
    public boolean overCurrent;    //过流
    public boolean overHeated;     //过热
    public boolean blockage;       //堵转
    /**
     * Like the flags above, these booleans are decoded with binaryToBool and encoded with
     * boolToBinary.
     */
    public boolean Cboh;
    public boolean Dboh;
    public boolean Doc;
    public boolean EcuV;
    public boolean EBVE;
    public boolean EMCE;
    public boolean McuC;
    public boolean MRPM;
    public boolean MCUH;


    /**
     * Leaves every field at its Java default (0, false or null), so an instance is usable before
     * any map has been applied.
     */
    public AltivsAP9001Par(){}

    /**
     * Each field takes the map value only if its boxed type matches the field exactly. Otherwise
     * it keeps this.field, which during construction is still the Java default. For example, an
     * Integer 5 stored under the soc key leaves soc at 0, because the check is instanceof Byte. A
     * missing key or a null value gives the same result. No conversion between numeric types is
     * attempted, and parMap must not be null because get is called on it directly.
     */
    public AltivsAP9001Par(Map<String, Object> parMap) {
        // The superclass is filled first from the same map; the fields below depend only on their
        // own keys.
        super(parMap);
        traverLock = parMap.get(AltivsAP9001Parameter.traverLock.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.traverLock.getJsonValueName()) : this.traverLock;
        clean = parMap.get(AltivsAP9001Parameter.clean.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.clean.getJsonValueName()) : this.clean;
        pitch = parMap.get(AltivsAP9001Parameter.pitch.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.pitch.getJsonValueName()) : this.pitch;
        worktimes = parMap.get(AltivsAP9001Parameter.worktimes.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.worktimes.getJsonValueName()) : this.worktimes;
        speedmode = parMap.get(AltivsAP9001Parameter.speedmode.getJsonValueName()) instanceof  Byte ? (byte)parMap.get(AltivsAP9001Parameter.speedmode.getJsonValueName()) : this.speedmode;
        selfCheck = parMap.get(AltivsAP9001Parameter.selfCheck.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.selfCheck.getJsonValueName()) : this.selfCheck;
        soc = parMap.get(AltivsAP9001Parameter.soc.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.soc.getJsonValueName()) : this.soc;
        startMode = parMap.get(AltivsAP9001Parameter.startMode.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.startMode.getJsonValueName()) : this.startMode;
        UseWarningDnpt = parMap.get(AltivsAP9001Parameter.UseWarningDnpt.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.UseWarningDnpt.getJsonValueName()) : this.UseWarningDnpt;
        GPSNum = parMap.get(AltivsAP9001Parameter.GPSNum.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.GPSNum.getJsonValueName()) : this.GPSNum;
        Time = parMap.get(AltivsAP9001Parameter.Time.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.Time.getJsonValueName()) : this.Time;
        CalibMag = parMap.get(AltivsAP9001Parameter.CalibMag.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.CalibMag.getJsonValueName()) : this.CalibMag;
        CalibGyr = parMap.get(AltivsAP9001Parameter.CalibGyr.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.CalibGyr.getJsonValueName()) : this.CalibGyr;
        Trub = parMap.get(AltivsAP9001Parameter.Trub.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Trub.getJsonValueName()) : this.Trub;
        Depm = parMap.get(AltivsAP9001Parameter.Depm.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.Depm.getJsonValueName()) : this.Depm;
        Watm = parMap.get(AltivsAP9001Parameter.Watm.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Watm.getJsonValueName()) : this.Watm;
        Magd = parMap.get(AltivsAP9001Parameter.Magd.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.Magd.getJsonValueName()) : this.Magd;
        Posz = parMap.get(AltivsAP9001Parameter.Posz.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Posz.getJsonValueName()) : this.Posz;
        // Only a boxed Short is accepted here; an Integer from the decoder or elsewhere would
        // leave Sync unchanged.
        Sync = parMap.get(AltivsAP9001Parameter.Sync.getJsonValueName()) instanceof Short ? (short)parMap.get(AltivsAP9001Parameter.Sync.getJsonValueName()) : this.Sync;
        Tempc = parMap.get(AltivsAP9001Parameter.Tempc.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Tempc.getJsonValueName()) : this.Tempc;
        Deptc = parMap.get(AltivsAP9001Parameter.Deptc.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Deptc.getJsonValueName()) : this.Deptc;
        // A value that is not a String, including null, leaves the field null during construction.
        WIFI_SSID= parMap.get(AltivsAP9001Parameter.WIFI_SSID.getJsonValueName()) instanceof String ? (String)parMap.get(AltivsAP9001Parameter.WIFI_SSID.getJsonValueName()) : this.WIFI_SSID;
        WIFI_Password = parMap.get(AltivsAP9001Parameter.WIFI_Password.getJsonValueName()) instanceof String ? (String)parMap.get(AltivsAP9001Parameter.WIFI_Password.getJsonValueName()) : this.WIFI_Password;
        BleDevice_SSID = parMap.get(AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName()) instanceof String ? (String)parMap.get(AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName()) : this.BleDevice_SSID;
        deviceTrouble = parMap.get(AltivsAP9001Parameter.deviceTrouble.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.deviceTrouble.getJsonValueName()) : this.deviceTrouble;
        overVoltage = parMap.get(AltivsAP9001Parameter.overVoltage.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.overVoltage.getJsonValueName()) : this.overVoltage;
        underVoltage = parMap.get(AltivsAP9001Parameter.underVoltage.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.underVoltage.getJsonValueName()) : this.underVoltage;
        overCurrent = parMap.get(AltivsAP9001Parameter.overCurrent.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.overCurrent.getJsonValueName()) : this.overCurrent;
        overHeated = parMap.get(AltivsAP9001Parameter.overHeated.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.overHeated.getJsonValueName()) : this.overHeated;
        blockage= parMap.get(AltivsAP9001Parameter.blockage.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.blockage.getJsonValueName()) : this.blockage;
        Cboh = parMap.get(AltivsAP9001Parameter.Cboh.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.Cboh.getJsonValueName()) : this.Cboh;
        Dboh = parMap.get(AltivsAP9001Parameter.Dboh.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.Dboh.getJsonValueName()) : this.Dboh;
        Doc = parMap.get(AltivsAP9001Parameter.Doc.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.Doc.getJsonValueName()) : this.Doc;
        EcuV = parMap.get(AltivsAP9001Parameter.EcuV.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.EcuV.getJsonValueName()) : this.EcuV;
        EBVE = parMap.get(AltivsAP9001Parameter.EBVE.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.EBVE.getJsonValueName()) : this.EBVE;
        EMCE = parMap.get(AltivsAP9001Parameter.EMCE.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.EMCE.getJsonValueName()) : this.EMCE;
        McuC = parMap.get(AltivsAP9001Parameter.McuC.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.McuC.getJsonValueName()) : this.McuC;
        MRPM = parMap.get(AltivsAP9001Parameter.MRPM.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.MRPM.getJsonValueName()) : this.MRPM;
        MCUH = parMap.get(AltivsAP9001Parameter.MCUH.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.MCUH.getJsonValueName()) : this.MCUH;
    }

    /**
     * Applies a partial update. This uses the same matching rule as the constructor, but a field
     * without a correctly typed entry keeps its previous value instead of the default. For
     * example, a map holding only pitch=true changes pitch (plus whatever SystemPar updates) and
     * leaves everything else as it was.
     */
    @Override
    public void update(Map<String, Object> parMap) {
        // The superclass update runs before the model-specific fields, matching the constructor's
        // order.
        super.update(parMap);
        traverLock = parMap.get(AltivsAP9001Parameter.traverLock.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.traverLock.getJsonValueName()) : this.traverLock;
        clean = parMap.get(AltivsAP9001Parameter.clean.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.clean.getJsonValueName()) : this.clean;
        pitch = parMap.get(AltivsAP9001Parameter.pitch.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.pitch.getJsonValueName()) : this.pitch;
        worktimes = parMap.get(AltivsAP9001Parameter.worktimes.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.worktimes.getJsonValueName()) : this.worktimes;
        speedmode = parMap.get(AltivsAP9001Parameter.speedmode.getJsonValueName()) instanceof  Byte ? (byte)parMap.get(AltivsAP9001Parameter.speedmode.getJsonValueName()) : this.speedmode;
        selfCheck = parMap.get(AltivsAP9001Parameter.selfCheck.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.selfCheck.getJsonValueName()) : this.selfCheck;
        soc = parMap.get(AltivsAP9001Parameter.soc.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.soc.getJsonValueName()) : this.soc;
        startMode = parMap.get(AltivsAP9001Parameter.startMode.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.startMode.getJsonValueName()) : this.startMode;
        UseWarningDnpt = parMap.get(AltivsAP9001Parameter.UseWarningDnpt.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.UseWarningDnpt.getJsonValueName()) : this.UseWarningDnpt;
        GPSNum = parMap.get(AltivsAP9001Parameter.GPSNum.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.GPSNum.getJsonValueName()) : this.GPSNum;
        Time = parMap.get(AltivsAP9001Parameter.Time.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.Time.getJsonValueName()) : this.Time;
        CalibMag = parMap.get(AltivsAP9001Parameter.CalibMag.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.CalibMag.getJsonValueName()) : this.CalibMag;
        CalibGyr = parMap.get(AltivsAP9001Parameter.CalibGyr.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.CalibGyr.getJsonValueName()) : this.CalibGyr;
        Trub = parMap.get(AltivsAP9001Parameter.Trub.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Trub.getJsonValueName()) : this.Trub;
        Depm = parMap.get(AltivsAP9001Parameter.Depm.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.Depm.getJsonValueName()) : this.Depm;
        Watm = parMap.get(AltivsAP9001Parameter.Watm.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Watm.getJsonValueName()) : this.Watm;
        Magd = parMap.get(AltivsAP9001Parameter.Magd.getJsonValueName()) instanceof Integer ? (int)parMap.get(AltivsAP9001Parameter.Magd.getJsonValueName()) : this.Magd;
        Posz = parMap.get(AltivsAP9001Parameter.Posz.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Posz.getJsonValueName()) : this.Posz;
        Sync = parMap.get(AltivsAP9001Parameter.Sync.getJsonValueName()) instanceof Short ? (short)parMap.get(AltivsAP9001Parameter.Sync.getJsonValueName()) : this.Sync;
        Tempc = parMap.get(AltivsAP9001Parameter.Tempc.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Tempc.getJsonValueName()) : this.Tempc;
        Deptc = parMap.get(AltivsAP9001Parameter.Deptc.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.Deptc.getJsonValueName()) : this.Deptc;
        // A string field cannot be cleared through update, because null is not an instance of
        // String and is therefore ignored.
        WIFI_SSID= parMap.get(AltivsAP9001Parameter.WIFI_SSID.getJsonValueName()) instanceof String ? (String)parMap.get(AltivsAP9001Parameter.WIFI_SSID.getJsonValueName()) : this.WIFI_SSID;
        WIFI_Password = parMap.get(AltivsAP9001Parameter.WIFI_Password.getJsonValueName()) instanceof String ? (String)parMap.get(AltivsAP9001Parameter.WIFI_Password.getJsonValueName()) : this.WIFI_Password;
        BleDevice_SSID = parMap.get(AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName()) instanceof String ? (String)parMap.get(AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName()) : this.BleDevice_SSID;
        deviceTrouble = parMap.get(AltivsAP9001Parameter.deviceTrouble.getJsonValueName()) instanceof Byte ? (byte)parMap.get(AltivsAP9001Parameter.deviceTrouble.getJsonValueName()) : this.deviceTrouble;
        overVoltage = parMap.get(AltivsAP9001Parameter.overVoltage.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.overVoltage.getJsonValueName()) : this.overVoltage;
        underVoltage = parMap.get(AltivsAP9001Parameter.underVoltage.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.underVoltage.getJsonValueName()) : this.underVoltage;
        overCurrent = parMap.get(AltivsAP9001Parameter.overCurrent.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.overCurrent.getJsonValueName()) : this.overCurrent;
        overHeated = parMap.get(AltivsAP9001Parameter.overHeated.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.overHeated.getJsonValueName()) : this.overHeated;
        blockage= parMap.get(AltivsAP9001Parameter.blockage.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.blockage.getJsonValueName()) : this.blockage;
        Cboh = parMap.get(AltivsAP9001Parameter.Cboh.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.Cboh.getJsonValueName()) : this.Cboh;
        Dboh = parMap.get(AltivsAP9001Parameter.Dboh.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.Dboh.getJsonValueName()) : this.Dboh;
        Doc = parMap.get(AltivsAP9001Parameter.Doc.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.Doc.getJsonValueName()) : this.Doc;
        EcuV = parMap.get(AltivsAP9001Parameter.EcuV.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.EcuV.getJsonValueName()) : this.EcuV;
        EBVE = parMap.get(AltivsAP9001Parameter.EBVE.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.EBVE.getJsonValueName()) : this.EBVE;
        EMCE = parMap.get(AltivsAP9001Parameter.EMCE.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.EMCE.getJsonValueName()) : this.EMCE;
        McuC = parMap.get(AltivsAP9001Parameter.McuC.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.McuC.getJsonValueName()) : this.McuC;
        MRPM = parMap.get(AltivsAP9001Parameter.MRPM.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.MRPM.getJsonValueName()) : this.MRPM;
        MCUH = parMap.get(AltivsAP9001Parameter.MCUH.getJsonValueName()) instanceof Boolean ? (boolean)parMap.get(AltivsAP9001Parameter.MCUH.getJsonValueName()) : this.MCUH;

    }

    /**
     * Decodes a parameter list beginning at startIndex. The layout is one count byte, followed by
     * that many parameters, each located by an identifying byte that is looked up with
     * getParameter. The matching converter is called from that identifying byte's position, and
     * its stopIndex gives the start of the next parameter. On success, nextPointer is the index
     * after the last parsed parameter and collectionPar is an insertion-ordered map keyed by JSON
     * name.
     */
    @Override
    public ParameterListInfo getParameterList(byte[] revParDataArr, int startIndex){
        ParameterListInfo parameterListInfo = new ParameterListInfo(); //新建空解析数据结果
        // Set before any parsing, so that every early return reports no bytes consumed.
        parameterListInfo.nextPointer = startIndex;
        LinkedHashMap<String, Object> collectionPar = new LinkedHashMap<>();  //使用LinkedHashMap保证存取有序
        // Masking turns the signed byte into 0..255. For example, 0x81 gives 129 instead of -127.
        // A startIndex at or past the array end throws ArrayIndexOutOfBoundsException here.
        int parameterNumber = revParDataArr[startIndex] & 0xFF;  //[1]获取参数数量信息字节（byte默认是有符号整型，需取低8位）
        // A count of zero returns with nextPointer still equal to startIndex, so the count byte
        // itself is not reported as consumed.
        if(parameterNumber > 0) { //[1.1]如果存在参数
            // Starts immediately after the count byte.
            int revPar_dataPointer = startIndex+1; //数据收取地址(是所有字节数据的字节地址)
            // The loop also stops if the pointer reaches the end of the array. In that case it
            // exits normally and the parameters read so far are returned as a success, with
            // nextPointer at the point where reading stopped.
            for (int i = 0; i < parameterNumber && revPar_dataPointer < revParDataArr.length; i++) {
                //收集单个参数
                //[1.2.2]获取ParameterEnum参数枚举对象
                AltivsAP9001Parameter parameterEnum = AltivsAP9001Parameter.getParameter(revParDataArr[revPar_dataPointer]);
                // An identifying byte not known to the enum aborts the whole list after logging.
                // Parameters already collected in this call are dropped, because collectionPar is
                // attached only on the success path.
                if (parameterEnum == null) {
                    Log.e("Json -> Mode Error", "PhoneShell 二进制转换Parameter失败");
                    return parameterListInfo;
                }
                // Stays null if the switch has no case for the enum constant; the check after the
                // switch then aborts the parse.
                NodeParConversionResults nodeParConversionResults = null; //用于接收单个参数转换结果
                // The case groups must match the field types and the groups in
                // toCollectionParBinary, or a value decoded here will be ignored by update.
                switch (parameterEnum) {
                    case traverLock:
                    case clean:
                    case speedmode:
                    case soc:
                    case startMode:
                    case CalibMag:
                    case CalibGyr:
                    case Trub:
                    case Watm:
                    case Posz:
                    case Tempc:
                    case Deptc:
                    // Single-byte group; the converter reads from the identifying byte's position.
                    case deviceTrouble:
                        //[1.3.2]单字节转换
                        //[1.3.2.1] 将revPar_dataPointer开始的一个字节转换为参数
                        nodeParConversionResults = NodeBinaryParUtils.binaryToByte(revParDataArr, revPar_dataPointer);
                        //[1.3.2.2]收集参数信息
                        if (nodeParConversionResults == null) {
                            // A failed conversion ends parsing with nothing returned for this
                            // call, not even the parameters decoded before it.
                            return parameterListInfo;
                        } else {
                            // Stored under the JSON name so that the resulting map can be passed
                            // directly to the constructor or to update.
                            collectionPar.put(parameterEnum.getJsonValueName(), nodeParConversionResults.byteValue);
                        }
                        break;
                    case pitch:
                    case selfCheck:
                    case overVoltage:
                    case underVoltage:
                    case overCurrent:
                    case overHeated:
                    case blockage:
                    case Cboh:
                    case Dboh:
                    case Doc:
                    case EcuV:
                    case EBVE:
                    case EMCE:
                    case McuC:
                    case MRPM:
                    case MCUH:
                        // Bool group, covering the status and fault flags.
                        nodeParConversionResults = NodeBinaryParUtils.binaryToBool(revParDataArr, revPar_dataPointer);
                        if (nodeParConversionResults == null) {
                            return parameterListInfo;
                        } else {
                            // A failure in the bool converter aborts the same way as in the byte
                            // group.
                            collectionPar.put(parameterEnum.getJsonValueName(),nodeParConversionResults.boolValue);
                        }
                        break;
                    case UseWarningDnpt:
                    case GPSNum:
                    case Time:
                    case Depm:
                    case Magd:
                    case worktimes:
                        //int32转换
                        nodeParConversionResults = NodeBinaryParUtils.binaryToInt32(revParDataArr, revPar_dataPointer);
                        if (nodeParConversionResults == null) {
                            return parameterListInfo;
                        } else {
                            collectionPar.put(parameterEnum.getJsonValueName(), nodeParConversionResults.int32Value);
                        }

                        break;
                    case Sync:
                        // Sync alone uses the 16-bit converter.
                        nodeParConversionResults = NodeBinaryParUtils.binaryToInt16(revParDataArr, revPar_dataPointer);
                        if (nodeParConversionResults == null) {
                            return parameterListInfo;
                        } else {
                            collectionPar.put(parameterEnum.getJsonValueName(), nodeParConversionResults.int16Value);
                        }
                        break;
                    case WIFI_SSID:
                    case WIFI_Password:
                    case BleDevice_SSID:
                        // String group; the string's byte length is not fixed, so only the
                        // converter's stopIndex tells where the next parameter begins.
                        nodeParConversionResults = NodeBinaryParUtils.binaryToString(revParDataArr, revPar_dataPointer);
                        if (nodeParConversionResults == null) {
                            return parameterListInfo;
                        } else {
                            collectionPar.put(parameterEnum.getJsonValueName(), nodeParConversionResults.stringValue);
                        }
                        break;
                }
                // Catches both a failed conversion and an enum constant that no case handled.
                if (nodeParConversionResults == null) {
                    return parameterListInfo;
                } else {
                    //[1.4]更新地址
                    revPar_dataPointer = nodeParConversionResults.stopIndex;
                }
            }
            //[1.5]完成获取，填充参数结果
            parameterListInfo.nextPointer = revPar_dataPointer;
            // Only reached after the loop ends without any early return, so a caller sees either a
            // complete map or none at all.
            parameterListInfo.collectionPar = collectionPar;
            return parameterListInfo;
        }else {
            return parameterListInfo;
        }
    }


    /**
     * Encodes one parameter, given by its JSON key, into bytes. It returns null for an unknown key
     * or for a value whose boxed type does not match the parameter's group. For example, an
     * Integer 1 for soc returns null, because a Byte is required. A key that maps to an enum
     * constant missing from every case falls out of the switch and returns an empty list, not
     * null.
     */
    @Override
    public ArrayList<Byte> toCollectionParBinary(String jsonParameterName, Object jsonValue) {
        // Filled only by the matching case; it is returned as it is after the switch.
        ArrayList<Byte> binary = new ArrayList<>();
        /*首先判断传入的具体是哪个参数*/
        //[1]通过Json键名获取具体的参数对象
        AltivsAP9001Parameter parameter = AltivsAP9001Parameter.getParameter(jsonParameterName);
        // Unlike getParameterList, the lookup here is by JSON name, not by identifying byte.
        if (parameter == null) { //[1.1]没有对应参数
            return null;
        } else {
            //[2]确认参数类型后将value转换成binary
            switch (parameter) {
                case traverLock:
                case clean:
                case speedmode:
                case soc:
                case startMode:
                case CalibMag:
                case CalibGyr:
                case Trub:
                case Watm:
                case Posz:
                case Tempc:
                case Deptc:
                case deviceTrouble:
                    //[2.1]单字节参数
                    if (jsonValue instanceof Byte) {
                        binary.addAll(NodeBinaryParUtils.byteToBinary((byte) jsonValue));
                    } else {
                        return null;
                    }
                    break;
                case pitch:
                case selfCheck:
                case overVoltage:
                case underVoltage:
                case overCurrent:
                case overHeated:
                case blockage:
                case Cboh:
                case Dboh:
                case Doc:
                case EcuV:
                case EBVE:
                case EMCE:
                case McuC:
                case MRPM:
                case MCUH:
                    // Only a Boolean is accepted for the flag parameters.
                    if (jsonValue instanceof Boolean) {
                        binary.addAll(NodeBinaryParUtils.boolToBinary((boolean) jsonValue));
                    } else {
                        return null;
                    }
                    break;
                case UseWarningDnpt:
                case GPSNum:
                case Time:
                case Depm:
                case Magd:
                case worktimes:
                    //[2.2]int32参数
                    if (jsonValue instanceof Integer) {
                        binary.addAll(NodeBinaryParUtils.int32ToBinary((int) jsonValue));
                    } else {
                        return null;
                    }
                    break;
                case Sync:
                    // Requires a Short, matching the Sync field type.
                    if (jsonValue instanceof Short) {
                        binary.addAll(NodeBinaryParUtils.int16ToBinary((short)jsonValue));
                    } else {
                        return null;
                    }
                    break;
                case WIFI_SSID:
                case WIFI_Password:
                case BleDevice_SSID:
                    //[2.3]字符串
                    if (jsonValue == null) {
                        binary.addAll(NodeBinaryParUtils.stringToBinary(""));
                    } else if (jsonValue instanceof String) {
                        binary.addAll(NodeBinaryParUtils.stringToBinary((String) jsonValue));
                    } else {
                        // Any non-String, non-null value is rejected.
                        return null;
                    }
                    break;
            }
            // The list contains exactly what the chosen converter produced for this single
            // parameter.
            return binary;
        }

    }


}
