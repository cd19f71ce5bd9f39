/*
 * Serializable device record holding identifiers, type and switch codes, ownership ids, location
 * text and status flags. It is filled through setters and read through getters, with no validation
 * or derived values. toString prints every field and labels open and online as isOpen and
 * isOnline.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

	/**
	 * id and ipcid are long while cid, accId and orgnId are int, so a caller holding a long value
	 * for one of the latter needs an explicit cast.
	 */
	private long id;
	/**
	 * deviceNodeid and serialNum are free text, and no format is checked here.
	 */
	private String deviceNodeid;
	private long ipcid;
	private int cid;
	private String serialNum;
	private int deviceType;
	private String deviceName;
	/**
	 * open and online are separate flags; setting one never changes the other.
	 */
	private boolean open;
	/**
	 * Held as raw ints with no range check; this class gives no meaning to particular values.
	 */
	private int icloudSwitch;
	private int devicePtz;
	/**
	 * Times are kept as strings exactly as set; nothing here parses or compares them.
	 */
	private String activationTime;
	private String lastonlinetime;
	/**** 增值服务信息 */
	private String vasInfo;
	private int accId;
	private int orgnId;
	/**
	 * Coordinates stay as text, so callers must parse them and handle null or malformed values.
	 */
	private String longitude;
	private String latitude;
	private String deviceDesc;
	private int bindNum;
	private String organName;

	/**
	 * Starts as the literal "default" rather than null, so getThumbnailPath returns that marker
	 * until setThumbnailPath runs; passing null later makes it null.
	 */
	private String thumbnailPath = "default";
	/**
	 * Has no default, so getUrl returns null until set, independently of thumbnailPath.
	 */
	private String url;
	/**** 用于标记设备网络 */
	private boolean online;

	public int getAccId() {
		return accId;
	}

	public String getActivationTime() {
		return activationTime;
	}

	public int getBindNum() {
		return bindNum;
	}

	public int getCid() {
		return cid;
	}

	public String getDeviceDesc() {
		return deviceDesc;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceNodeid() {
		return deviceNodeid;
	}

	public int getDevicePtz() {
		return devicePtz;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getIcloudSwitch() {
		return icloudSwitch;
	}

	public long getId() {
		return id;
	}

	public long getIpcid() {
		return ipcid;
	}

	public String getLastonlinetime() {
		return lastonlinetime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getOrganName() {
		return organName;
	}

	public int getOrgnId() {
		return orgnId;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getUrl() {
		return url;
	}

	public String getVasInfo() {
		return vasInfo;
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * The boolean getters use the is prefix, so bean tools see properties named open and online.
	 */
	public boolean isOpen() {
		return open;
	}

	public void setAccId(int accId) {
		this.accId = accId;
	}

	public void setActivationTime(String activationTime) {
		this.activationTime = activationTime;
	}

	public void setBindNum(int bindNum) {
		this.bindNum = bindNum;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setDeviceDesc(String deviceDesc) {
		this.deviceDesc = deviceDesc;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceNodeid(String deviceNodeid) {
		this.deviceNodeid = deviceNodeid;
	}

	public void setDevicePtz(int devicePtz) {
		this.devicePtz = devicePtz;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setIcloudSwitch(int icloudSwitch) {
		this.icloudSwitch = icloudSwitch;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIpcid(long ipcid) {
		this.ipcid = ipcid;
	}

	public void setLastonlinetime(String lastonlinetime) {
		this.lastonlinetime = lastonlinetime;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public void setOrgnId(int orgnId) {
		this.orgnId = orgnId;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVasInfo(String vasInfo) {
		this.vasInfo = vasInfo;
	}

	@Override
	public String toString() {
		// Concatenation turns null fields into the text "null" instead of throwing.
		return "DeviceInfo [id=" + id + ", deviceNodeid=" + deviceNodeid + ", ipcid=" + ipcid + ", cid=" + cid
				+ ", serialNum=" + serialNum + ", deviceType=" + deviceType + ", deviceName=" + deviceName
				+ ", isOpen=" + open + ", icloudSwitch=" + icloudSwitch
				+ ", devicePtz=" + devicePtz + ", activationTime="
				+ activationTime + ", lastonlinetime=" + lastonlinetime
				+ ", vasInfo=" + vasInfo + ", accId=" + accId + ", orgnId="
				+ orgnId + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", deviceDesc=" + deviceDesc + ", bindNum=" + bindNum
				+ ", organName=" + organName + ", url=" + url
				+ ", thumbnailPath=" + thumbnailPath + ", isOnline=" + online
				+ "]";
	}

}
