/*
 * Holds one set of device parameters as typed fields and converts them between a name-keyed map
 * and a binary stream. The map constructor and update copy values out of a map keyed by the
 * parameter enum's JSON names. getParameterList walks a count-prefixed run of id-tagged values and
 * builds such a map, and toCollectionParBinary turns one named value back into bytes. Each path
 * sorts parameters by width (8-bit, boolean, 32-bit, 16-bit), so a new parameter has to be added
 * to every switch and to both map readers in matching form.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.TitanParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TitanPar extends SystemPar {
    //参数
     public byte traverLock;
    public byte clean;
    public boolean pitch;
    public int worktimes;
    public byte speedmode;
    public boolean selfCheck;
    public byte soc;
    public byte startMode;
    public int UseWarningDnpt;
    public int GPSNum;
    public int Time;
    public byte CalibMag;
    public byte CalibGyr;
    public byte Trub;
    public byte Depm;
    public byte Watm;
    public int Magd;
    public byte Posz;
    /**
     * Sync is the one 16-bit field: maps must carry it as a Short, and the binary paths use the
     * int16 helpers.
     */
    public short Sync;
    public byte Tempc;
    public byte Deptc;
    public byte deviceTrouble;
    public boolean overVoltage;
    public boolean underVoltage;
    public boolean overCurrent;
    public boolean overHeated;
    public boolean blockage;
    public byte openWifi;
    public byte CalibDepth;
    public int depthRate;
    public int runTime;
    public int firstBoot;
    public byte ODSP;


    /**
     * Leaves every field declared here at its default.
     */
    public TitanPar()
    {
        super();
    }

    /**
     * Hands the same map to the superclass first, then fills each field from the entry under its
     * JSON name; a null map throws as soon as it is read.
     */
    public TitanPar(Map<String,Object> par)
    {
        super(par);
        // An entry is taken only when its boxed type matches the field exactly. A missing key, a
        // null, or a wrong type (such as Integer 3 for this byte field) leaves the field
        // unchanged. Numbers must therefore already be Byte, Short or Integer as required.
        traverLock = (par.get(TitanParameter.traverLock.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.traverLock.getJsonValueName()) : traverLock);
        clean = (par.get(TitanParameter.clean.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.clean.getJsonValueName()) : clean);
        pitch = (par.get(TitanParameter.pitch.getJsonValueName()) instanceof Boolean ? (Boolean) par.get(TitanParameter.pitch.getJsonValueName()) : pitch);
        worktimes = (par.get(TitanParameter.worktimes.getJsonValueName()) instanceof Integer ? (Integer) par.get(TitanParameter.worktimes.getJsonValueName()) : worktimes);
        speedmode = (par.get(TitanParameter.speedmode.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.speedmode.getJsonValueName()) : speedmode);
        selfCheck = (par.get(TitanParameter.selfCheck.getJsonValueName()) instanceof Boolean ? (Boolean) par.get(TitanParameter.selfCheck.getJsonValueName()) : selfCheck);
        soc = (par.get(TitanParameter.soc.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.soc.getJsonValueName()) : soc);
        startMode = (par.get(TitanParameter.startMode.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.startMode.getJsonValueName()) : startMode);
        UseWarningDnpt = (par.get(TitanParameter.UseWarningDnpt.getJsonValueName()) instanceof Integer ? (Integer) par.get(TitanParameter.UseWarningDnpt.getJsonValueName()) : UseWarningDnpt);
        GPSNum = (par.get(TitanParameter.GPSNum.getJsonValueName()) instanceof Integer ? (Integer) par.get(TitanParameter.GPSNum.getJsonValueName()) : GPSNum);
        Time = (par.get(TitanParameter.Time.getJsonValueName()) instanceof Integer ? (Integer) par.get(TitanParameter.Time.getJsonValueName()) : Time);
        CalibMag = (par.get(TitanParameter.CalibMag.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.CalibMag.getJsonValueName()) : CalibMag);
        CalibGyr = (par.get(TitanParameter.CalibGyr.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.CalibGyr.getJsonValueName()) : CalibGyr);
        Trub = (par.get(TitanParameter.Trub.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.Trub.getJsonValueName()) : Trub);
        Depm = (par.get(TitanParameter.Depm.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.Depm.getJsonValueName()) : Depm);
        Watm = (par.get(TitanParameter.Watm.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.Watm.getJsonValueName()) : Watm);
        Magd = (par.get(TitanParameter.Magd.getJsonValueName()) instanceof Integer ? (Integer) par.get(TitanParameter.Magd.getJsonValueName()) : Magd);
        Posz = (par.get(TitanParameter.Posz.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.Posz.getJsonValueName()) : Posz);
        Sync = (par.get(TitanParameter.Sync.getJsonValueName()) instanceof Short ? (Short) par.get(TitanParameter.Sync.getJsonValueName()) : Sync);
        Tempc = (par.get(TitanParameter.Tempc.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.Tempc.getJsonValueName()) : Tempc);
        Deptc = (par.get(TitanParameter.Deptc.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.Deptc.getJsonValueName()) : Deptc);
        deviceTrouble = (par.get(TitanParameter.deviceTrouble.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.deviceTrouble.getJsonValueName()) : deviceTrouble);
        overVoltage = (par.get(TitanParameter.overVoltage.getJsonValueName()) instanceof Boolean ? (Boolean) par.get(TitanParameter.overVoltage.getJsonValueName()) : overVoltage);
        underVoltage = (par.get(TitanParameter.underVoltage.getJsonValueName()) instanceof Boolean ? (Boolean) par.get(TitanParameter.underVoltage.getJsonValueName()) : underVoltage);
        overCurrent = (par.get(TitanParameter.overCurrent.getJsonValueName()) instanceof Boolean ? (Boolean) par.get(TitanParameter.overCurrent.getJsonValueName()) : overCurrent);
        overHeated = (par.get(TitanParameter.overHeated.getJsonValueName()) instanceof Boolean ? (Boolean) par.get(TitanParameter.overHeated.getJsonValueName()) : overHeated);
        blockage = (par.get(TitanParameter.blockage.getJsonValueName()) instanceof Boolean ? (Boolean) par.get(TitanParameter.blockage.getJsonValueName()) : blockage);
        openWifi = (par.get(TitanParameter.openWifi.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.openWifi.getJsonValueName()) : openWifi);
        CalibDepth = (par.get(TitanParameter.CalibDepth.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.CalibDepth.getJsonValueName()) : CalibDepth);
        depthRate = (par.get(TitanParameter.depthRate.getJsonValueName()) instanceof Integer ? (Integer) par.get(TitanParameter.depthRate.getJsonValueName()) : depthRate);
        runTime = (par.get(TitanParameter.runTime.getJsonValueName()) instanceof Integer ? (Integer) par.get(TitanParameter.runTime.getJsonValueName()) : runTime);
        firstBoot = (par.get(TitanParameter.firstBoot.getJsonValueName()) instanceof Integer ? (Integer) par.get(TitanParameter.firstBoot.getJsonValueName()) : firstBoot);
        ODSP = (par.get(TitanParameter.ODSP.getJsonValueName()) instanceof Byte ? (Byte) par.get(TitanParameter.ODSP.getJsonValueName()) : ODSP);
    }

    /**
     * Merges a partial map into the current state, superclass entries first. Each field here is
     * overwritten only by a present entry of the exact boxed type, so absent keys keep their last
     * value. It follows the same rule as the map constructor, so a field added to one belongs in
     * the other.
     */
    @Override
    public void update(Map<String, Object> value) {
        super.update(value);
        traverLock = (value.get(TitanParameter.traverLock.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.traverLock.getJsonValueName()) : traverLock);
        clean = (value.get(TitanParameter.clean.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.clean.getJsonValueName()) : clean);
        pitch = (value.get(TitanParameter.pitch.getJsonValueName()) instanceof Boolean ? (Boolean) value.get(TitanParameter.pitch.getJsonValueName()) : pitch);
        worktimes = (value.get(TitanParameter.worktimes.getJsonValueName()) instanceof Integer ? (Integer) value.get(TitanParameter.worktimes.getJsonValueName()) : worktimes);
        speedmode = (value.get(TitanParameter.speedmode.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.speedmode.getJsonValueName()) : speedmode);
        selfCheck = (value.get(TitanParameter.selfCheck.getJsonValueName()) instanceof Boolean ? (Boolean) value.get(TitanParameter.selfCheck.getJsonValueName()) : selfCheck);
        soc = (value.get(TitanParameter.soc.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.soc.getJsonValueName()) : soc);
        startMode = (value.get(TitanParameter.startMode.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.startMode.getJsonValueName()) : startMode);
        UseWarningDnpt = (value.get(TitanParameter.UseWarningDnpt.getJsonValueName()) instanceof Integer ? (Integer) value.get(TitanParameter.UseWarningDnpt.getJsonValueName()) : UseWarningDnpt);
        GPSNum = (value.get(TitanParameter.GPSNum.getJsonValueName()) instanceof Integer ? (Integer) value.get(TitanParameter.GPSNum.getJsonValueName()) : GPSNum);
        Time = (value.get(TitanParameter.Time.getJsonValueName()) instanceof Integer ? (Integer) value.get(TitanParameter.Time.getJsonValueName()) : Time);
        CalibMag = (value.get(TitanParameter.CalibMag.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.CalibMag.getJsonValueName()) : CalibMag);
        CalibGyr = (value.get(TitanParameter.CalibGyr.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.CalibGyr.getJsonValueName()) : CalibGyr);
        Trub = (value.get(TitanParameter.Trub.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.Trub.getJsonValueName()) : Trub);
        Depm = (value.get(TitanParameter.Depm.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.Depm.getJsonValueName()) : Depm);
        Watm = (value.get(TitanParameter.Watm.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.Watm.getJsonValueName()) : Watm);
        Magd = (value.get(TitanParameter.Magd.getJsonValueName()) instanceof Integer ? (Integer) value.get(TitanParameter.Magd.getJsonValueName()) : Magd);
        Posz = (value.get(TitanParameter.Posz.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.Posz.getJsonValueName()) : Posz);
        Sync = (value.get(TitanParameter.Sync.getJsonValueName()) instanceof Short ? (Short) value.get(TitanParameter.Sync.getJsonValueName()) : Sync);
        Tempc = (value.get(TitanParameter.Tempc.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.Tempc.getJsonValueName()) : Tempc);
        Deptc = (value.get(TitanParameter.Deptc.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.Deptc.getJsonValueName()) : Deptc);
        deviceTrouble = (value.get(TitanParameter.deviceTrouble.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.deviceTrouble.getJsonValueName()) : deviceTrouble);
        overVoltage = (value.get(TitanParameter.overVoltage.getJsonValueName()) instanceof Boolean ? (Boolean) value.get(TitanParameter.overVoltage.getJsonValueName()) : overVoltage);
        underVoltage = (value.get(TitanParameter.underVoltage.getJsonValueName()) instanceof Boolean ? (Boolean) value.get(TitanParameter.underVoltage.getJsonValueName()) : underVoltage);
        overCurrent = (value.get(TitanParameter.overCurrent.getJsonValueName()) instanceof Boolean ? (Boolean) value.get(TitanParameter.overCurrent.getJsonValueName()) : overCurrent);
        overHeated = (value.get(TitanParameter.overHeated.getJsonValueName()) instanceof Boolean ? (Boolean) value.get(TitanParameter.overHeated.getJsonValueName()) : overHeated);
        blockage = (value.get(TitanParameter.blockage.getJsonValueName()) instanceof Boolean ? (Boolean) value.get(TitanParameter.blockage.getJsonValueName()) : blockage);
        openWifi = (value.get(TitanParameter.openWifi.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.openWifi.getJsonValueName()) : openWifi);
        CalibDepth = (value.get(TitanParameter.CalibDepth.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.CalibDepth.getJsonValueName()) : CalibDepth);
        depthRate = (value.get(TitanParameter.depthRate.getJsonValueName()) instanceof Integer ? (Integer) value.get(TitanParameter.depthRate.getJsonValueName()) : depthRate);
        runTime = (value.get(TitanParameter.runTime.getJsonValueName()) instanceof Integer ? (Integer) value.get(TitanParameter.runTime.getJsonValueName()) : runTime);
        firstBoot = (value.get(TitanParameter.firstBoot.getJsonValueName()) instanceof Integer ? (Integer) value.get(TitanParameter.firstBoot.getJsonValueName()) : firstBoot);
        ODSP = (value.get(TitanParameter.ODSP.getJsonValueName()) instanceof Byte ? (Byte) value.get(TitanParameter.ODSP.getJsonValueName()) : ODSP);
    }


    /**
     * Decodes one parameter block starting at pointer: a count byte, then that many entries, each
     * starting with an id byte resolved through the enum. On success the result holds the decoded
     * map and the index where decoding stopped. On any failure it returns with nextPointer still
     * at the block start and no map assigned, so partial results never escape.
     */
    @Override
    public ParameterListInfo getParameterList(byte[] binaryPar,int pointer)
    {
        ParameterListInfo parameterListInfo = new ParameterListInfo();
        // Preset to the starting index so that every early return reports that no input was
        // consumed.
        parameterListInfo.nextPointer = pointer;
        LinkedHashMap<String,Object> parameters = new LinkedHashMap<>();


        // Masking makes the count unsigned, so 0xFF means 255 entries rather than -1; pointer must
        // already lie inside the array or this read throws.
        int parCount = (int) binaryPar[pointer]&0xFF; //读取参数数量
        // A zero count skips the loop and returns without a map, leaving nextPointer on the count
        // byte itself rather than after it.
        if(parCount>0) {
            // Steps past the count byte to the first entry's id.
            pointer += 1;

            for(int i=0;i<parCount;i++) {
                // Running out of bytes ends the loop without error, so a count larger than the
                // data is accepted. With a count of 3 and only two entries present, the map keeps
                // those two, and nextPointer is wherever the second entry stopped.
                if(pointer>=binaryPar.length) {
                    break;
                }
                // An id byte with no matching constant aborts the whole block and discards entries
                // decoded so far.
                TitanParameter par = TitanParameter.getParameter(binaryPar[pointer]); //获取参数
                if (par==null) {
                    Log.e("Json -> Mode Error","PhoneShell 二进制转换Parameter失败");
                    return parameterListInfo;
                }
                // Stays null for any id without a case below; the check after the switch turns
                // that into an abort.
                NodeParConversionResults results = null;
                switch (par) {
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
                    case Depm:
                    case ODSP:
                        // The converter is given the position of the id byte, not of the value,
                        // and reports through stopIndex where this entry ends.
                        results = NodeBinaryParUtils.binaryToByte(binaryPar,pointer);
                        if (results ==null) {
                            return parameterListInfo;
                        }
                        // The key is the same JSON name the map constructor and update read. A
                        // repeated id overwrites the earlier value but keeps its first position in
                        // the LinkedHashMap.
                        parameters.put(par.getJsonValueName(), results.byteValue);
                        break;
                    case pitch:

                    case selfCheck:

                    case overVoltage:

                    case underVoltage:

                    case overCurrent:

                    case overHeated:

                    case blockage:
                        // Boolean entries; as in every branch, a null result from the converter
                        // abandons the whole block.
                        results = NodeBinaryParUtils.binaryToBool(binaryPar,pointer);
                        if (results ==null) {
                            return parameterListInfo;
                        }
                        parameters.put(par.getJsonValueName(), results.boolValue);
                        break;

                    case UseWarningDnpt:

                    case GPSNum:

                    case Time:

                    case Magd:
                    case worktimes:
                    case depthRate:
                    case runTime:
                        case firstBoot:
                        // 32-bit entries, taken from the int32Value of the result.
                        results = NodeBinaryParUtils.binaryToInt32(binaryPar,pointer);
                        if (results ==null) {
                            return parameterListInfo;
                        }
                        parameters.put(par.getJsonValueName(), results.int32Value);
                        break;


                    case Sync:
                        // Sync alone is decoded as 16 bits; this width must stay in step with
                        // toCollectionParBinary and the short field.
                        results = NodeBinaryParUtils.binaryToInt16(binaryPar,pointer);
                        if (results ==null) {
                            return parameterListInfo;
                        }
                        parameters.put(par.getJsonValueName(), results.int16Value);
                        break;
                    // Reached by any id the enum knows but this switch does not list; results
                    // stays null and the block is rejected below.
                    default:

                        break;
                }
                // Null here can only come from the default branch, because each case already
                // returns on its own null result.
                if (results ==null) {
                    return parameterListInfo;
                }
                else {
                    // Moving to the converter's stop index lands on the next entry's id byte for
                    // the following iteration.
                    pointer = results.stopIndex; //更新索引
                    continue;
                }



            }

            // Reached only when every entry decoded or the data ran out, so the consumed length
            // and the map are published together.
            parameterListInfo.nextPointer = pointer;
            parameterListInfo.collectionPar = parameters;
        }



        return parameterListInfo;
    }

    //根据参数名字和Json参数获取二进制参数
    @Override
    public ArrayList<Byte> toCollectionParBinary(String name,Object value) {
        // Encodes one named value into the bytes for its width; nothing but the converter's output
        // is added here, with no id or count byte. Returns null for an unknown name or a
        // mismatched boxed type. A known name without a case returns an empty list, so null and
        // empty mean different things.
        ArrayList<Byte> binaryPar = new ArrayList<>();

        TitanParameter par = TitanParameter.getParameter(name);
        // An unknown name fails before any bytes are built.
        if (par==null) {
            return null;
        }
        switch (par) {
            case Sync:
                // Only a Short is accepted; an Integer such as 5 for Sync returns null instead of
                // being narrowed.
                if (value instanceof Short) {
                    binaryPar.addAll(NodeBinaryParUtils.int16ToBinary((short) value));
                }
                else return null;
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
            case Depm:
            case ODSP:
                // Byte parameters need a Byte; an Integer value is rejected with null, not cast.
                if (value instanceof Byte) {
                    binaryPar.addAll(NodeBinaryParUtils.byteToBinary((byte) value));
                }
                else return null;
                break;
            case pitch:

            case selfCheck:

            case overVoltage:

            case underVoltage:

            case overCurrent:

            case overHeated:

            case blockage:
                // Boolean parameters need a Boolean; anything else, null included, returns null.
                if (value instanceof Boolean) {
                    binaryPar.addAll(NodeBinaryParUtils.boolToBinary((boolean)value));
                }
                else return null;
                break;

            case Magd:
            case GPSNum:
            case Time:
            case worktimes:
            case UseWarningDnpt:
            case depthRate:
            case runTime:
            case firstBoot:
                // 32-bit parameters need an Integer; a Long or Short returns null.
                if (value instanceof Integer) {
                    binaryPar.addAll(NodeBinaryParUtils.int32ToBinary((int)value));
                }
                else return null;
                break;
            // A known parameter without a case falls through to an empty list rather than null.
            default:

                break;
        }




        return binaryPar;
    }




}
