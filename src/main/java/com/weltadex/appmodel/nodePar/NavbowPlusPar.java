/*
 * Holds the state of one node device as typed public fields and converts it between three forms: a
 * string-keyed map, a compact binary parameter list, and a per-key binary encoding. The map
 * constructor and update copy matching keys into fields, on top of what SystemPar handles.
 * getParameterList decodes a count-prefixed binary run into an ordered map keyed by the same JSON
 * names, and toCollectionParBinary encodes one key and value back to bytes. Each of the 27
 * parameters belongs to one width class (byte, boolean, 32-bit int or 16-bit short), and that
 * class must agree across the fields, the two map readers and both switches, since a mismatch
 * silently drops the value.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.NavbowPlusParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 节点对象参数
 */

public class NavbowPlusPar extends SystemPar {
	/**
	 * Byte-width parameters are filled only from Byte map values. An Integer holding the same
	 * number is ignored by the constructor and update, and rejected by toCollectionParBinary.
	 */
	public byte traverLock;		//排爪锁定
	public byte clean;		//清洁
	/**
	 * Boolean parameters pass through the map as Boolean and through the binary form via
	 * binaryToBool and boolToBinary.
	 */
	public boolean pitch;		//俯仰
	/**
	 * Stored as a 32-bit int and decoded with binaryToInt32, like UseWarningDnpt, GPSNum, Time and
	 * Magd.
	 */
	public int worktimes;		//工作时长
	public byte speedmode;		//运动模式
	public boolean selfCheck;		//自检
	public byte soc;		//剩余电量
	public byte startMode;		//开机类型
	public int UseWarningDnpt;        //使用提醒深度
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
	 * The only 16-bit parameter: it needs a Short in the map, so an Integer value is skipped.
	 */
	public short Sync;
	public byte Tempc;
	public byte Deptc;
	/**
	 * A fault byte followed by five boolean flags; all six get the same map and binary handling as
	 * the other fields of their type.
	 */
	public byte deviceTrouble;                //设备故障
	public boolean overVoltage;
	public boolean underVoltage;
	public boolean overCurrent;
	public boolean overHeated;
	public boolean blockage;

	/**
	 * Leaves every field of this class at the Java default (0 or false) after SystemPar's own
	 * setup.
	 */
	public NavbowPlusPar() {
		super();
	}

