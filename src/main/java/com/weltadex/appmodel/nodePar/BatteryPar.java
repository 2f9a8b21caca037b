/*
 * Decodes and encodes battery parameters for a binary format. getParameterList reads a count byte
 * followed by that many records, each starting with an id byte whose BatteryParameter picks a
 * NodeBinaryParUtils decoder, and collects the values in a map keyed by each parameter's JSON
 * name. toCollectionParBinary goes the other way, one named value at a time.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.BatteryParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BatteryPar extends SystemPar {
    String TAG = "BatteryPar";
	/**
	 * On success nextPointer is the position after the last record read and collectionPar holds
	 * the map. An unknown id or a failed decode returns at once with nextPointer still at
	 * starIndex and collectionPar not assigned, dropping values already decoded; a count of zero
	 * also leaves nextPointer at starIndex.
	 */
	@Override
    public ParameterListInfo getParameterList(byte[] revBuf, int starIndex) {
    	ParameterListInfo parlistInfo = new ParameterListInfo();
    	parlistInfo.nextPointer = starIndex;
    	NodeParConversionResults conversionResults = null;
    	LinkedHashMap<String, Object> data= new LinkedHashMap<String, Object>();
    	// The mask makes the count unsigned: a byte 0xFF gives 255, not -1.
    	int num = revBuf[starIndex] & 0xff;
        if(num > 0){
        	int index = starIndex + 1;
        	for(int i = 0; i < num; i++){
        		// stop at the end of the buffer and keep what was read so far
        		if(index >= revBuf.length){
        			break;
        		}
        		// Each decoder receives the position of this id byte, and its stopIndex is where
        		// the next record starts; e.g. starIndex 4 with a count of 2 puts the first id at
        		// 5.
        		BatteryParameter par = BatteryParameter.getParameter(revBuf[index]);
        		if(par == null){
        			Log.e("Json -> Mode Error","PhoneShell 二进制转换Parameter失败");
        			return parlistInfo;
				}
                Log.i(TAG, "getParameterList: parameter = " + par);
				// The first switch chooses the decoder by wire type; the second copies the
				// matching result field into the map.
				switch (par) {
        			case Btsn:
        				conversionResults = NodeBinaryParUtils.binaryToString(revBuf, index);
        				break;
        			case Volt: case Curr: case Tcap: case Ncap: case cyct: case BatXaS: case BatCy: case Temp:
        				conversionResults = NodeBinaryParUtils.binaryToInt16(revBuf, index);
        				break;
        			case BatXaM:
        				conversionResults = NodeBinaryParUtils.binaryToInt32(revBuf, index);
        				break;
        			case Bthe: case Rbca:
        				conversionResults = NodeBinaryParUtils.binaryToByte(revBuf, index);
        				break;
        			case BatStatus:
        				conversionResults = NodeBinaryParUtils.binaryToByte(revBuf, index);
        				break;
        			case BatCu:
        				conversionResults = NodeBinaryParUtils.binaryToListByte(revBuf, index);
        				break;
					default:
						conversionResults = null;
						break;
        		}
        		if(conversionResults == null){
        			return parlistInfo;
				}
        		index = conversionResults.stopIndex;
        		switch (par) {
        		case Btsn:
        			data.put(par.getJsonValueName(), conversionResults.stringValue);
        			break;
        		case Volt: case Curr: case Tcap: case Ncap: case cyct: case BatXaS: case BatCy: case Temp:
        			data.put(par.getJsonValueName(), conversionResults.int16Value);
        			break;
        		case Bthe: case Rbca:
        			data.put(par.getJsonValueName(), conversionResults.byteValue);
        			break;
        		case BatStatus:
        			data.put(par.getJsonValueName(), conversionResults.byteValue);
        			break;
        		case BatCu:
        			data.put(par.getJsonValueName(), conversionResults.listByteValue);
        			break;
        		case BatXaM:
        			data.put(par.getJsonValueName(), conversionResults.int32Value);
        			break;
        		default:
        			break;
        		}
        	}
        	parlistInfo.nextPointer = index;
        	parlistInfo.collectionPar = data;
        }
    	return parlistInfo;
	}
	
	/**
	 * Looks the parameter up by its JSON name and encodes value only if its boxed type matches the
	 * wire type exactly; an unknown name or a mismatched type returns null.
	 */
	@Override
	public ArrayList<Byte> toCollectionParBinary(String par,Object value){
		ArrayList<Byte> result = new ArrayList<Byte>();
		BatteryParameter parameter = BatteryParameter.getParameter(par);
		if(parameter == null){
			return null;
		}else{
			switch (parameter) {
			case Btsn:
				// A null serial number is encoded as an empty string instead of being refused.
				if(value == null){
					result.addAll(NodeBinaryParUtils.stringToBinary(""));
					return result;
				}else if(value instanceof String){
					result.addAll(NodeBinaryParUtils.stringToBinary((String)value));
					return result;
				}else{
					return null;
				}
			case Volt: case Curr: case Tcap: case Ncap: case cyct: case BatXaS: case BatCy: case Temp:

				// Only a boxed Short passes; an Integer holding the same number yields null.
				if(value instanceof Short){
					result.addAll(NodeBinaryParUtils.int16ToBinary((short)value));
					return result;
				}else{
					return null;
				}
			case Bthe: case Rbca:

				if(value instanceof Byte){
					result.addAll(NodeBinaryParUtils.byteToBinary((byte)value));
					return result;
				}else{
					return null;
				}
			case BatStatus:
				if(value instanceof Byte){
					result.addAll(NodeBinaryParUtils.byteToBinary((byte)value));
					return result;
				}else{
					return null;
				}
			case BatCu:
				// The element types are not checked before the cast; the list goes to the
				// byte-list encoder as it is.
				if(value instanceof List<?>){
					result.addAll(NodeBinaryParUtils.ListByteToBinary((List<Byte>)value));
					return result;
				}else{
					return null;
				}
			case BatXaM:
				if(value instanceof Integer){
					result.addAll(NodeBinaryParUtils.int32ToBinary((int)value));
					return result;
				}else{
					return null;
				}
			// A parameter not handled above ends with an empty list rather than null.
			default:
				break;
			}
		}
		
		return result;
	}

}
