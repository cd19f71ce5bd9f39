/*
 * Request data sent on top of BaseRequest: the camera's address and port, plus the name and
 * password of the network to join, each only stored and returned by its setter and getter.
 */
package com.tg.yj.personal.adapter;

/**
 * Gives a camera (at ipaddr:port) the Wi-Fi network it shall join.
 */
public class WifiInfoRequest extends BaseRequest {
	/**
	 * Fixed serialization version, kept because BaseRequest objects are Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String ipaddr;
	private int port;
	private String SSID;
	private String PWD;

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public String getPWD() {
		return PWD;
	}

	public void setPWD(String PWD) {
		this.PWD = PWD;
	}
}
