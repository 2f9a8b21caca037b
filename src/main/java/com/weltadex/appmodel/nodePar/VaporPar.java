/*
 * Holds one node's device parameters on top of the SystemPar base and moves them between two
 * forms: a map keyed by the JSON names in VaporParameter, and a tagged binary block. The
 * constructor and update copy a value from the map only when its boxed type matches the field's
 * type (Integer, Byte, Short or Boolean), and otherwise leave the field alone. getParameterList
 * walks a count-prefixed run of tagged entries, sends each tag to the NodeBinaryParUtils decoder
 * for its width, and gathers the results under the same JSON names. toCollectionParBinary does the
 * reverse for a single named value.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.VaporParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The field types set the wire width: int fields go through the 32-bit helpers, byte fields
 * through the single-byte helpers, boolean fields through the bool helpers, and Sync alone through
 * the 16-bit helpers. A field with no initializer stays at 0 or false until a matching map entry
 * arrives.
 */
public class VaporPar extends SystemPar {
    public int firstBoot//一次开机标志
            ;
    public int Time//系统时间
            ;
    public int worktimes//工作时长
            ;
    public int GPSNum//GPS数量
            ;
    public int depthRate//深度变化率
            ;
    public int UseWarningDnpt//深度警戒阈值
            ;
    public int Depm//推断深度
            ;
    public int Magd//电子罗盘
            ;
    public int runTime//工作时间
            ;
    public byte speedmode//推进器指令
            ;
    public byte traverLock//横移锁定
            ;
    public byte clean//清洁
            ;
    public byte soc//电池电量
            ;
    public byte startMode//启动模式
            ;
    public byte CalibGyr//陀螺仪标定
            ;
    public byte CalibDepth//深度传感器
            ;
    public byte Tempc//内置CPU温度
            ;
    public byte Deptc//内置水压传感器温度
            ;
    /**
     * Sync is the only 16-bit field. It is assigned only from a Short map value, so an Integer or
     * Byte under its key leaves it unchanged.
     */
    public short Sync//指令同步位
            ;
    public byte Watm//是否防水
            ;
    public byte deviceTrouble//故障代码
            ;
    public byte openWifi//开启Wifi
            ;
    public byte CalibMag//罗盘标定
            ;
    public byte Trub//是否有杂波
            ;
    public byte Posz//定位坐标层级
            ;
    public boolean pitch//俯仰
            ;
    public boolean selfCheck//自检
            ;
    public boolean overVoltage//过压
            ;
    public boolean underVoltage//欠压
            ;
    public boolean overCurrent//过流
            ;
    public boolean blockage//堵塞
            ;
    public boolean overHeated//过热
            ;

