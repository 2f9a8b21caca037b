/*
 * Holds the settings of one device node as typed fields and converts them between a string-keyed
 * map and a compact binary form. The map built by getParameterList is keyed by each
 * VaporRentalParameter's JSON name, which is the same shape the constructor and update read, so
 * decoded binary can become a new instance or be applied to an existing one. toCollectionParBinary
 * goes the other way for a single named value. Each parameter belongs to one of three value kinds
 * (byte, 32-bit int, boolean), and its field type, decode branch and encode branch must agree.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.VaporRentalParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description 云烟机参数类
 */

public class VaporRentalPar extends SystemPar {

    /**
     * Log tag used by toCollectionParBinary; getParameterList logs under its own fixed tag
     * instead.
     */
    String TAG = "VaporRentalPar";

    /**
     * The byte fields pair with the parameters decoded by binaryToByte and encoded by
     * byteToBinary; moving a parameter to another kind means changing its field type too, or the
     * constructor's instanceof Byte check will silently skip the value.
     */
    public byte MaxSp; //最大档位
    public byte maxDt; //最大电压
    public byte Info; //自定义信息
    /**
     * Int fields pair with the 32-bit branches; a map value of Long or Short for these is ignored,
     * not narrowed.
     */
    public int StarT; //开机次数
    public byte Model; //功率模式
    public int Time; //系统时间
    /**
     * Boolean fields pair with the binaryToBool and boolToBinary branches.
     */
    public boolean useOff; //闲置关机
    public boolean isAuOff; //自动关机
    public boolean SaveSta; //掉电保存状态
    public int OffWait; //关机等待时间
    public int AllTim; //总使用时间
    public int UseTim; //使用时间
    public int DevData; //出厂数据
    public byte Bett; //匹配电池模式
    public byte DnUt; //降压单位
    public byte TeUt; //控温单位
    public byte OMDis; //oled亮度
    public byte openWifi; //开启wifi

    public VaporRentalPar() {
    }

    /**
     * Passes the map to the parent first, then copies each known key whose value has exactly the
     * expected boxed type; a missing key or a value of another type leaves the field at its Java
     * default (0 or false).
     */
    public VaporRentalPar(Map<String, Object> parMap) {
        super(parMap);
        // For example, a map entry holding Integer 3 under MaxSp's name is not a Byte, so MaxSp
        // stays 0.
        MaxSp = parMap.get(VaporRentalParameter.MaxSp.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.MaxSp.getJsonValueName()) : MaxSp;
        maxDt = parMap.get(VaporRentalParameter.maxDt.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.maxDt.getJsonValueName()) : maxDt;
        Info = parMap.get(VaporRentalParameter.Info.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.Info.getJsonValueName()) : Info;
        StarT = parMap.get(VaporRentalParameter.StarT.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.StarT.getJsonValueName()) : StarT;
        Model = parMap.get(VaporRentalParameter.Model.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.Model.getJsonValueName()) : Model;
        Time = parMap.get(VaporRentalParameter.Time.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.Time.getJsonValueName()) : Time;
        useOff = parMap.get(VaporRentalParameter.useOff.getJsonValueName()) instanceof Boolean ? (boolean) parMap.get(VaporRentalParameter.useOff.getJsonValueName()) : useOff;
        isAuOff = parMap.get(VaporRentalParameter.isAuOff.getJsonValueName()) instanceof Boolean ? (boolean) parMap.get(VaporRentalParameter.isAuOff.getJsonValueName()) : isAuOff;
        SaveSta = parMap.get(VaporRentalParameter.SaveSta.getJsonValueName()) instanceof Boolean ? (boolean) parMap.get(VaporRentalParameter.SaveSta.getJsonValueName()) : SaveSta;
        OffWait = parMap.get(VaporRentalParameter.OffWait.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.OffWait.getJsonValueName()) : OffWait;
        AllTim = parMap.get(VaporRentalParameter.AllTim.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.AllTim.getJsonValueName()) : AllTim;
        UseTim = parMap.get(VaporRentalParameter.UseTim.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.UseTim.getJsonValueName()) : UseTim;
        DevData = parMap.get(VaporRentalParameter.DevData.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.DevData.getJsonValueName()) : DevData;
        Bett = parMap.get(VaporRentalParameter.Bett.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.Bett.getJsonValueName()) : Bett;
        DnUt = parMap.get(VaporRentalParameter.DnUt.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.DnUt.getJsonValueName()) : DnUt;
        TeUt = parMap.get(VaporRentalParameter.TeUt.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.TeUt.getJsonValueName()) : TeUt;
        OMDis = parMap.get(VaporRentalParameter.OMDis.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.OMDis.getJsonValueName()) : OMDis;
        openWifi = parMap.get(VaporRentalParameter.openWifi.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.openWifi.getJsonValueName()) : openWifi;
    }

