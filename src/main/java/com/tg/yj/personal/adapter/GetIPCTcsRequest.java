package com.tg.yj.personal.adapter;

/**
 * Asks the platform for the address of the camera's transfer server (TCS).
 */
public class GetIPCTcsRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/** platform address */
	private String ipAddr;
	/** 1 when ipAddr is a host name */
	private int isHostName;
	/**
	 * Port on the platform at ipAddr; the two are used together.
	 */
	private int port;
	/**
	 * Credentials are carried as set; nothing here encodes them.
	 */
	private String userName;
	private String passWord;
	/** client version */
	private String version;

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public int getIsHostName() {
		return isHostName;
	}

	public void setIsHostName(int isHostName) {
		this.isHostName = isHostName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
