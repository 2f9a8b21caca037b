/*
 * Callback delivering a success flag and the device's serial number and version strings.
 */
package com.weltadex.appmodel.nodeDevice;

public interface OnGetDeviceInfoListener {
	public void onGetDeviceInfo(boolean issuccess, String SerialNumber, String mcVersion, String hwVersion, String batVersion, String maxPar);
}