	/**
	 * Builds from a map, such as one produced by getParameterList. A field is set only when its
	 * key is present and the value's runtime class is exactly the field's boxed type; otherwise
	 * the field keeps its default. For example, an entry "soc" -> Integer 80 leaves soc at 0. A
	 * key present with a null value also fails the instanceof test and is skipped. Keys this class
	 * does not know are ignored here and left to SystemPar.
	 */
	public NavbowPlusPar(Map<String, Object> par) {
		super(par);
		// Each block repeats getJsonValueName and par.get for one field. The blocks can be
		// reordered freely because each one touches a different field.
		if (par.containsKey(NavbowPlusParameter.traverLock.getJsonValueName()))
			this.traverLock = (par.get(NavbowPlusParameter.traverLock.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.traverLock.getJsonValueName()) : this.traverLock;
		if (par.containsKey(NavbowPlusParameter.clean.getJsonValueName()))
			this.clean = (par.get(NavbowPlusParameter.clean.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.clean.getJsonValueName()) : this.clean;
if (par.containsKey(NavbowPlusParameter.pitch.getJsonValueName()))
			this.pitch = (par.get(NavbowPlusParameter.pitch.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.pitch.getJsonValueName()) : this.pitch;
if (par.containsKey(NavbowPlusParameter.worktimes.getJsonValueName()))
			this.worktimes = (par.get(NavbowPlusParameter.worktimes.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.worktimes.getJsonValueName()) : this.worktimes;
if (par.containsKey(NavbowPlusParameter.speedmode.getJsonValueName()))
			this.speedmode = (par.get(NavbowPlusParameter.speedmode.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.speedmode.getJsonValueName()) : this.speedmode;
if (par.containsKey(NavbowPlusParameter.selfCheck.getJsonValueName()))
			this.selfCheck = (par.get(NavbowPlusParameter.selfCheck.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.selfCheck.getJsonValueName()) : this.selfCheck;
if (par.containsKey(NavbowPlusParameter.soc.getJsonValueName()))
			this.soc = (par.get(NavbowPlusParameter.soc.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.soc.getJsonValueName()) : this.soc;
		if (par.containsKey(NavbowPlusParameter.startMode.getJsonValueName()))
			this.startMode = (par.get(NavbowPlusParameter.startMode.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.startMode.getJsonValueName()) : this.startMode;
		if (par.containsKey(NavbowPlusParameter.UseWarningDnpt.getJsonValueName()))
			this.UseWarningDnpt = (par.get(NavbowPlusParameter.UseWarningDnpt.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.UseWarningDnpt.getJsonValueName()) : this.UseWarningDnpt;
		if (par.containsKey(NavbowPlusParameter.GPSNum.getJsonValueName()))
			this.GPSNum = (par.get(NavbowPlusParameter.GPSNum.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.GPSNum.getJsonValueName()) : this.GPSNum;
		if (par.containsKey(NavbowPlusParameter.Time.getJsonValueName()))
			this.Time = (par.get(NavbowPlusParameter.Time.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.Time.getJsonValueName()) : this.Time;
		if (par.containsKey(NavbowPlusParameter.CalibMag.getJsonValueName()))
			this.CalibMag = (par.get(NavbowPlusParameter.CalibMag.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.CalibMag.getJsonValueName()) : this.CalibMag;
		if (par.containsKey(NavbowPlusParameter.CalibGyr.getJsonValueName()))
			this.CalibGyr = (par.get(NavbowPlusParameter.CalibGyr.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.CalibGyr.getJsonValueName()) : this.CalibGyr;
		if (par.containsKey(NavbowPlusParameter.Trub.getJsonValueName()))
			this.Trub = (par.get(NavbowPlusParameter.Trub.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Trub.getJsonValueName()) : this.Trub;
		if (par.containsKey(NavbowPlusParameter.Depm.getJsonValueName()))
			this.Depm = (par.get(NavbowPlusParameter.Depm.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Depm.getJsonValueName()) : this.Depm;
		if (par.containsKey(NavbowPlusParameter.Watm.getJsonValueName()))
			this.Watm = (par.get(NavbowPlusParameter.Watm.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Watm.getJsonValueName()) : this.Watm;
		if (par.containsKey(NavbowPlusParameter.Magd.getJsonValueName()))
			this.Magd = (par.get(NavbowPlusParameter.Magd.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.Magd.getJsonValueName()) : this.Magd;
		if (par.containsKey(NavbowPlusParameter.Posz.getJsonValueName()))
			this.Posz = (par.get(NavbowPlusParameter.Posz.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Posz.getJsonValueName()) : this.Posz;
		if (par.containsKey(NavbowPlusParameter.Sync.getJsonValueName()))
			this.Sync = (par.get(NavbowPlusParameter.Sync.getJsonValueName()) instanceof Short) ? (Short) par.get(NavbowPlusParameter.Sync.getJsonValueName()) : this.Sync;
		if (par.containsKey(NavbowPlusParameter.Tempc.getJsonValueName()))
			this.Tempc = (par.get(NavbowPlusParameter.Tempc.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Tempc.getJsonValueName()) : this.Tempc;
		if (par.containsKey(NavbowPlusParameter.Deptc.getJsonValueName()))
			this.Deptc = (par.get(NavbowPlusParameter.Deptc.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Deptc.getJsonValueName()) : this.Deptc;
		if (par.containsKey(NavbowPlusParameter.deviceTrouble.getJsonValueName()))
			this.deviceTrouble = (par.get(NavbowPlusParameter.deviceTrouble.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.deviceTrouble.getJsonValueName()) : this.deviceTrouble;
		if (par.containsKey(NavbowPlusParameter.overVoltage.getJsonValueName()))
			this.overVoltage = (par.get(NavbowPlusParameter.overVoltage.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.overVoltage.getJsonValueName()) : this.overVoltage;
		if (par.containsKey(NavbowPlusParameter.underVoltage.getJsonValueName()))
			this.underVoltage = (par.get(NavbowPlusParameter.underVoltage.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.underVoltage.getJsonValueName()) : this.underVoltage;
		if (par.containsKey(NavbowPlusParameter.overCurrent.getJsonValueName()))
			this.overCurrent = (par.get(NavbowPlusParameter.overCurrent.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.overCurrent.getJsonValueName()) : this.overCurrent;
		if (par.containsKey(NavbowPlusParameter.overHeated.getJsonValueName()))
			this.overHeated = (par.get(NavbowPlusParameter.overHeated.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.overHeated.getJsonValueName()) : this.overHeated;
		if (par.containsKey(NavbowPlusParameter.blockage.getJsonValueName()))
			this.blockage = (par.get(NavbowPlusParameter.blockage.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.blockage.getJsonValueName()) : this.blockage;
	}

	/**
	 * Applies a partial change: fields whose keys are missing, or whose values have the wrong
	 * boxed type, keep their current value rather than resetting. For example, with pitch already
	 * true, an update holding only "soc" -> (byte)50 sets soc to 50 and leaves pitch true.
	 */
	@Override
	public void update(Map<String, Object> par) {
		// SystemPar's fields are updated first. The blocks below then handle this class's keys
		// under the same rules as the map constructor.
		super.update(par);
		if (par.containsKey(NavbowPlusParameter.traverLock.getJsonValueName()))
			this.traverLock = (par.get(NavbowPlusParameter.traverLock.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.traverLock.getJsonValueName()) : this.traverLock;
		if (par.containsKey(NavbowPlusParameter.clean.getJsonValueName()))
			this.clean = (par.get(NavbowPlusParameter.clean.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.clean.getJsonValueName()) : this.clean;
		if (par.containsKey(NavbowPlusParameter.pitch.getJsonValueName()))
			this.pitch = (par.get(NavbowPlusParameter.pitch.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.pitch.getJsonValueName()) : this.pitch;
		if (par.containsKey(NavbowPlusParameter.worktimes.getJsonValueName()))
			this.worktimes = (par.get(NavbowPlusParameter.worktimes.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.worktimes.getJsonValueName()) : this.worktimes;
		if (par.containsKey(NavbowPlusParameter.speedmode.getJsonValueName()))
			this.speedmode = (par.get(NavbowPlusParameter.speedmode.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.speedmode.getJsonValueName()) : this.speedmode;
		if (par.containsKey(NavbowPlusParameter.selfCheck.getJsonValueName()))
			this.selfCheck = (par.get(NavbowPlusParameter.selfCheck.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.selfCheck.getJsonValueName()) : this.selfCheck;
		if (par.containsKey(NavbowPlusParameter.soc.getJsonValueName()))
			this.soc = (par.get(NavbowPlusParameter.soc.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.soc.getJsonValueName()) : this.soc;
		if (par.containsKey(NavbowPlusParameter.startMode.getJsonValueName()))
			this.startMode = (par.get(NavbowPlusParameter.startMode.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.startMode.getJsonValueName()) : this.startMode;
		if (par.containsKey(NavbowPlusParameter.UseWarningDnpt.getJsonValueName()))
			this.UseWarningDnpt = (par.get(NavbowPlusParameter.UseWarningDnpt.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.UseWarningDnpt.getJsonValueName()) : this.UseWarningDnpt;
		if (par.containsKey(NavbowPlusParameter.GPSNum.getJsonValueName()))
			this.GPSNum = (par.get(NavbowPlusParameter.GPSNum.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.GPSNum.getJsonValueName()) : this.GPSNum;
		if (par.containsKey(NavbowPlusParameter.Time.getJsonValueName()))
			this.Time = (par.get(NavbowPlusParameter.Time.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.Time.getJsonValueName()) : this.Time;
		if (par.containsKey(NavbowPlusParameter.CalibMag.getJsonValueName()))
			this.CalibMag = (par.get(NavbowPlusParameter.CalibMag.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.CalibMag.getJsonValueName()) : this.CalibMag;
		if (par.containsKey(NavbowPlusParameter.CalibGyr.getJsonValueName()))
			this.CalibGyr = (par.get(NavbowPlusParameter.CalibGyr.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.CalibGyr.getJsonValueName()) : this.CalibGyr;
		if (par.containsKey(NavbowPlusParameter.Trub.getJsonValueName()))
			this.Trub = (par.get(NavbowPlusParameter.Trub.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Trub.getJsonValueName()) : this.Trub;
		if (par.containsKey(NavbowPlusParameter.Depm.getJsonValueName()))
			this.Depm = (par.get(NavbowPlusParameter.Depm.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Depm.getJsonValueName()) : this.Depm;
		if (par.containsKey(NavbowPlusParameter.Watm.getJsonValueName()))
			this.Watm = (par.get(NavbowPlusParameter.Watm.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Watm.getJsonValueName()) : this.Watm;
		if (par.containsKey(NavbowPlusParameter.Magd.getJsonValueName()))
			this.Magd = (par.get(NavbowPlusParameter.Magd.getJsonValueName()) instanceof Integer) ? (Integer) par.get(NavbowPlusParameter.Magd.getJsonValueName()) : this.Magd;
		if (par.containsKey(NavbowPlusParameter.Posz.getJsonValueName()))
			this.Posz = (par.get(NavbowPlusParameter.Posz.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Posz.getJsonValueName()) : this.Posz;
		if (par.containsKey(NavbowPlusParameter.Sync.getJsonValueName()))
			this.Sync = (par.get(NavbowPlusParameter.Sync.getJsonValueName()) instanceof Short) ? (Short) par.get(NavbowPlusParameter.Sync.getJsonValueName()) : this.Sync;
		if (par.containsKey(NavbowPlusParameter.Tempc.getJsonValueName()))
			this.Tempc = (par.get(NavbowPlusParameter.Tempc.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Tempc.getJsonValueName()) : this.Tempc;
		if (par.containsKey(NavbowPlusParameter.Deptc.getJsonValueName()))
			this.Deptc = (par.get(NavbowPlusParameter.Deptc.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.Deptc.getJsonValueName()) : this.Deptc;
		if (par.containsKey(NavbowPlusParameter.deviceTrouble.getJsonValueName()))
			this.deviceTrouble = (par.get(NavbowPlusParameter.deviceTrouble.getJsonValueName()) instanceof Byte) ? (Byte) par.get(NavbowPlusParameter.deviceTrouble.getJsonValueName()) : this.deviceTrouble;
		if (par.containsKey(NavbowPlusParameter.overVoltage.getJsonValueName()))
			this.overVoltage = (par.get(NavbowPlusParameter.overVoltage.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.overVoltage.getJsonValueName()) : this.overVoltage;
		if (par.containsKey(NavbowPlusParameter.underVoltage.getJsonValueName()))
			this.underVoltage = (par.get(NavbowPlusParameter.underVoltage.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.underVoltage.getJsonValueName()) : this.underVoltage;
		if (par.containsKey(NavbowPlusParameter.overCurrent.getJsonValueName()))
			this.overCurrent = (par.get(NavbowPlusParameter.overCurrent.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.overCurrent.getJsonValueName()) : this.overCurrent;
		if (par.containsKey(NavbowPlusParameter.overHeated.getJsonValueName()))
			this.overHeated = (par.get(NavbowPlusParameter.overHeated.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.overHeated.getJsonValueName()) : this.overHeated;
		if (par.containsKey(NavbowPlusParameter.blockage.getJsonValueName()))
			this.blockage = (par.get(NavbowPlusParameter.blockage.getJsonValueName()) instanceof Boolean) ? (Boolean) par.get(NavbowPlusParameter.blockage.getJsonValueName()) : this.blockage;
	}


	/**
	 * Decodes a parameter list that starts at startIndex: one unsigned count byte, then that many
	 * entries, each starting with a type byte that NavbowPlusParameter maps to a parameter. On
	 * success it returns the ordered map and the index just past the last entry. On any decode
	 * failure it returns with nextPointer still at startIndex and collectionPar left as the new
	 * ParameterListInfo has it, so no parameters count as consumed.
	 */
	@Override
	public ParameterListInfo getParameterList(byte[] parBinary, int startIndex) {
		ParameterListInfo result = new ParameterListInfo();
		int nextIndex = startIndex;
		// Set before any parsing so that every early return reports no progress.
		result.nextPointer = nextIndex;
		LinkedHashMap<String, Object> mapValue = new LinkedHashMap<String, Object>();
		// Masking makes the count unsigned, so a count byte of 0x80 means 128 entries, not -128.
		// startIndex must lie inside parBinary, or this read throws.
		int mapNum = parBinary[nextIndex] & 0xFF;
		// A count of zero returns without setting collectionPar, and nextPointer stays at
		// startIndex, so the count byte itself is not counted as consumed.
		if (mapNum > 0) {
			// Steps past the count byte so that nextIndex points at the first entry's type byte.
			nextIndex++;
			for (int index = 0; index < mapNum; index++) {
				// If the data ends before mapNum entries are read, the remaining iterations do
				// nothing. The entries read so far are still returned as a success.
				if (nextIndex < parBinary.length) {
					// An unknown type byte aborts the whole list rather than skipping one entry.
					// Its value width is unknown, so the entries after it could not be located.
					NavbowPlusParameter parameterType = NavbowPlusParameter.getParameter(parBinary[nextIndex]);
					if (parameterType == null) {
						Log.e("Json -> Mode Error", "PhoneShell" + " 二进制转换Parameter失败");
						return result;
					}
					NodeParConversionResults oneParResult = null;
					switch (parameterType) {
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
						case Depm:
						case speedmode:
						case Posz:
						case deviceTrouble:
							// The converter is handed the index of the type byte itself. The
							// stopIndex it returns, applied after the switch, is where the next
							// entry begins.
							oneParResult = NodeBinaryParUtils.binaryToByte(parBinary, nextIndex);
							if (oneParResult != null) {
								mapValue.put(parameterType.getJsonValueName(), oneParResult.byteValue);
							} else {
								return result;
							}
							break;
						case pitch:
						case selfCheck:
						case overVoltage:
						case underVoltage:
						case overCurrent:
						case overHeated:
						case blockage:
							oneParResult = NodeBinaryParUtils.binaryToBool(parBinary, nextIndex);
							if (oneParResult != null) {
								mapValue.put(parameterType.getJsonValueName(), oneParResult.boolValue);
							} else {
								return result;
							}
							break;
						case UseWarningDnpt:
						case GPSNum:
						case Time:
						case Magd:
						case worktimes:
							// Five parameters share the 32-bit conversion. Adding a parameter to
							// one group here also needs the same group in toCollectionParBinary
							// and the matching cast in the constructor and update.
							oneParResult = NodeBinaryParUtils.binaryToInt32(parBinary, nextIndex);
							if (oneParResult != null) {
								mapValue.put(parameterType.getJsonValueName(), oneParResult.int32Value);
							} else {
								return result;
							}
							break;
						case Sync:
							oneParResult = NodeBinaryParUtils.binaryToInt16(parBinary, nextIndex);
							if (oneParResult != null) {
								mapValue.put(parameterType.getJsonValueName(), oneParResult.int16Value);
							} else {
								return result;
							}
							break;
					}
					// Each case above already returns when its conversion fails, so a null here
					// means the parameter type matched none of the cases.
					if (oneParResult == null) {
						return result;
					}
					// Advancing by the converter's stopIndex, not by a fixed width, lets entries
					// of different sizes sit back to back, such as a byte entry followed by an
					// int32 entry.
					nextIndex = oneParResult.stopIndex;
				}
			}
			// Reached only when no attempted entry failed to decode. Keys keep wire order because
			// the map is a LinkedHashMap.
			result.nextPointer = nextIndex;
			result.collectionPar = mapValue;
		}
		return result;
	}


	/**
	 * Encodes one parameter for a binary collection. The key must be a known JSON name, and the
	 * value's boxed type must match the parameter's width class; otherwise the method returns
	 * null, including for a null value. For example, "Sync" with Short 7 goes through
	 * int16ToBinary, while "Sync" with Integer 7 returns null.
	 */
	@Override
	public ArrayList<Byte> toCollectionParBinary(String key, Object value) {
		ArrayList<Byte> binaryPar = new ArrayList<>();
		// Looks the parameter up by its JSON name, whereas getParameterList looks parameters up by
		// their type byte.
		NavbowPlusParameter parameter = NavbowPlusParameter.getParameter(key);
		if (parameter == null) {
			return null;
		}

		// The case groups match those in getParameterList, so each parameter is encoded and
		// decoded with the same width.
		switch (parameter) {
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
			case Depm:
			case speedmode:
			case Posz:
			case deviceTrouble:
				if (value instanceof Byte) {
					binaryPar.addAll(NodeBinaryParUtils.byteToBinary((Byte) value));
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
				if (value instanceof Boolean) {
					binaryPar.addAll(NodeBinaryParUtils.boolToBinary((Boolean) value));
				} else {
					return null;
				}
				break;
			case UseWarningDnpt:
			case GPSNum:
			case Time:
			case Magd:
			case worktimes:
				if (value instanceof Integer) {
					binaryPar.addAll(NodeBinaryParUtils.int32ToBinary((Integer) value));
				} else {
					return null;
				}
				break;
			case Sync:
				if (value instanceof Short) {
					binaryPar.addAll(NodeBinaryParUtils.int16ToBinary((Short) value));
				} else {
					return null;
				}
				break;
		}
		// Returns a new list filled only with the selected converter's output.
		return binaryPar;
	}


}
