/*
 * Carries a query for cloud-stored recordings of one camera: the device id and channel, a time
 * span and two type codes, each set through its setter before sending. Any field left unset stays
 * 0 or null.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 查询云存储录像
 */
public class CloudStorageRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	private long ipcId;
	private int cameraId;
	/**
	 * Begin and end are kept as text exactly as set; nothing here checks their format or that
	 * begin comes before end.
	 */
	private String beginTime;
	private String endTime;
	private int recordType;
	private int type;

	public long getIpcId() {
		return ipcId;
	}

	public void setIpcId(long ipcId) {
		this.ipcId = ipcId;
	}

	public int getCameraId() {
		return cameraId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
