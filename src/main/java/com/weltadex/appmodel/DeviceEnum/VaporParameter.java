/*
 * Maps each device parameter to a one-byte wire id and a short JSON key, and supplies a default
 * value for each key. A received byte id becomes a constant through getParameter(byte), the
 * constant becomes its key through getJsonValueName, and a key becomes a constant again through
 * getParameter(String). For the lookups to round-trip, all three switches must list the same 32
 * constants. allValues holds every key, and initMapValues builds a new key-to-default map on each
 * call, with value types (Byte, Integer or Boolean) that differ by key.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Ids fall in three bands: 0x31 to 0x46, 0x60 to 0x65 and 0x70 to 0x73. All are below 0x80, so the
 * (byte) casts keep every id positive.
 */
public enum VaporParameter {
	traverLock   		((byte)0x31),	//Lock	Analog:锁牵引0关闭 1打开	数字：锁牵引0关闭 1打开
	clean		   		((byte)0x32),	//Clen	判断是否正在清洁 0,未清洁  1,清洁中  每1 S 发送一次
	pitch  				((byte)0x33),	//Vibt	TRUE倾斜 FALSE 水平 Tof 测试设备姿态  每1 S 发送一次
	worktimes		 	((byte)0x34),	//Wktm	系统工作时间  每1 S 发送一次
	speedmode 			((byte)0x35),	//Spdm	速度（0 自动） 每1 S 发送一次
	selfCheck			((byte)0x36),	//Chck	自检 (0、未自检 1、自检进行中)   每1 S 发送一次   FALSE--> 自检关闭打开  TRUE--> 自检正在进行
	soc  				((byte)0x37),	//Soc	电池电量  每1S 发送一次
	startMode			((byte)0x38),	//Stmd	启动模式 0--》虚拟摇杆模式  1--》手机遥控模式（陀螺仪）
	UseWarningDnpt		((byte)0x39),	//UWDt	使用警告深度  0-50bar  10-100 abr(设备本身发送的比代码显示的小)  默认100bar
	GPSNum		 		((byte)0x3A),	//GPSN
	Time				((byte)0x3B),	//Time	设备系统时间 UTC时间
	CalibMag	 		((byte)0x3C),	//Calm	磁力校准
	CalibGyr			((byte)0x3D),	//Calg	陀螺仪校准
	Trub	 			((byte)0x3E),	//Trub	设备状态   0: 正常，1: pitch 角度异常，2: 5V超过14.5V持续5S ，3: 电池压低于22.2V持续5秒，4: SPD1超过24A持续5S，5: SPD2超过24A持续5S，6: 以上都有 每1S发送一次 只做声音，详细问题还是跳转到详情页面显示
	Depm	 			((byte)0x3F),	//Depm	瞬间深度
	Watm	 			((byte)0x40),	//Watm	 防水
	Magd				((byte)0x41),	//Magd	磁航向
	Posz				((byte)0x42),	//Posz	GPS返航 0常规 1，信号弱 2，信号强 这一项只在收到时修改
	Sync				((byte)0x43),	//Sync	是否自动刷机
	Tempc				((byte)0x44),	//Tempc	设备温度
	Deptc				((byte)0x45),	//Deptc	目标深度设置完成
	CalibDepth			((byte)0x46),	//Cald	深度校准
	deviceTrouble		((byte)0x60),	//Dtrb	设备状态   0: 正常， 1, 4G连接异常，2，深度传感器异常 3，航向传感器异常， 4，灯光系统出现故障 每1S发送一次 只做声音，详细问题还是跳转到详情页面显示
	overVoltage			((byte)0x61),	//Ovvl	电压过高
	underVoltage		((byte)0x62),	//Udvl	电压过低
	overCurrent 		((byte)0x63),	//Ovcu	电流过载
	overHeated 			((byte)0x64),	//Ovht	发热
	blockage 			((byte)0x65),	//Bkag	堵转
	openWifi			((byte)0x70),	//openWifi	Wifi是否打开
	depthRate			((byte)0x71),	//depthRate 警告深度
	runTime				((byte)0x72),	//runTime 累计开工作时间
	firstBoot			((byte)0x73),	//firstBoot 首次开机
	;

	/**
	 * Wire id of the parameter, set once by the constructor and returned by getId.
	 * getParameter(byte) repeats these values in its case labels, so changing an id here means
	 * changing the matching case as well.
	 */
	byte id;

	private VaporParameter(byte id){
		this.id = id;
	}

	public byte getId() {
		return id;
	}

