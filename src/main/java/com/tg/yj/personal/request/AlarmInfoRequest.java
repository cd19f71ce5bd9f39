/*
 * Query filter for alarm details, stored in private fields with getters and setters. Paging values
 * here are Strings, whereas DeviceInfoListRequest stores them as ints.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

/**
 * 报警明细信息
 */
public class AlarmInfoRequest extends BaseRequest {

	/**
	 * The ints default to 0 and the Strings to "", so every getter returns a non-null value unless
	 * a setter was given null.
	 */
	private int		currentPersonId	= 0;  //	登陆人主键ID
	private	int		deviceId	= 0;//设备ID
	private	String 	accountName ="";//	设备所有者名称
	private String	handlePerson ="";//	处理人名称
	/**
	 * Begin and end times are plain Strings; nothing here checks their format or that begin
	 * precedes end.
	 */
	private	String 	createBeginTime ="";//	查询开始时间
	private	String 	createEndTime ="";//	查询截止时间
	private	String 	serialNum ="";//	设备序列号
	private	String 	deviceName ="";//	设备名称
	private	int		alarmType = 0;//	警报类型
	private	int		alarmStatus	= 0;//	警报状态
	private	String	orderBy =""; //排序项
	/**
	 * Because paging values are Strings, callers convert numbers themselves, for example
	 * setPageNum(String.valueOf(2)) stores "2".
	 */
	private	String	pageNum =""; //	查询位置
	private	String	pageSize =""; //	页大小
	/**
	 * clientId starts as "" like the other String filters and is copied in and out unchanged.
	 */
	private	String	clientId =""; //	设备唯一识别码
	public String getAccountName() {
		return accountName;
	}
	public int getAlarmStatus() {
		return alarmStatus;
	}
	public int getAlarmType() {
		return alarmType;
	}
	public String getClientId() {
		return clientId;
	}
	public String getCreateBeginTime() {
		return createBeginTime;
	}
	public String getCreateEndTime() {
		return createEndTime;
	}
	public int getCurrentPersonId() {
		return currentPersonId;
	}
	public int getDeviceId() {
		return deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getHandlePerson() {
		return handlePerson;
	}
	public String getOrderBy() {
		return orderBy;
	}
	public String getPageNum() {
		return pageNum;
	}
	public String getPageSize() {
		return pageSize;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setAlarmStatus(int alarmStatus) {
		this.alarmStatus = alarmStatus;
	}
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public void setCreateBeginTime(String createBeginTime) {
		this.createBeginTime = createBeginTime;
	}
	public void setCreateEndTime(String createEndTime) {
		this.createEndTime = createEndTime;
	}
	public void setCurrentPersonId(int currentPersonId) {
		this.currentPersonId = currentPersonId;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setHandlePerson(String handlePerson) {
		this.handlePerson = handlePerson;
	}
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	
}
