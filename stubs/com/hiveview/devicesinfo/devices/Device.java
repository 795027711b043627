// Plain stand-in for the HiveView device SDK, which no registry serves: the box's serial and model as sn and code.
package com.hiveview.devicesinfo.devices;

import android.content.Context;
import android.os.Build;

public class Device {

	private String sn = "";
	private String deviceCode = "";

	@SuppressWarnings("deprecation")
	public void initDeviceInfo(Context context) {
		sn = Build.SERIAL;
		deviceCode = Build.MODEL;
	}

	public String getSN() {
		return sn;
	}

	public String getDeviceCode() {
		return deviceCode;
	}
}
