/*
 * Holder for a device's identity and descriptive data: login handle, node and channel ids, a
 * serial number string, a name and an int type. It holds DelDeviceRequest's three fields plus
 * these three descriptive ones.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

public class DeviceRequest extends BaseRequest{

	private static final long serialVersionUID = 1L;
	private int loginHandle;
	private long nodeId;
	private int chnId;
	private String serrialNum;
	private String deviceName;
	/**
	 * An int code stored as given; no mapping to named types happens here.
	 */
	private int deviceType;

	public int getLoginHandle() {
		return loginHandle;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public int getChnId() {
		return chnId;
	}

	public void setChnId(int chnId) {
		this.chnId = chnId;
	}

	public String getSerrialNum() {
		return serrialNum;
	}

	public void setSerrialNum(String serrialNum) {
		this.serrialNum = serrialNum;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

}