	/**
	 * Looks up a constant by wire id through an explicit switch; for example, 0x3E returns Trub.
	 * Any id outside the listed cases, such as 0x47 or 0x66, falls through to null, so callers
	 * must check the result.
	 */
	public static VaporParameter getParameter(byte id) {
		switch (id) {
			case ((byte) 0x31):
				return traverLock;
			case ((byte) 0x32):
				return clean;
			case ((byte) 0x33):
				return pitch;
			case ((byte) 0x34):
				return worktimes;
			case ((byte) 0x35):
				return speedmode;
			case ((byte) 0x36):
				return selfCheck;
			case ((byte) 0x37):
				return soc;
			case ((byte) 0x38):
				return startMode;
			case ((byte) 0x39):
				return UseWarningDnpt;
			case ((byte) 0x3A):
				return GPSNum;
			case ((byte) 0x3B):
				return Time;

			case ((byte) 0x3C):
				return CalibMag;
			case ((byte) 0x3D):
				return CalibGyr;
			case ((byte) 0x3E):
				return Trub;
			case ((byte) 0x3F):
				return Depm;
			case ((byte) 0x40):
				return Watm;
			case ((byte) 0x41):
				return Magd;
			case ((byte) 0x42):
				return Posz;
			case ((byte) 0x43):
				return Sync;
			case ((byte) 0x44):
				return Tempc;
			case ((byte) 0x45):
				return Deptc;
			case ((byte) 0x46):
				return CalibDepth;


			case ((byte) 0x60):
				return deviceTrouble;
			case ((byte) 0x61):
				return overVoltage;
			case ((byte) 0x62):
				return underVoltage;
			case ((byte) 0x63):
				return overCurrent;
			case ((byte) 0x64):
				return overHeated;
			case ((byte) 0x65):
				return blockage;

			case ((byte) 0x70):
				return openWifi;
			case ((byte) 0x71):
				return depthRate;
			case ((byte) 0x72):
				return runTime;
			case ((byte) 0x73):
				return firstBoot;
		}
		return null;
	}

	/**
	 * Holds the JSON key of each of the 32 constants. The order mostly follows declaration, but
	 * CalibDepth sits after openWifi. getJsonValueName can be called here because Java initialises
	 * enum constants before any later static field.
	 */
	static String[] allValues = {traverLock.getJsonValueName(), clean.getJsonValueName(), pitch.getJsonValueName(), worktimes.getJsonValueName(), speedmode.getJsonValueName(), selfCheck.getJsonValueName(), soc.getJsonValueName(), startMode.getJsonValueName(),
            UseWarningDnpt.getJsonValueName(), GPSNum.getJsonValueName(), Time.getJsonValueName(), CalibMag.getJsonValueName(), CalibGyr.getJsonValueName(), Trub.getJsonValueName(), Depm.getJsonValueName(), Watm.getJsonValueName(), Magd.getJsonValueName(), Posz.getJsonValueName(), Sync.getJsonValueName(),
            Tempc.getJsonValueName(), Deptc.getJsonValueName(), deviceTrouble.getJsonValueName(), overVoltage.getJsonValueName(), underVoltage.getJsonValueName(), overCurrent.getJsonValueName(), overHeated.getJsonValueName(), blockage.getJsonValueName(),
							openWifi.getJsonValueName(), CalibDepth.getJsonValueName(), depthRate.getJsonValueName(), runTime.getJsonValueName(), firstBoot.getJsonValueName()};

	/**
	 * Reverse of getJsonValueName. Matching is exact and case-sensitive, so "Lock" gives
	 * traverLock while "lock" gives null. A null argument makes the string switch throw
	 * NullPointerException rather than return null.
	 */
	public static VaporParameter getParameter(String jsonValueName) {
		switch (jsonValueName) {
			case "Lock":
				return traverLock;
			case "Clen":
				return clean;
			case "Vibt":
				return pitch;
			case "Wktm":
				return worktimes;
			case "Spdm":
				return speedmode;
			case "Chck":
				return selfCheck;
			case "Soc":
				return soc;
			case "Stmd":
				return startMode;
			case "UWDt":
				return UseWarningDnpt;
			case "GPSN":
				return GPSNum;
			// The key "Time" is also used by VaporRentalParameter.Time, so a key alone does not
			// show which enum it belongs to.
			case "Time":
				return Time;
			case "Calm":
				return CalibMag;
			case "Calg":
				return CalibGyr;
			case "Trub":
				return Trub;
			case "Depm":
				return Depm;
			case "Watm":
				return Watm;
			case "Magd":
				return Magd;
			case "Posz":
				return Posz;
			case "Sync":
				return Sync;
			case "Tempc":
				return Tempc;
			case "Deptc":
				return Deptc;

			case "Dtrb":
				return deviceTrouble;
			case "Ovvl":
				return overVoltage;
			case "Udvl":
				return underVoltage;
			case "Ovcu":
				return overCurrent;
			case "Ovht":
				return overHeated;
			case "Bkag":
				return blockage;
			case "openWifi":
				return openWifi;
			case "Cald":
				return CalibDepth;
			case "depthRate":
				return depthRate;
			case "runTime":
				return runTime;
			case "firstBoot":
				return firstBoot;
		}
		return null;
	}

