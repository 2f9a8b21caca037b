/*
 * Maps each parameter of the rental board to a one-byte wire id and a JSON key, and supplies
 * default values in the same way as VaporParameter. Here every key equals the constant's name, and
 * getParameter(byte), getParameter(String) and getJsonValueName each cover all 18 constants. Ids
 * 0x31 to 0x41 reuse numbers that VaporParameter assigns to other constants, so a byte id only has
 * meaning once the caller knows which table applies.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum VaporRentalParameter {
    //租赁板参数
	MaxSp   		((byte)0x31),	    //MaxSp	    最大速度
    maxDt		   	((byte)0x32),	    //maxDt	    最大深度
    Info   			((byte)0x33),	    //Info      信息相关
    StarT	 		((byte)0x34),	    //StarT     开始时限
    Model	 		((byte)0x35),	    //Model     模式相关
    Time			((byte)0x36),	    //Time      系统时间
    useOff 			((byte)0x37),	    //useOff	下一次开机方式（值为true自动使用遥控器，false使用手机）获取
    isAuOff 		((byte)0x38),	    //isAuOff	自动关机
    SaveSta 		((byte)0x39),	    //SaveSta	保存状态

    OffWait 		((byte)0x3A),	    //OffWait
    AllTim 		    ((byte)0x3B),	    //AllTim	总时长
    UseTim 		    ((byte)0x3C),	    //UseTim
    DevData  		((byte)0x3D),	    //DevData	设备数据
    Bett  		    ((byte)0x3E),	    //Bett  	电池
    DnUt  		    ((byte)0x3F),	    //DnUt	    单位
    TeUt  		    ((byte)0x40),	    //TeUt	    单位
    OMDis	 		((byte)0x41),	    //OMDis
	openWifi		((byte)0x70),	    //openWifi	Wifi是否打开
    ;

    /**
     * Wire id given to the constructor. getParameter(byte) repeats it in a case label, so both
     * must change together.
     */
    byte id;

    private VaporRentalParameter(byte id){
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    /**
     * Returns the constant for a wire id; for example, 0x37 gives useOff. Ids from 0x42 to 0x6F,
     * and any other unlisted id, return null.
     */
    public static VaporRentalParameter getParameter(byte id) {
        switch (id) {
            case ((byte) 0x31):
                return MaxSp;
            case ((byte) 0x32):
                return maxDt;
            case ((byte) 0x33):
                return Info;
            case ((byte) 0x34):
                return StarT;
            case ((byte) 0x35):
                return Model;
            case ((byte) 0x36):
                return Time;
            case ((byte) 0x37):
                return useOff;
            case ((byte) 0x38):
                return isAuOff;
            case ((byte) 0x39):
                return SaveSta;
            case ((byte) 0x3A):
                return OffWait;
            case ((byte) 0x3B):
                return AllTim;
            case ((byte) 0x3C):
                return UseTim;
            case ((byte) 0x3D):
                return DevData;
            case ((byte) 0x3E):
                return Bett;
            case ((byte) 0x3F):
                return DnUt;
            case ((byte) 0x40):
                return TeUt;
            case ((byte) 0x41):
                return OMDis;
            case ((byte) 0x70):
                return openWifi;
        }
        return null;
    }

	/**
	 * JSON keys of all 18 constants in declaration order. They can be built here because Java
	 * initialises enum constants first.
	 */
	static String[] allValues = {MaxSp.getJsonValueName(),maxDt.getJsonValueName(), Info.getJsonValueName(), StarT.getJsonValueName(),Model.getJsonValueName()
		,Time.getJsonValueName(),useOff.getJsonValueName(),isAuOff.getJsonValueName(),SaveSta.getJsonValueName(),OffWait.getJsonValueName(),AllTim.getJsonValueName(),UseTim.getJsonValueName()
		,DevData.getJsonValueName(),Bett.getJsonValueName(),DnUt.getJsonValueName(),TeUt.getJsonValueName(),OMDis.getJsonValueName(),openWifi.getJsonValueName()};

	/**
	 * Exact, case-sensitive key lookup: "MaxSp" gives MaxSp but "maxSp" gives null, and a null key
	 * throws NullPointerException from the string switch. Note that "maxDt" starts in lowercase
	 * while "MaxSp" does not.
	 */
	public static VaporRentalParameter getParameter(String jsonValueName) {
		switch (jsonValueName) {
			case "MaxSp":
				return MaxSp;
			case "maxDt":
				return maxDt;
			case "Info":
				return Info;
			case "StarT":
				return StarT;
			case "Model":
				return Model;
			case "Time":
				return Time;
			case "useOff":
				return useOff;
			case "isAuOff":
				return isAuOff;
			case "SaveSta":
				return SaveSta;
			case "OffWait":
				return OffWait;
			case "AllTim":
				return AllTim;
			case "UseTim":
				return UseTim;
			case "DevData":
				return DevData;
			case "Bett":
				return Bett;
			case "DnUt":
				return DnUt;
			case "TeUt":
				return TeUt;
			case "OMDis":
				return OMDis;
			case "openWifi":
				return openWifi;
		}
		return null;
	}

	/**
	 * Each case returns the constant's own name, so the result matches name(). The final null is
	 * reached only if a constant is added without a case.
	 */
	public String getJsonValueName() {
		switch (this) {
			case MaxSp :
				return "MaxSp";
			case maxDt:
				return "maxDt";
			case Info :
				return "Info";
			case StarT :
				return "StarT";
			case Model :
				return "Model";
			case Time :
				return "Time";
			case useOff :
				return "useOff";
			case isAuOff :
				return "isAuOff";
			case SaveSta :
				return "SaveSta";
			case OffWait :
				return "OffWait";
			case AllTim :
				return "AllTim";
			case UseTim :
				return "UseTim";
			case DevData :
				return "DevData";
			case Bett :
				return "Bett";
			case DnUt :
				return "DnUt";
			case TeUt :
				return "TeUt";
			case OMDis :
				return "OMDis";
			case openWifi:
				return "openWifi";
		}
		return null;
	}


	/**
	 * Returns a new map on each call with one default per key, and the defaults mix wrapper types.
	 * useOff, isAuOff and SaveSta start as Boolean false; StarT, Time, OffWait, AllTim, UseTim and
	 * DevData start as Integer 0; the rest start as Byte 0. Readers must cast to the matching
	 * wrapper.
	 */
	static Map<String, Object> initMapValues(){
		Map<String, Object> initValuesMap = new HashMap<>();
		initValuesMap.put(MaxSp.getJsonValueName(), (byte)0);
		initValuesMap.put(maxDt.getJsonValueName(), (byte)0);
		initValuesMap.put(Info.getJsonValueName(), (byte)0);
		initValuesMap.put(StarT.getJsonValueName(), 0);
		initValuesMap.put(Model.getJsonValueName(), (byte)0);
		initValuesMap.put(Time.getJsonValueName(), 0);
		initValuesMap.put(useOff.getJsonValueName(), false);
		initValuesMap.put(isAuOff.getJsonValueName(), false);
		initValuesMap.put(SaveSta.getJsonValueName(), false);
		initValuesMap.put(OffWait.getJsonValueName(), 0);
		initValuesMap.put(AllTim.getJsonValueName(), 0);
		initValuesMap.put(UseTim.getJsonValueName(), 0);
		initValuesMap.put(DevData.getJsonValueName(), 0);
		initValuesMap.put(Bett.getJsonValueName(), (byte)0);
		initValuesMap.put(DnUt.getJsonValueName(), (byte)0);
		initValuesMap.put(TeUt.getJsonValueName(), (byte)0);
		initValuesMap.put(OMDis.getJsonValueName(), (byte)0);
		initValuesMap.put(openWifi.getJsonValueName(), (byte)0);
		return initValuesMap;
	}
}