    /**
     * Leaves every field declared here at Java's default, 0 or false, until update is called.
     */
    public VaporPar() {
    }
    /**
     * The base constructor runs first. Each field then takes a value only when the map holds one
     * of the exact boxed type. A missing key gives null, and since null instanceof anything is
     * false, the field keeps its current value. Example: soc given as Integer 80 is ignored, while
     * Byte 80 sets soc to 80.
     */
    public VaporPar(Map<String,Object> parameterMap){
        super(parameterMap);
        //匹配的上再赋值否则维持原值
        traverLock = parameterMap.get(VaporParameter.traverLock.getJsonValueName()) instanceof Byte ? 
                                    (byte) parameterMap.get(VaporParameter.traverLock.getJsonValueName()) : traverLock;
        clean = parameterMap.get(VaporParameter.clean.getJsonValueName()) instanceof Byte ?
                                    (byte) parameterMap.get(VaporParameter.clean.getJsonValueName()) : clean;
        pitch = parameterMap.get(VaporParameter.pitch.getJsonValueName()) instanceof Boolean ? 
                                    (boolean) parameterMap.get(VaporParameter.pitch.getJsonValueName()) : pitch;
        worktimes = parameterMap.get(VaporParameter.worktimes.getJsonValueName()) instanceof Integer ? 
                                    (int) parameterMap.get(VaporParameter.worktimes.getJsonValueName()) : worktimes;
        speedmode = parameterMap.get(VaporParameter.speedmode.getJsonValueName()) instanceof Byte ?
                                    (byte) parameterMap.get(VaporParameter.speedmode.getJsonValueName()) : speedmode;
        selfCheck = parameterMap.get(VaporParameter.selfCheck.getJsonValueName()) instanceof Boolean ?
                                    (boolean) parameterMap.get(VaporParameter.selfCheck.getJsonValueName()) : selfCheck;
        soc = parameterMap.get(VaporParameter.soc.getJsonValueName()) instanceof Byte ? 
                                    (byte) parameterMap.get(VaporParameter.soc.getJsonValueName()) : soc;
        startMode = parameterMap.get(VaporParameter.startMode.getJsonValueName()) instanceof Byte ?
                                    (byte) parameterMap.get(VaporParameter.startMode.getJsonValueName()) : startMode;
        UseWarningDnpt = parameterMap.get(VaporParameter.UseWarningDnpt.getJsonValueName()) instanceof Integer ? 
                                    (int) parameterMap.get(VaporParameter.UseWarningDnpt.getJsonValueName()) : UseWarningDnpt;
        GPSNum = parameterMap.get(VaporParameter.GPSNum.getJsonValueName()) instanceof Integer ? 
                                    (int) parameterMap.get(VaporParameter.GPSNum.getJsonValueName()) : GPSNum;
        Time   = parameterMap.get(VaporParameter.Time.getJsonValueName()) instanceof Integer ? 
                                    (int) parameterMap.get(VaporParameter.Time.getJsonValueName()) : Time;
        CalibMag = parameterMap.get(VaporParameter.CalibMag.getJsonValueName()) instanceof Byte ? 
                                   (byte) parameterMap.get(VaporParameter.CalibMag.getJsonValueName()) : CalibMag;
        CalibGyr = parameterMap.get(VaporParameter.CalibGyr.getJsonValueName()) instanceof Byte ? 
                                   (byte) parameterMap.get(VaporParameter.CalibGyr.getJsonValueName()) : CalibGyr;
        Trub     = parameterMap.get(VaporParameter.Trub.getJsonValueName()) instanceof Byte ?
                                   (byte) parameterMap.get(VaporParameter.Trub.getJsonValueName()) : Trub;
        Depm     = parameterMap.get(VaporParameter.Depm.getJsonValueName()) instanceof Integer ?
                                   (int) parameterMap.get(VaporParameter.Depm.getJsonValueName()) : Depm;
        Watm     = parameterMap.get(VaporParameter.Watm.getJsonValueName()) instanceof Byte ?
                                   (byte) parameterMap.get(VaporParameter.Watm.getJsonValueName()) : Watm;
        Magd     = parameterMap.get(VaporParameter.Magd.getJsonValueName()) instanceof Integer ?
                                   (int) parameterMap.get(VaporParameter.Magd.getJsonValueName()) : Magd;
        Posz     = parameterMap.get(VaporParameter.Posz.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.Posz.getJsonValueName()) :Posz;
        Sync     = parameterMap.get(VaporParameter.Sync.getJsonValueName()) instanceof Short ?
                (short) parameterMap.get(VaporParameter.Sync.getJsonValueName()) : Sync;
        Tempc    = parameterMap.get(VaporParameter.Tempc.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.Tempc.getJsonValueName()) : Tempc;
        Deptc    = parameterMap.get(VaporParameter.Deptc.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.Deptc.getJsonValueName()) : Deptc;
        deviceTrouble = parameterMap.get(VaporParameter.deviceTrouble.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.deviceTrouble.getJsonValueName()) : deviceTrouble;
        overVoltage   = parameterMap.get(VaporParameter.overVoltage.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.overVoltage.getJsonValueName()) : overVoltage;
        underVoltage  = parameterMap.get(VaporParameter.underVoltage.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.underVoltage.getJsonValueName()) : underVoltage;
        overCurrent   = parameterMap.get(VaporParameter.overCurrent.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.overCurrent.getJsonValueName()) : overCurrent;
        overHeated    = parameterMap.get(VaporParameter.overHeated.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.overHeated.getJsonValueName()) : overHeated;
        blockage      = parameterMap.get(VaporParameter.blockage.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.blockage.getJsonValueName()) : blockage;
        openWifi      = parameterMap.get(VaporParameter.openWifi.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.openWifi.getJsonValueName()) : openWifi;
        CalibDepth    = parameterMap.get(VaporParameter.CalibDepth.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.CalibDepth.getJsonValueName()) : CalibDepth;
        depthRate = parameterMap.get(VaporParameter.depthRate.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.depthRate.getJsonValueName()) : depthRate;
        runTime = parameterMap.get(VaporParameter.runTime.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.runTime.getJsonValueName()) : runTime;
        firstBoot = parameterMap.get(VaporParameter.firstBoot.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.firstBoot.getJsonValueName()) : firstBoot;
    }

