/*
 * Login parameters for a device: IP, port, user, password, a long node ID, login type and channel.
 * Each field is private with a getter and a setter.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceLoginRequest extends BaseRequest{
	/** 登录的设备IP地址 */
	private String deviceIP;
	/** 登录的设备端口 */
	private int devicePort;
	/** 登录设备用户 */
	private String user;
	/** 登录设备密码 */
	private String pwd;
	/** 登录的设备序列号 */
	private long nodeID;
	/** 登录方式 */
	private int loginType;
	/** 通道号 */
	private int channal;
	
	/**
	 * Returns a fixed long, but the class declares no serialVersionUID field. Serialization
	 * therefore uses the computed default, not this value.
	 */
	public static long getSerialversionuid() {
		return -594633852695081190L;
	}
	public int getChannal() {
		return channal;
	}
	public String getDeviceIP() {
		return deviceIP;
	}
	public int getDevicePort() {
		return devicePort;
	}
	public int getLoginType() {
		return loginType;
	}
	public long getNodeID() {
		return nodeID;
	}
	public String getPwd() {
		return pwd;
	}
	public String getUser() {
		return user;
	}
	public void setChannal(int channal) {
		this.channal = channal;
	}
	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}
	public void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public void setNodeID(long nodeID) {
		this.nodeID = nodeID;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setUser(String user) {
		this.user = user;
	}
}
