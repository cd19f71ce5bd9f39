package com.tg.yj.personal.activity;

/**
 * Keys shared between screens.
 */
public class AppConfig {
	/** Extra holding the serial (device name) of a device found on the LAN. */
	public static final String KEY_DEVICE_SERIAL_NAME = "device_serial_name";
}
