/*
 * Parameter holder for cloud playback over a time span given as start and end strings. It also
 * carries the login handle, device id, an int hwnd, three TGClientSDK callbacks and an int
 * context. It has the same shape as CloudVodFileRequest, with the file id replaced by the two
 * times.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

/**
 * 根据时间开始和结束  播放云端视频
 *
 */
public class CloudVodTimeRequest extends BaseRequest {

	private static final long serialVersionUID = 8263651322189576777L;
	private int loginHandle;
	private long ipcId;
	/**
	 * Both times are kept as raw strings with no parsing or ordering check, so the format and
	 * start-before-end order are up to the caller.
	 */
	private String startTime;
	private String endTime;
	private int hwnd;
	private TGClientSDK.DecCallBack decCB;
	private TGClientSDK.YuvCallBack yuvCB;
	private TGClientSDK.TGNotify nofityCB;
	/**
	 * Stays 0 if never set, as do hwnd and the id fields.
	 */
	private int context;
	
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public long getIpcId() {
		return ipcId;
	}
	public void setIpcId(long ipcId) {
		this.ipcId = ipcId;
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
	public int getHwnd() {
		return hwnd;
	}
	public void setHwnd(int hwnd) {
		this.hwnd = hwnd;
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
