/*
 * Serializable link between an account id and a device id, with an account name, a nickname, an
 * icon string and an int permission code, exposed through getters and setters.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class DeviceUserInfo implements Serializable{
	
	
	/**
	 * These fields have no access modifier, so other classes in this package can read and write
	 * them directly without going through the setters.
	 */
	int accountId;
	String accountName;
	int deviceId;
	int manageAuth;
	String nickName;
	String accIcon;
	public String getAccIcon() {
		return accIcon;
	}
	public int getAccountId() {
		return accountId;
	}
	public String getAccountName() {
		return accountName;
	}
	public int getDeviceId() {
		return deviceId;
	}
	public int getManageAuth() {
		return manageAuth;
	}
	public String getNickName() {
		return nickName;
	}
	public void setAccIcon(String accIcon) {
		this.accIcon = accIcon;
	}
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public void setManageAuth(int manageAuth) {
		this.manageAuth = manageAuth;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
