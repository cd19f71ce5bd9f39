/*
 * Carries the same user name, password and long device id as DeviceMutiNerworkGettingRequest, plus
 * setconfig and dwCommand, each with a getter and setter.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceMutiNerworkSettingRequest extends  BaseRequest {
	private String userName;//用户名
	private String password;//密码
	private long deviceid;//设备ID
	/**
	 * Stored as a plain String; nothing here checks its content or format before it is passed on.
	 */
	private String setconfig;//需要配置的数据
	/**
	 * Starts at 0 until setDwCommand is called.
	 */
	private int dwCommand;
	public long getDeviceid() {
		return deviceid;
	}
	public int getDwCommand() {
		return dwCommand;
	}
	public String getPassword() {
		return password;
	}
	public String getSetconfig() {
		return setconfig;
	}
	public String getUserName() {
		return userName;
	}
	public void setDeviceid(long deviceid) {
		this.deviceid = deviceid;
	}
	public void setDwCommand(int dwCommand) {
		this.dwCommand = dwCommand;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setSetconfig(String setconfig) {
		this.setconfig = setconfig;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
