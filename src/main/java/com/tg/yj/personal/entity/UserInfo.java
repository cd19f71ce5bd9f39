/*
 * Serializable account record with mutable fields and plain accessors. It includes a nested
 * AccLastlogin that holds a last-login time split into parts. getAccount and setAccount read and
 * write accName, so both names refer to one value. Last login is stored twice, as the accLastlogin
 * string and as lastloginObject, and nothing here keeps the two in step.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private long id;
	private String accName;
	private String accPwd;
	private String accPhone;
	private String accEmail;
	/**
	 * accStatus, accSex, accLevel and type are raw ints; the class defines no constants for them
	 * and checks no ranges.
	 */
	private int accStatus;
	private int accAllowloginnum;
	private int type;
	private String accLastlogin;
	/**
	 * This nested object is serialized with the record, which works because AccLastlogin also
	 * implements Serializable.
	 */
	private AccLastlogin lastloginObject;
	private String accNickName;
	private int accSex;
	private int accAge;
	private String accIcon;
	private int accLevel;
	private String accExpiredate;
	/**
	 * childAccNum, maxAccNum, maxDeviceNum, currDeviceNum and maxCamNum are stored independently.
	 * Nothing here stops currDeviceNum from exceeding maxDeviceNum, so callers must compare them
	 * themselves.
	 */
	private int childAccNum;
	private int maxAccNum;
	private int maxDeviceNum;
	private int currDeviceNum;
	private int maxCamNum;

	public int getAccAge() {
		return accAge;
	}

	public int getAccAllowloginnum() {
		return accAllowloginnum;
	}

	public String getAccEmail() {
		return accEmail;
	}

	public String getAccExpiredate() {
		return accExpiredate;
	}

	public String getAccIcon() {
		return accIcon;
	}

	public String getAccLastlogin() {
		return accLastlogin;
	}

	public int getAccLevel() {
		return accLevel;
	}

	public String getAccName() {
		return accName;
	}

	public String getAccNickName() {
		return accNickName;
	}

	public String getAccPhone() {
		return accPhone;
	}

	public String getAccPwd() {
		return accPwd;
	}

	public int getAccSex() {
		return accSex;
	}

	public int getAccStatus() {
		return accStatus;
	}

	/**
	 * @return the account, stored as the account name
	 */
	public String getAccount() {
		return accName;
	}

	public int getChildAccNum() {
		return childAccNum;
	}

	public int getCurrDeviceNum() {
		return currDeviceNum;
	}

	public long getId() {
		return id;
	}

	public AccLastlogin getLastloginObject() {
		return lastloginObject;
	}

	public int getMaxAccNum() {
		return maxAccNum;
	}

	public int getMaxCamNum() {
		return maxCamNum;
	}

	public int getMaxDeviceNum() {
		return maxDeviceNum;
	}

	public int getType() {
		return type;
	}

	public void setAccAge(int accAge) {
		this.accAge = accAge;
	}

	public void setAccAllowloginnum(int accAllowloginnum) {
		this.accAllowloginnum = accAllowloginnum;
	}

	public void setAccEmail(String accEmail) {
		this.accEmail = accEmail;
	}

	public void setAccExpiredate(String accExpiredate) {
		this.accExpiredate = accExpiredate;
	}

	public void setAccIcon(String accIcon) {
		this.accIcon = accIcon;
	}

	public void setAccLastlogin(String accLastlogin) {
		this.accLastlogin = accLastlogin;
	}

	public void setAccLevel(int accLevel) {
		this.accLevel = accLevel;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public void setAccNickName(String accNickName) {
		this.accNickName = accNickName;
	}

	public void setAccPhone(String accPhone) {
		this.accPhone = accPhone;
	}

	public void setAccPwd(String accPwd) {
		this.accPwd = accPwd;
	}

	public void setAccSex(int accSex) {
		this.accSex = accSex;
	}

	public void setAccStatus(int accStatus) {
		this.accStatus = accStatus;
	}

	/**
	 * Sets the account, stored as the account name.
	 */
	public void setAccount(String account) {
		this.accName = account;
	}

	public void setChildAccNum(int childAccNum) {
		this.childAccNum = childAccNum;
	}

	public void setCurrDeviceNum(int currDeviceNum) {
		this.currDeviceNum = currDeviceNum;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastloginObject(AccLastlogin lastloginObject) {
		this.lastloginObject = lastloginObject;
	}

	public void setMaxAccNum(int maxAccNum) {
		this.maxAccNum = maxAccNum;
	}

	public void setMaxCamNum(int maxCamNum) {
		this.maxCamNum = maxCamNum;
	}

	public void setMaxDeviceNum(int maxDeviceNum) {
		this.maxDeviceNum = maxDeviceNum;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Public fields hold one timestamp in parts, with time as a long and timezoneOffset as a
	 * double. Nothing converts between time and the day, month, hours, minutes and seconds fields,
	 * or checks that they agree.
	 */
	public static class AccLastlogin implements Serializable {
		public int day;
		public int month;
		public int seconds;
		public double timezoneOffset;
		public int date;
		public long time;
		public int minutes;
		public int hours;
	}
}
