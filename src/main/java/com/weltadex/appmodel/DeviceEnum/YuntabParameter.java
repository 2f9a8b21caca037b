/*
 * Declares two parameters with ids 0x31 and 0x32, each using its constant's name as its JSON key.
 * Unlike the other tables, initMapValues keys its defaults by the constant itself, and both start
 * as Integer 0.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum YuntabParameter {
	Lift   		((byte)0x31),	//Lift	是否在抬腾
	Shft		((byte)0x32),	//Shft	是否在摆动


	;

	byte id;

	private YuntabParameter(byte id){
		this.id = id;
	}

	byte getID() {
		return id;
	}

	static String[] allValues = {Lift.getJsonValueName(), Shft.getJsonValueName()};


	static Map<YuntabParameter, Object> initMapValues(){
		Map<YuntabParameter, Object> initValuesMap = new HashMap<>();
		initValuesMap.put(Lift, 0);
		initValuesMap.put(Shft, 0);
		return initValuesMap;
	}

	public String getJsonValueName() {
		return this.name();
	}

}