    @Override
    public void update(Map<String, Object> parMap) {
        // Same rules as the constructor, but fields that are absent or of the wrong type keep
        // their current values, so a partial map changes only the keys it carries.
        super.update(parMap);
        MaxSp = parMap.get(VaporRentalParameter.MaxSp.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.MaxSp.getJsonValueName()) : MaxSp;
        maxDt = parMap.get(VaporRentalParameter.maxDt.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.maxDt.getJsonValueName()) : maxDt;
        Info = parMap.get(VaporRentalParameter.Info.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.Info.getJsonValueName()) : Info;
        StarT = parMap.get(VaporRentalParameter.StarT.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.StarT.getJsonValueName()) : StarT;
        Model = parMap.get(VaporRentalParameter.Model.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.Model.getJsonValueName()) : Model;
        Time = parMap.get(VaporRentalParameter.Time.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.Time.getJsonValueName()) : Time;
        useOff = parMap.get(VaporRentalParameter.useOff.getJsonValueName()) instanceof Boolean ? (boolean) parMap.get(VaporRentalParameter.useOff.getJsonValueName()) : useOff;
        isAuOff = parMap.get(VaporRentalParameter.isAuOff.getJsonValueName()) instanceof Boolean ? (boolean) parMap.get(VaporRentalParameter.isAuOff.getJsonValueName()) : isAuOff;
        SaveSta = parMap.get(VaporRentalParameter.SaveSta.getJsonValueName()) instanceof Boolean ? (boolean) parMap.get(VaporRentalParameter.SaveSta.getJsonValueName()) : SaveSta;
        OffWait = parMap.get(VaporRentalParameter.OffWait.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.OffWait.getJsonValueName()) : OffWait;
        AllTim = parMap.get(VaporRentalParameter.AllTim.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.AllTim.getJsonValueName()) : AllTim;
        UseTim = parMap.get(VaporRentalParameter.UseTim.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.UseTim.getJsonValueName()) : UseTim;
        DevData = parMap.get(VaporRentalParameter.DevData.getJsonValueName()) instanceof Integer ? (int) parMap.get(VaporRentalParameter.DevData.getJsonValueName()) : DevData;
        Bett = parMap.get(VaporRentalParameter.Bett.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.Bett.getJsonValueName()) : Bett;
        DnUt = parMap.get(VaporRentalParameter.DnUt.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.DnUt.getJsonValueName()) : DnUt;
        TeUt = parMap.get(VaporRentalParameter.TeUt.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.TeUt.getJsonValueName()) : TeUt;
        OMDis = parMap.get(VaporRentalParameter.OMDis.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.OMDis.getJsonValueName()) : OMDis;
        openWifi = parMap.get(VaporRentalParameter.openWifi.getJsonValueName()) instanceof Byte ? (byte) parMap.get(VaporRentalParameter.openWifi.getJsonValueName()) : openWifi;
    }

