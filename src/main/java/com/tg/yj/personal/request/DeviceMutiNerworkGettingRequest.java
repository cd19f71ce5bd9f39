/*
 * Carries a user name, a password and a long device id, each private with a getter and setter. The
 * Strings start null and the id starts at 0 until set.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceMutiNerworkGettingRequest extends BaseRequest{
	private String userName;//用户名
	private String password;//密码
	private long deviceid;//设备ID
	public long getDeviceid() {
		return deviceid;
	}
	public String getPassword() {
		return password;
	}
	public String getUserName() {
		return userName;
	}
	public void setDeviceid(long deviceid) {
		this.deviceid = deviceid;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
}
