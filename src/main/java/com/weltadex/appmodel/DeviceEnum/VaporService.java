/*
 * Maps three service commands to byte ids 0x40 to 0x42, with lookup by id or by a name equal to
 * the constant's own. Unknown ids or names return null, and a null name throws
 * NullPointerException.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum VaporService {

	SetRepTim		((byte)0x40),
	GetDtrbList 	((byte)0x41),
	Calibration		((byte)0x42)
	;

	byte id;

	private VaporService(byte id){
		this.id = id;
	}

	byte getID() {
		return id;
	}

	public static VaporService getParameter(byte id) {
		switch (id) {
			case ((byte) 0x40):
				return SetRepTim;
			case ((byte) 0x41):
				return GetDtrbList;
			case ((byte) 0x42):
				return Calibration;
		}
		return null;
	}

	public static VaporService getParameter(String jsonValueName) {
		switch (jsonValueName) {
			case "SetRepTim":
				return SetRepTim;
			case "Calibration":
				return Calibration;
			case "GetDtrbList":
				return GetDtrbList;
		}
		return null;
	}
}
