// Plain stand-in for the HiveView device SDK, which no registry serves: a device only on HiveView hardware.
package com.hiveview.devicesinfo.devices;

import android.os.Build;

public class DeviceFactory {

	private static final DeviceFactory INSTANCE = new DeviceFactory();

	public static DeviceFactory getInstance() {
		return INSTANCE;
	}

	/** The device when the manufacturer is HiveView, else null. */
	public Device getDevice() {
		return "hiveview".equalsIgnoreCase(Build.MANUFACTURER) ? new Device() : null;
	}
}
