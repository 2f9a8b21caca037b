/*
 * Holds consumable and fault state on top of SystemPar and converts it between a map keyed by each
 * ConsumeParameter's JSON name and binary records. The constructor and update read the map,
 * getParameterList decodes records into such a map, and toCollectionParBinary encodes one value at
 * a time. Each parameter has one wire type (byte, 32-bit int or boolean), and every switch and
 * field type uses the same grouping.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.ConsumeParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConsumePar extends SystemPar {
	/**
	 * Byte-valued like clean, soc, startMode and deviceTrouble; the map must hold a Byte for it to
	 * be taken.
	 */
	byte traverLock;
	byte clean;					 //清洁边刷
	boolean pitch;				 //俯仰升降
	/**
	 * worktimes and speedmode travel as 32-bit ints and need an Integer in the map.
	 */
	int worktimes;				 //累计工作时间
	int speedmode;			//速度模式
	boolean selfCheck;		 //自检状态
	byte soc;				         //剩余电量
	byte startMode;		//起步模式
	byte deviceTrouble;	 //设备故障
	boolean overVoltage;	 //电池过压
	boolean underVoltage; //电池欠压
	boolean overCurrent;	 //电池过流
	boolean overHeated;	 //电池过热
	boolean blockage;		 //身体堵转
	
	/**
	 * Leaves every field at its Java default of 0 or false.
	 */
	public ConsumePar() {
		super();
	}
	
	/**
	 * Passes the map to SystemPar first, then copies each field only when its value has the exact
	 * boxed type. For example, an Integer 3 under soc's name is ignored because soc needs a Byte,
	 * and a missing key keeps the default.
	 */
	public ConsumePar(Map<String, Object> data ) {
		super(data);
		traverLock = data.get(ConsumeParameter.traverLock.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.traverLock.getJsonValueName()):traverLock;
		clean = data.get(ConsumeParameter.clean.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.clean.getJsonValueName()):clean;
		pitch = data.get(ConsumeParameter.pitch.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.pitch.getJsonValueName()):pitch;
		worktimes = data.get(ConsumeParameter.worktimes.getJsonValueName()) instanceof Integer ? (int)data.get(ConsumeParameter.worktimes.getJsonValueName()):worktimes;
		speedmode = data.get(ConsumeParameter.speedmode.getJsonValueName()) instanceof Integer ? (int)data.get(ConsumeParameter.speedmode.getJsonValueName()):speedmode;
		selfCheck = data.get(ConsumeParameter.selfCheck.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.selfCheck.getJsonValueName()):selfCheck;
		soc = data.get(ConsumeParameter.soc.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.soc.getJsonValueName()):soc;
		startMode = data.get(ConsumeParameter.startMode.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.startMode.getJsonValueName()):startMode;
		deviceTrouble = data.get(ConsumeParameter.deviceTrouble.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.deviceTrouble.getJsonValueName()):deviceTrouble;
		overVoltage = data.get(ConsumeParameter.overVoltage.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.overVoltage.getJsonValueName()):overVoltage;
		underVoltage = data.get(ConsumeParameter.underVoltage.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.underVoltage.getJsonValueName()):underVoltage;
		overCurrent = data.get(ConsumeParameter.overCurrent.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.overCurrent.getJsonValueName()):overCurrent;
		overHeated = data.get(ConsumeParameter.overHeated.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.overHeated.getJsonValueName()):overHeated;
		blockage = data.get(ConsumeParameter.blockage.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.blockage.getJsonValueName()):blockage;
	}
	
	@Override
	public void update(Map<String, Object> data) {
		// SystemPar fields are refreshed before this class's own; a partial map changes only the
		// keys that are present with the right type.
		super.update(data);
		traverLock = data.get(ConsumeParameter.traverLock.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.traverLock.getJsonValueName()):traverLock;
		clean = data.get(ConsumeParameter.clean.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.clean.getJsonValueName()):clean;
		pitch = data.get(ConsumeParameter.pitch.getJsonValueName()) instanceof Boolean? (boolean)data.get(ConsumeParameter.pitch.getJsonValueName()):pitch;
		worktimes = data.get(ConsumeParameter.worktimes.getJsonValueName()) instanceof Integer ? (int)data.get(ConsumeParameter.worktimes.getJsonValueName()):worktimes;
		speedmode = data.get(ConsumeParameter.speedmode.getJsonValueName()) instanceof Integer ? (int)data.get(ConsumeParameter.speedmode.getJsonValueName()):speedmode;
		selfCheck = data.get(ConsumeParameter.selfCheck.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.selfCheck.getJsonValueName()):selfCheck;
		soc = data.get(ConsumeParameter.soc.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.soc.getJsonValueName()):soc;
		startMode = data.get(ConsumeParameter.startMode.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.startMode.getJsonValueName()):startMode;
		deviceTrouble = data.get(ConsumeParameter.deviceTrouble.getJsonValueName()) instanceof Byte ? (byte)data.get(ConsumeParameter.deviceTrouble.getJsonValueName()):deviceTrouble;
		overVoltage = data.get(ConsumeParameter.overVoltage.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.overVoltage.getJsonValueName()):overVoltage;
		underVoltage = data.get(ConsumeParameter.underVoltage.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.underVoltage.getJsonValueName()):underVoltage;
		overCurrent = data.get(ConsumeParameter.overCurrent.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.overCurrent.getJsonValueName()):overCurrent;
		overHeated = data.get(ConsumeParameter.overHeated.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.overHeated.getJsonValueName()):overHeated;
		blockage = data.get(ConsumeParameter.blockage.getJsonValueName()) instanceof Boolean ? (boolean)data.get(ConsumeParameter.blockage.getJsonValueName()):blockage;
	}

	/**
	 * Reads the count byte at starIndex, then that many records of an id byte plus a value,
	 * filling an ordered map; on success nextPointer points just past the last record. An unknown
	 * id or a failed decode returns at once with nextPointer still at starIndex and collectionPar
	 * not assigned, so values decoded before it are lost.
	 */
	@Override
	public ParameterListInfo getParameterList(byte[] revBuf, int starIndex) {
		ParameterListInfo parlistInfo = new ParameterListInfo();
    	parlistInfo.nextPointer = starIndex;
    	NodeParConversionResults conversionResults = null;
    	LinkedHashMap<String, Object> data= new LinkedHashMap<String, Object>();
    	// Masking makes the count unsigned, 0 to 255; with 0, neither nextPointer nor
    	// collectionPar is changed.
    	int num = revBuf[starIndex] & 0xff;
        if(num > 0){
        	// Records start right after the count byte; e.g. starIndex 10 puts the first id at 11.
        	int index = starIndex + 1;
        	for(int i = 0; i < num; i++){
        		// stop at the end of the buffer and keep what was read so far
        		if(index >= revBuf.length){
        			break;
        		}
        		// Maps the raw id byte to a parameter; null means the id is unknown.
        		ConsumeParameter par = ConsumeParameter.getParameter(revBuf[index]);
        		if(par == null){
        			Log.e("Json -> Mode Error","PhoneShell 二进制转换Parameter失败");
        			return parlistInfo;
				}
				// Picks the decoder from the wire type; each decoder receives the index of the id
				// byte.
				switch (par) {
        			case traverLock: case clean: case soc: case startMode: case deviceTrouble:
        				conversionResults = NodeBinaryParUtils.binaryToByte(revBuf, index);
        				break;
        			case speedmode: case worktimes:
        				conversionResults = NodeBinaryParUtils.binaryToInt32(revBuf, index);
        				break;
        			case pitch: case selfCheck: case overVoltage: case underVoltage: case overCurrent: case overHeated: case blockage:
        				conversionResults = NodeBinaryParUtils.binaryToBool(revBuf, index);
        				break;
					default:
						conversionResults = null;
						break;
        		}
        		// A null here, from the decoder or from a parameter not listed above, ends parsing
        		// as for an unknown id.
        		if(conversionResults == null){
        			return parlistInfo;
				}
        		// The decoder's stopIndex is where the next record's id byte sits, so record
        		// lengths come only from the decoders.
        		index = conversionResults.stopIndex;
        		// Stores the result field that matches the decoder chosen above, under the
        		// parameter's JSON name; these are the same keys the constructor and update read.
        		switch (par) {
        		case traverLock: case clean: case soc: case startMode: case deviceTrouble:
        			data.put(par.getJsonValueName(), conversionResults.byteValue);
        			break;
        		case speedmode: case worktimes:
        			data.put(par.getJsonValueName(), conversionResults.int32Value);
        			break;
				case pitch: case selfCheck: case overVoltage: case underVoltage: case overCurrent: case overHeated: case blockage:
                    data.put(par.getJsonValueName(), conversionResults.boolValue);
				break;
        		default:
        			break;
        		}
        	}
        	// Set only after the loop finishes or breaks, so a partial list still reports where it
        	// ended.
        	parlistInfo.nextPointer = index;
        	parlistInfo.collectionPar = data;
        }
    	return parlistInfo;
	}

	/**
	 * Encodes one value named by its JSON key. It returns null for an unknown name or when the
	 * value's boxed type differs from the wire type, for example an Integer passed for soc.
	 */
	@Override
	public ArrayList<Byte> toCollectionParBinary(String par, Object value) {
		ArrayList<Byte> result = new ArrayList<Byte>();
		ConsumeParameter parameter = ConsumeParameter.getParameter(par);
		if(parameter == null){
			return null;
		}else{
			switch (parameter) {
			case traverLock: case clean: case soc: case startMode: case deviceTrouble:

				// A null value fails every instanceof check in this switch, so it yields null.
				if(value instanceof Byte){
					result.addAll(NodeBinaryParUtils.byteToBinary((byte)value));
					return result;
				}else{
					return null;
				}
			case speedmode: case worktimes:

				// An int becomes the 32-bit encoding; a Long or Short is refused.
				if(value instanceof Integer){
					result.addAll(NodeBinaryParUtils.int32ToBinary((int)value));
					return result;
				}else{
					return null;
				}
			case pitch: case selfCheck: case overVoltage: case underVoltage: case overCurrent: case overHeated: case blockage:

				if(value instanceof Boolean){
					result.addAll(NodeBinaryParUtils.boolToBinary((boolean)value));
					return result;
				}else{
					return null;
				}
			// Parameters outside the three groups return an empty list rather than null.
			default:
				break;
			}
		}
		
		return result;
	}

}