    @Override
    public void update(Map<String,Object> parameterMap){
        // The base class handles its own parameters first, then this method handles the ones
        // declared here.
        super.update(parameterMap);
        //匹配的上再赋值否则维持原值
        traverLock = parameterMap.get(VaporParameter.traverLock.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.traverLock.getJsonValueName()) : traverLock;
        clean = parameterMap.get(VaporParameter.clean.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.clean.getJsonValueName()) : clean;
        pitch = parameterMap.get(VaporParameter.pitch.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.pitch.getJsonValueName()) : pitch;
        worktimes = parameterMap.get(VaporParameter.worktimes.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.worktimes.getJsonValueName()) : worktimes;
        speedmode = parameterMap.get(VaporParameter.speedmode.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.speedmode.getJsonValueName()) : speedmode;
        selfCheck = parameterMap.get(VaporParameter.selfCheck.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.selfCheck.getJsonValueName()) : selfCheck;
        soc = parameterMap.get(VaporParameter.soc.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.soc.getJsonValueName()) : soc;
        startMode = parameterMap.get(VaporParameter.startMode.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.startMode.getJsonValueName()) : startMode;
        UseWarningDnpt = parameterMap.get(VaporParameter.UseWarningDnpt.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.UseWarningDnpt.getJsonValueName()) : UseWarningDnpt;
        GPSNum = parameterMap.get(VaporParameter.GPSNum.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.GPSNum.getJsonValueName()) : GPSNum;
        Time   = parameterMap.get(VaporParameter.Time.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.Time.getJsonValueName()) : Time;
        CalibMag = parameterMap.get(VaporParameter.CalibMag.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.CalibMag.getJsonValueName()) : CalibMag;
        CalibGyr = parameterMap.get(VaporParameter.CalibGyr.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.CalibGyr.getJsonValueName()) : CalibGyr;
        Trub     = parameterMap.get(VaporParameter.Trub.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.Trub.getJsonValueName()) : Trub;
        Depm     = parameterMap.get(VaporParameter.Depm.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.Depm.getJsonValueName()) : Depm;
        Watm     = parameterMap.get(VaporParameter.Watm.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.Watm.getJsonValueName()) : Watm;
        Magd     = parameterMap.get(VaporParameter.Magd.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.Magd.getJsonValueName()) : Magd;
        Posz     = parameterMap.get(VaporParameter.Posz.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.Posz.getJsonValueName()) :Posz;
        Sync     = parameterMap.get(VaporParameter.Sync.getJsonValueName()) instanceof Short ?
                (short) parameterMap.get(VaporParameter.Sync.getJsonValueName()) : Sync;
        Tempc    = parameterMap.get(VaporParameter.Tempc.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.Tempc.getJsonValueName()) : Tempc;
        Deptc    = parameterMap.get(VaporParameter.Deptc.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.Deptc.getJsonValueName()) : Deptc;
        deviceTrouble = parameterMap.get(VaporParameter.deviceTrouble.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.deviceTrouble.getJsonValueName()) : deviceTrouble;
        overVoltage   = parameterMap.get(VaporParameter.overVoltage.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.overVoltage.getJsonValueName()) : overVoltage;
        underVoltage  = parameterMap.get(VaporParameter.underVoltage.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.underVoltage.getJsonValueName()) : underVoltage;
        overCurrent   = parameterMap.get(VaporParameter.overCurrent.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.overCurrent.getJsonValueName()) : overCurrent;
        overHeated    = parameterMap.get(VaporParameter.overHeated.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.overHeated.getJsonValueName()) : overHeated;
        blockage      = parameterMap.get(VaporParameter.blockage.getJsonValueName()) instanceof Boolean ?
                (boolean) parameterMap.get(VaporParameter.blockage.getJsonValueName()) : blockage;
        openWifi      = parameterMap.get(VaporParameter.openWifi.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.openWifi.getJsonValueName()) : openWifi;
        CalibDepth    = parameterMap.get(VaporParameter.CalibDepth.getJsonValueName()) instanceof Byte ?
                (byte) parameterMap.get(VaporParameter.CalibDepth.getJsonValueName()) : CalibDepth;
        depthRate = parameterMap.get(VaporParameter.depthRate.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.depthRate.getJsonValueName()) : depthRate;
        runTime = parameterMap.get(VaporParameter.runTime.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.runTime.getJsonValueName()) : runTime;
        firstBoot = parameterMap.get(VaporParameter.firstBoot.getJsonValueName()) instanceof Integer ?
                (int) parameterMap.get(VaporParameter.firstBoot.getJsonValueName()) : firstBoot;
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public ParameterListInfo getParameterList(byte[] data, int index) {
        ParameterListInfo info =  new ParameterListInfo();
        // This is set to the starting index before anything is read, so every early return hands
        // back the position of the count byte and the caller sees that nothing was consumed.
        info.nextPointer = index;
        LinkedHashMap<String,Object> collectionPar = new LinkedHashMap<>();
        // Masking with 0xff reads the count as unsigned, 0 to 255. A byte 0xC8 is -56 as a Java
        // byte but gives len 200. If index is not below data.length, this throws
        // ArrayIndexOutOfBoundsException.
        int len = data[index] & 0xff;
        index++;
        // Because of the mask, this only fires for a zero count. The returned info then has
        // nextPointer at the count byte and collectionPar is never assigned.
        if (len <= 0) return info;
        for (int i = 0; i < len; i++) {
            // When the count asks for more entries than the array holds, the remaining iterations
            // do nothing. The method then returns normally, with the entries decoded so far and
            // index at the end of the data.
            if (index < data.length){
                // 转换方法从参数标识字节处开始读取
                VaporParameter par = VaporParameter.getParameter(data[index]);
                // An unknown tag stops parsing. Entries already decoded in this call are dropped,
                // because collectionPar is attached to info only at the end.
                if (par == null)  {
                    Log.e("Json -> Mode Error","PhoneShell 二进制转换Parameter失败");
                    return info;
                }
                // results stays null if the tag matches none of the cases below or the decoder
                // returns null. Either way the check after the switch abandons the whole block.
                NodeParConversionResults results = null;
                switch (par){
                    case UseWarningDnpt:
                    case GPSNum:
                    case Time:
                    case Depm:
                    case Magd:
                    case worktimes:
                    case depthRate:
                    case runTime:
                    case firstBoot:
                        // Time, counters and depth values are all read as 32-bit ints.
                        // results.int32Value is stored under the parameter's JSON name.
                        results = NodeBinaryParUtils.binaryToInt32(data,index);
                        if (results != null) collectionPar.put(par.getJsonValueName(),results.int32Value);
                        break;
                    case traverLock:
                    case clean:
                    case soc:
                    case startMode:
                    case CalibMag:
                    case CalibGyr:
                    case Trub:
                    case Watm:
                    case Tempc:
                    case Deptc:
                    case speedmode:
                    case Posz:
                    case openWifi:
                    case deviceTrouble:
                    case CalibDepth:
                        // Flags, modes, calibration states and temperatures are each read as a
                        // single byte.
                        results = NodeBinaryParUtils.binaryToByte(data,index);
                        if (results != null) collectionPar.put(par.getJsonValueName(),results.byteValue);
                        break;
                    case pitch:
                    case selfCheck:
                    case overVoltage:
                    case underVoltage:
                    case overCurrent:
                    case overHeated:
                    case blockage:
                        // Status flags are read through the bool decoder and stored as boolean
                        // values.
                        results = NodeBinaryParUtils.binaryToBool(data,index);
                        if (results != null) collectionPar.put(par.getJsonValueName(),results.boolValue);
                        break;
                    case Sync:
                        // Sync is the only parameter read as a 16-bit value.
                        results = NodeBinaryParUtils.binaryToInt16(data,index);
                        if (results != null) collectionPar.put(par.getJsonValueName(),results.int16Value);
                        break;
                }
                if (results != null) {
                    // The decoder decides how many bytes the tag and value take up. This loop
                    // trusts stopIndex to move forward past the entry, and entries are read one
                    // after another from there.
                    index = results.stopIndex;
                }else return info;
            }
        }
        // These are reached only when no entry failed, so on success nextPointer points at the
        // first byte after this block, ready for the caller's next read.
        info.nextPointer = index;
        info.collectionPar = collectionPar;
        return info;
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public ArrayList<Byte> toCollectionParBinary(String parameter, Object value) {
        ArrayList<Byte> data = new ArrayList<>();
        VaporParameter par = VaporParameter.getParameter(parameter);
        // An unrecognised name gives null rather than an empty list, so callers can tell it apart
        // from a parameter that has no encoding.
        if (par == null) return null;
        switch (par){
            case UseWarningDnpt:
            case GPSNum:
            case Time:
            case Depm:
            case Magd:
            case worktimes:
            case depthRate:
            case runTime:
            case firstBoot:
                // Only an Integer is accepted. A Long or Short holding the same number returns
                // null rather than being converted.
                if (value instanceof Integer) {
                    data.addAll(NodeBinaryParUtils.int32ToBinary((int)value));
                }else return null;
                break;
            case traverLock:
            case clean:
            case soc:
            case startMode:
            case CalibMag:
            case CalibGyr:
            case Trub:
            case Watm:
            case Tempc:
            case Deptc:
            case speedmode:
            case Posz:
            case openWifi:
            case deviceTrouble:
            case CalibDepth:
                // Only a Byte is accepted, matching the Byte check used when the map is copied
                // into the fields.
                if (value instanceof Byte){
                    data.addAll(NodeBinaryParUtils.byteToBinary((byte) value));
                }else return null;
                break;
            case pitch:
            case selfCheck:
            case overVoltage:
            case underVoltage:
            case overCurrent:
            case overHeated:
            case blockage:
                if (value instanceof Boolean){
                    data.addAll(NodeBinaryParUtils.boolToBinary((boolean)value));
                }else return null;
                break;
            case Sync:
                // Sync needs a Short, the same type the decoder pairs with it and the type update
                // accepts.
                if (value instanceof Short){
                    data.addAll(NodeBinaryParUtils.int16ToBinary((short)value));
                }else return null;
                break;
        }
        // A parameter that matches none of the cases falls through the switch and returns an empty
        // list, not null.
        return data;
    }
}
