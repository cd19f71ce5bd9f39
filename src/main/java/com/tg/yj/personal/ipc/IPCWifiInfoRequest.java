package com.tg.yj.personal.ipc;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * Gives the camera whose hotspot the phone is on the Wi-Fi network it shall join.
 */
public class IPCWifiInfoRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * Both values are kept as given, unquoted and unchecked; null stays null.
	 */
	private String ssid;
	private String pwd;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