	/**
	 * Returns the key used in JSON for this constant, which often differs from the constant name
	 * (pitch gives "Vibt", CalibDepth gives "Cald"). A few keys, such as "openWifi" and "runTime",
	 * equal the constant name.
	 */
	public String getJsonValueName() {
		switch (this) {
			case traverLock:
				return "Lock";
			case clean:
				return "Clen";
			case pitch:
				return "Vibt";
			case worktimes:
				return "Wktm";
			case speedmode:
				return "Spdm";
			case selfCheck:
				return "Chck";
			case soc:
				return "Soc";
			case startMode:
				return "Stmd";
			case UseWarningDnpt:
				return "UWDt";
			case GPSNum:
				return "GPSN";
			case Time:
				return "Time";
			case CalibMag:
				return "Calm";
			case CalibGyr:
				return "Calg";
			case Trub:
				return "Trub";
			case Depm:
				return "Depm";
			case Watm:
				return "Watm";
			case Magd:
				return "Magd";
			case Posz:
				return "Posz";
			case Sync:
				return "Sync";
			case Tempc:
				return "Tempc";
			case Deptc:
				return "Deptc";
			case deviceTrouble:
				return "Dtrb";
			case overVoltage:
				return "Ovvl";
			case underVoltage:
				return "Udvl";
			case overCurrent:
				return "Ovcu";
			case overHeated:
				return "Ovht";
			case blockage:
				return "Bkag";
			case openWifi:
				return "openWifi";
			case depthRate:
				return "depthRate";
			case CalibDepth:
				return "Cald";
			case runTime:
				return "runTime";
			case firstBoot:
				return "firstBoot";
		}
		// Reached only if a constant has no case above; each of the 32 currently has one.
		return null;
	}

	/**
	 * Builds a new HashMap on each call, so changing one returned map does not affect the next.
	 * Each value is boxed by its literal: (byte)0 becomes Byte, 0 becomes Integer and false
	 * becomes Boolean. A reader must cast to the same wrapper, since Byte 0 does not equal Integer
	 * 0.
	 */
	static Map<String, Object> initMapValues(){
		Map<String, Object> initValuesMap = new HashMap<>();
		initValuesMap.put(traverLock.getJsonValueName(), (byte)0);
		initValuesMap.put(clean.getJsonValueName(), (byte)0);
		initValuesMap.put(pitch.getJsonValueName(), false);
		initValuesMap.put(worktimes.getJsonValueName(), 0);
		initValuesMap.put(speedmode.getJsonValueName(), 0);
		initValuesMap.put(selfCheck.getJsonValueName(), false);
		initValuesMap.put(soc.getJsonValueName(), 0);
		initValuesMap.put(startMode.getJsonValueName(), 0);
		initValuesMap.put(UseWarningDnpt.getJsonValueName(), 0);
		initValuesMap.put(GPSNum.getJsonValueName(), 0);
		initValuesMap.put(Time.getJsonValueName(), 0);
		initValuesMap.put(CalibMag.getJsonValueName(), (byte)0);
		initValuesMap.put(CalibGyr.getJsonValueName(), (byte)0);
		initValuesMap.put(Trub.getJsonValueName(), (byte)0);
		initValuesMap.put(Depm.getJsonValueName(), 0);
		initValuesMap.put(Watm.getJsonValueName(), (byte)0);
		initValuesMap.put(Magd.getJsonValueName(), 0);
		initValuesMap.put(Posz.getJsonValueName(), (byte)0);
		initValuesMap.put(Sync.getJsonValueName(), (byte)0);
		initValuesMap.put(Tempc.getJsonValueName(), (byte)0);
		initValuesMap.put(Deptc.getJsonValueName(), (byte)0);

		// deviceTrouble defaults to Integer 0 while Trub, another status code, defaults to Byte 0,
		// so the two need different casts when read.
		initValuesMap.put(deviceTrouble.getJsonValueName(), 0);
		initValuesMap.put(overVoltage.getJsonValueName(), false);
		initValuesMap.put(underVoltage.getJsonValueName(), false);
		initValuesMap.put(overCurrent.getJsonValueName(), false);
		initValuesMap.put(overHeated.getJsonValueName(), false);
		initValuesMap.put(blockage.getJsonValueName(), false);

		initValuesMap.put(openWifi.getJsonValueName(), (byte)0);
		initValuesMap.put(CalibDepth.getJsonValueName(), (byte)0);
		initValuesMap.put(depthRate.getJsonValueName(), 0);
		initValuesMap.put(runTime.getJsonValueName(), 0);
		initValuesMap.put(firstBoot.getJsonValueName(),0);
		return initValuesMap;
	}
}
