/*
 * Filter and paging parameters for a device list query, stored in private fields with getters and
 * setters. Every String defaults to "" except queryType, and pageNum and pageSize are ints.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceInfoListRequest  extends BaseRequest{

	/**
	 * The ids are Strings here, whereas AlarmInfoRequest stores deviceId as an int, so callers
	 * convert between the two.
	 */
	private 	String 		deviceNodeid="";//	设备分组
	private 	String 		deviceId="";//	设备链接ID
	private 	String 		accId="";//	设备所有者ID
	private 	String 		organId="";//	设备所属社区机构ID
	private 	String 		serialNum="";//	设备序列号
	private 	String 		deviceName="";//	设备名称
	private 	String 		deviceType="";//	设备类型
	private 	String 		deviceSwitch="";//	设备开关状态
	private 	String 		icloudSwitch="";//	云存储开关状态
	private 	String 		devicePtz="";//	云台转向
	private 	String 		orderBy="";//	排序项
	/**
	 * pageNum and pageSize both carry 0 until a setter is called.
	 */
	private 	int		pageNum=0;//	查询位置
	private 	int		pageSize=0;//	页大小
	/**
	 * queryType is the only field with a non-empty default, "0"; calling setQueryType(null)
	 * replaces it with null.
	 */
	private 	String		queryType="0";//	查询类型
	private 	String		clientId=""; //	设备唯一识别码
	public String getAccId() {
		return accId;
	}
	public String getClientId() {
		return clientId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getDeviceNodeid() {
		return deviceNodeid;
	}
	public String getDevicePtz() {
		return devicePtz;
	}
	public String getDeviceSwitch() {
		return deviceSwitch;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public String getIcloudSwitch() {
		return icloudSwitch;
	}
	public String getOrderBy() {
		return orderBy;
	}
	public String getOrganId() {
		return organId;
	}
	public int getPageNum() {
		return pageNum;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getQueryType() {
		return queryType;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setAccId(String accId) {
		this.accId = accId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setDeviceNodeid(String deviceNodeid) {
		this.deviceNodeid = deviceNodeid;
	}
	public void setDevicePtz(String devicePtz) {
		this.devicePtz = devicePtz;
	}
	public void setDeviceSwitch(String deviceSwitch) {
		this.deviceSwitch = deviceSwitch;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public void setIcloudSwitch(String icloudSwitch) {
		this.icloudSwitch = icloudSwitch;
	}
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	
}
