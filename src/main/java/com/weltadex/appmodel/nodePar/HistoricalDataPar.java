/*
 * Holds historical records for a device and moves them between a map, the public fields and a
 * tagged binary block. The map constructor and update first hand the map to SystemPar, then copy
 * each known key into its field, but only when the value has the expected type. getParameterList
 * decodes a counted run of tagged entries into a map keyed by HistoricalDataParameter JSON names,
 * choosing an int16, int32 or list decoder for each tag. toCollectionParBinary encodes one key and
 * value back with the matching encoder. Both directions use the same getJsonValueName strings as
 * keys.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.HistoricalDataParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoricalDataPar extends SystemPar{
    public int                 Time;                 //记录时间
    public List<Integer>       RecordList;           //记录列表
    public List<Short>         DnptRecord;           //深度记录
    public List<Short>         TemperatureRecord;    //温度记录
    public List<Integer>       DTRecord;             //深度时间记录
    public List<Short>         DnptCollect;          //深度收集
    public List<Short>         UseTime;              //使用时间
    public List<Integer>       LocationRecord;       //位置记录
    public List<Integer>       Yaw;                  //航向角
    public List<Integer>       Roll;                 //横滚角
    public List<Integer>       Pitch;                //俯仰角

    public HistoricalDataPar() {
        super();
    }

    public HistoricalDataPar(Map<String, Object> parJson) {
        // A missing key makes get return null, which fails the instanceof test, so that field
        // keeps its default of 0 or null.
        super(parJson);
        if (parJson.get(HistoricalDataParameter.Time.getJsonValueName()) instanceof  Integer)
            Time = (Integer) parJson.get(HistoricalDataParameter.Time.getJsonValueName());
        // For list fields only the List type is checked. The list is stored as it is, with no
        // check of its elements against the declared element type.
        if (parJson.get(HistoricalDataParameter.RecordList.getJsonValueName()) instanceof List)
            RecordList = (List<Integer>) parJson.get(HistoricalDataParameter.RecordList.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.DnptRecord.getJsonValueName()) instanceof List)
            DnptRecord = (List<Short>) parJson.get(HistoricalDataParameter.DnptRecord.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.TemperatureRecord.getJsonValueName()) instanceof List)
            TemperatureRecord = (List<Short>) parJson.get(HistoricalDataParameter.TemperatureRecord.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.DTRecord.getJsonValueName()) instanceof List)
            DTRecord = (List<Integer>) parJson.get(HistoricalDataParameter.DTRecord.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.DnptCollect.getJsonValueName()) instanceof List)
            DnptCollect = (List<Short>) parJson.get(HistoricalDataParameter.DnptCollect.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.UseTime.getJsonValueName()) instanceof List)
            UseTime = (List<Short>) parJson.get(HistoricalDataParameter.UseTime.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.LocationRecord.getJsonValueName()) instanceof List)
            LocationRecord = (List<Integer>) parJson.get(HistoricalDataParameter.LocationRecord.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.Yaw.getJsonValueName()) instanceof List)
            Yaw = (List<Integer>) parJson.get(HistoricalDataParameter.Yaw.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.Roll.getJsonValueName()) instanceof List)
            Roll = (List<Integer>) parJson.get(HistoricalDataParameter.Roll.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.Pitch.getJsonValueName()) instanceof List)
            Pitch = (List<Integer>) parJson.get(HistoricalDataParameter.Pitch.getJsonValueName());
    }

    @Override
    public void update(Map<String, Object> parJson) {
        // Uses the same copy rules as the constructor. A key that is absent or holds another type
        // leaves the current field value in place, so update merges into the object rather than
        // resetting it.
        super.update(parJson);
        if (parJson.get(HistoricalDataParameter.Time.getJsonValueName()) instanceof  Integer)
            Time = (Integer) parJson.get(HistoricalDataParameter.Time.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.RecordList.getJsonValueName()) instanceof List)
            RecordList = (List<Integer>) parJson.get(HistoricalDataParameter.RecordList.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.DnptRecord.getJsonValueName()) instanceof List)
            DnptRecord = (List<Short>) parJson.get(HistoricalDataParameter.DnptRecord.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.TemperatureRecord.getJsonValueName()) instanceof List)
            TemperatureRecord = (List<Short>) parJson.get(HistoricalDataParameter.TemperatureRecord.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.DTRecord.getJsonValueName()) instanceof List)
            DTRecord = (List<Integer>) parJson.get(HistoricalDataParameter.DTRecord.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.DnptCollect.getJsonValueName()) instanceof List)
            DnptCollect = (List<Short>) parJson.get(HistoricalDataParameter.DnptCollect.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.UseTime.getJsonValueName()) instanceof List)
            UseTime = (List<Short>) parJson.get(HistoricalDataParameter.UseTime.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.LocationRecord.getJsonValueName()) instanceof List)
            LocationRecord = (List<Integer>) parJson.get(HistoricalDataParameter.LocationRecord.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.Yaw.getJsonValueName()) instanceof List)
            Yaw = (List<Integer>) parJson.get(HistoricalDataParameter.Yaw.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.Roll.getJsonValueName()) instanceof List)
            Roll = (List<Integer>) parJson.get(HistoricalDataParameter.Roll.getJsonValueName());
        if (parJson.get(HistoricalDataParameter.Pitch.getJsonValueName()) instanceof List)
            Pitch = (List<Integer>) parJson.get(HistoricalDataParameter.Pitch.getJsonValueName());
    }

    @Override
    public ParameterListInfo getParameterList(byte[] par, int start) {
        // nextPointer starts at start, so every early return reports that nothing was consumed.
        ParameterListInfo parameterListInfo = new ParameterListInfo();
        parameterListInfo.nextPointer = start;
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        // The count is read as unsigned, so 0xFF means 255 entries. start must be a valid index
        // into par, or this read throws.
        int numPar = par[start] & 0xFF;
        if (numPar > 0) {
            int index = start + 1;
            // The bounds check inside the loop ends it once index reaches the end of the array.
            // The result is a partial map, with nextPointer set to that index.
            for (int i = 0; i < numPar; i++) {
                if (index >= par.length)
                    break;

                HistoricalDataParameter parameter = HistoricalDataParameter.getParameter(par[index]);
                // An unknown tag drops every entry decoded so far and leaves nextPointer at start,
                // because the entry's length cannot be worked out without its type.
                if (parameter == null) {
                    Log.e("Json -> Mode Error", "PhoneShell 二进制转换Parameter失败");
                    return parameterListInfo;
                }
                NodeParConversionResults conversionResults = null;
                // NaMi, Aspd, VeCu, VoMi, VoTm, AspdItem and MaxSpd are decoded into the map even
                // though this class has no field for them, so the constructor and update never
                // copy them. Constants not listed leave conversionResults null.
                switch (parameter) {
                    case Time:          // int32
                        conversionResults = NodeBinaryParUtils.binaryToInt32(par, index);
                        // Autoboxing stores int32Value as an Integer, which is the type that both
                        // the Time check in update and toCollectionParBinary require.
                        if (conversionResults != null) dataMap.put(parameter.getJsonValueName(), conversionResults.int32Value);
                        break;
                    case NaMi:      // int16s
                    case Aspd:
                    case VeCu:
                    case DnptRecord:
                    case TemperatureRecord:
                    case DnptCollect:
                    case UseTime:
                        conversionResults = NodeBinaryParUtils.binaryToListInt16(par, index);
                        if (conversionResults != null) dataMap.put(parameter.getJsonValueName(), conversionResults.listInt16Value);
                        break;
                    case VoMi:      // int16
                    case VoTm:
                    case AspdItem:
                    case MaxSpd:
                        conversionResults = NodeBinaryParUtils.binaryToInt16(par, index);
                        if (conversionResults != null) dataMap.put(parameter.getJsonValueName(), conversionResults.int16Value);
                        break;
                    case RecordList:        //int32s
                    case DTRecord:
                    case LocationRecord:
                    case Yaw:
                    case Roll:
                    case Pitch:
                        conversionResults = NodeBinaryParUtils.binaryToListInt32(par, index);
                        if (conversionResults != null) dataMap.put(parameter.getJsonValueName(), conversionResults.listInt32Value);
                        break;
                }
                // A failed decoder or an unlisted tag abandons the block, with nextPointer still
                // at start.
                if (conversionResults == null) return parameterListInfo;
                // Example: if a tag sits at index 3 and the list decoder reports stopIndex 20, the
                // next tag is read at index 20.
                index = conversionResults.stopIndex;
            }
            // This point is reached only after the loop. collectionPar is therefore set for
            // complete or bounds-truncated blocks, and stays unset when the count is zero.
            parameterListInfo.nextPointer = index;
            parameterListInfo.collectionPar = dataMap;
        }
        return parameterListInfo;
    }


    @Override
    public ArrayList<Byte> toCollectionParBinary(String collectionParJsonKey, Object value){
        // Returns null for an unknown key or a wrongly typed value. A known parameter that is
        // absent from the switch falls through to an empty list.
        ArrayList<Byte> binaryPar = new ArrayList<>();

        HistoricalDataParameter parameter = HistoricalDataParameter.getParameter(collectionParJsonKey);
        if (parameter == null)
            return null;

        switch (parameter){
            case DnptRecord:
            case TemperatureRecord:
            case DnptCollect:
            case UseTime:
            case NaMi:      // int16s
            case Aspd:
            case VeCu:
                // Only the List type is tested. A list whose elements are not Short still passes
                // and goes to ListInt16ToBinary as it is.
                if (value instanceof List) binaryPar.addAll(NodeBinaryParUtils.ListInt16ToBinary((List<Short>)value));
                else return null;
                break;
            // Time needs an Integer; a Long or a Short is rejected with null rather than
            // converted.
            case Time:
                if (value instanceof Integer) binaryPar.addAll(NodeBinaryParUtils.int32ToBinary((Integer) value));
                else return null;
                break;
            case VoMi:
            case VoTm:
            case AspdItem:
            case MaxSpd:
                // A single int16 must be boxed as Short; an Integer such as 12 returns null.
                if (value instanceof Short) binaryPar.addAll(NodeBinaryParUtils.int16ToBinary((Short)value));
                else return null;
                break;
            case RecordList:
            case DTRecord:
            case LocationRecord:
            case Yaw:
            case Roll:
            case Pitch:
                if (value instanceof List) binaryPar.addAll(NodeBinaryParUtils.ListInt32ToBinary((List<Integer>)value));
                else return null;
                break;
        }
        // Every successful case breaks to this return. The case groups match those in
        // getParameterList, so encoding and decoding agree on the width of each parameter.
        return binaryPar;
    }
}
