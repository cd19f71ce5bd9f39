/*
 * Parameter holder for time-span playback of a recording: login handle, device and channel ids,
 * start and end time strings, an int record type, three TGClientSDK callbacks and an int context.
 * It matches CloudVodTimeRequest, except that it adds the channel and record type, drops hwnd, and
 * uses the llIpcId and chnID accessor names.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

/**
 * 根据时间开始和结束  播放视频
 *
 */
public class StartVodPlayRequest extends BaseRequest{

	private static final long serialVersionUID = -4852891545707922607L;
	private int loginHandle;
	private long llIpcId;
	private int chnID;
	/**
	 * Kept as raw strings; no parsing, format or start-before-end check happens here.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Stored as any int; this class defines no allowed codes.
	 */
	private int recordType;
	private TGClientSDK.DecCallBack decCB;
	private TGClientSDK.YuvCallBack yuvCB;
	private TGClientSDK.TGNotify nofityCB;
	private int context;
	
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public long getLlIpcId() {
		return llIpcId;
	}
	public void setLlIpcId(long llIpcId) {
		this.llIpcId = llIpcId;
	}
	public int getChnID() {
		return chnID;
	}
	public void setChnID(int chnID) {
		this.chnID = chnID;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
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
	public TGClientSDK.DecCallBack getDecCB() {
		return decCB;
	}
	public void setDecCB(TGClientSDK.DecCallBack decCB) {
		this.decCB = decCB;
	}
	public TGClientSDK.YuvCallBack getYuvCB() {
		return yuvCB;
	}
	public void setYuvCB(TGClientSDK.YuvCallBack yuvCB) {
		this.yuvCB = yuvCB;
	}
	public TGClientSDK.TGNotify getNofityCB() {
		return nofityCB;
	}
	public void setNofityCB(TGClientSDK.TGNotify nofityCB) {
		this.nofityCB = nofityCB;
	}
	public int getContext() {
		return context;
	}
	public void setContext(int context) {
		this.context = context;
	}
	
}