    /**
     * Decodes a count-prefixed run of parameter entries starting at startIndex. On success
     * nextPointer is the index just past the last entry consumed and collectionPar holds the
     * decoded values; on any failure the returned info keeps nextPointer at startIndex and lacks
     * the map built here, so a caller never sees a partial result.
     */
    @Override
    public ParameterListInfo getParameterList(byte[] binary, int startIndex) {
        ParameterListInfo listInfo = new ParameterListInfo();
        listInfo.nextPointer = startIndex;
        // LinkedHashMap keeps entries in the order they appear in the binary; a parameter repeated
        // in the data keeps its first position but takes its last value.
        LinkedHashMap<String, Object> parMap = new LinkedHashMap<>();
        // The first byte is the entry count, read as unsigned so 0x80 means 128 rather than -128;
        // a count of 0 returns at once with nextPointer still at startIndex.
        int parameterCount = binary[startIndex] & 0xff;
        if (parameterCount <= 0) return listInfo;
        NodeParConversionResults tempResults = null;
        int nextPointer = startIndex + 1;
        // The loop also stops when the data runs out; then fewer than parameterCount entries are
        // kept and the result still counts as success.
        for (int i = 0; i < parameterCount && nextPointer < binary.length; i++) {
            // Each entry starts with a byte identifying the parameter; the value helper is handed
            // the index of that byte, and its stopIndex tells where the next entry begins.
            VaporRentalParameter parameter = VaporRentalParameter.getParameter(binary[nextPointer]);
            // An unrecognised identifier ends decoding, since the length of its value is unknown
            // and the following entries cannot be located.
            if (parameter == null) {
                Log.e("Json -> Mode Error", "PhoneShell 二进制转换Parameter失败");
                return listInfo;
            }
            switch (parameter) {
                case DnUt:
                case MaxSp:
                case maxDt:
                case Info:
                case Model:
                case Bett:
                case TeUt:
                case OMDis:
                case openWifi:
                    // A null result from any helper abandons the whole decode rather than skipping
                    // the entry.
                    tempResults = NodeBinaryParUtils.binaryToByte(binary, nextPointer);
                    if (tempResults == null) return listInfo;
                    parMap.put(parameter.getJsonValueName(), tempResults.byteValue);
                    break;
                case StarT:
                case Time:
                case OffWait:
                case AllTim:
                case UseTim:
                case DevData:
                    tempResults = NodeBinaryParUtils.binaryToInt32(binary, nextPointer);
                    if (tempResults == null) return listInfo;
                    parMap.put(parameter.getJsonValueName(), tempResults.int32Value);
                    break;
                case useOff:
                case isAuOff:
                case SaveSta:
                    tempResults = NodeBinaryParUtils.binaryToBool(binary, nextPointer);
                    if (tempResults == null) return listInfo;
                    parMap.put(parameter.getJsonValueName(), tempResults.boolValue);
                    break;
                // Parameters not listed in the cases above land here and abandon the decode
                // through the null check below.
                default:
                    tempResults = null;
                    break;
            }
            if (tempResults == null) return listInfo;
            // Example: with count 2, a byte entry then an int entry, the pointer moves to each
            // helper's stopIndex in turn and ends just past the int value.
            nextPointer = tempResults.stopIndex;
        }

        listInfo.nextPointer = nextPointer;
        listInfo.collectionPar = parMap;
        return listInfo;
    }

    /**
     * Encodes one value given by its JSON name. Returns null when the name is unknown or the
     * value's boxed type does not match the parameter's kind, and an empty list for a known
     * parameter that none of the cases handle.
     */
    @Override
    public ArrayList<Byte> toCollectionParBinary(String jsonValueName, Object collectionPar) {
        ArrayList<Byte> binaryBeanList = new ArrayList<>();
        VaporRentalParameter parameter = VaporRentalParameter.getParameter(jsonValueName);
        if (parameter == null) return null;
        switch (parameter) {
            case MaxSp:
            case maxDt:
            case Info:
            case Model:
            case Bett:
            case DnUt:
            case TeUt:
            case OMDis:
            case openWifi:
                // Only a Byte is accepted; an Integer such as 5 returns null rather than being
                // narrowed.
                if (collectionPar instanceof Byte) {
                    Log.i(TAG, "toCollectionParBinary: ");
                    binaryBeanList.addAll(NodeBinaryParUtils.byteToBinary((byte) collectionPar));
                } else {
                    Log.i(TAG, "toCollectionParBinary: null....");
                    return null;
                }
                break;
            case StarT:
            case Time:
            case OffWait:
            case AllTim:
            case UseTim:
            case DevData:
                if (collectionPar instanceof Integer) {
                    binaryBeanList.addAll(NodeBinaryParUtils.int32ToBinary((int) collectionPar));
                } else {
                    Log.i(TAG, "toCollectionParBinary: int null..");
                    return null;
                }
                break;
            case useOff:
            case isAuOff:
            case SaveSta:
                if (collectionPar instanceof Boolean) {
                    binaryBeanList.addAll(NodeBinaryParUtils.boolToBinary((boolean) collectionPar));
                } else {
                    Log.i(TAG, "toCollectionParBinary: boolean null....");
                    return null;
                }
                break;
        }
        return binaryBeanList;
    }
}
