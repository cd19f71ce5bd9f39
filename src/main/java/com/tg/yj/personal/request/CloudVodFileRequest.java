/*
 * Parameter holder for cloud playback of a recording picked by file id. It carries the login
 * handle, device id, an int hwnd, three TGClientSDK callbacks and an int context. All fields are
 * plain getter and setter pairs with no validation; unset primitives stay 0 and unset callbacks
 * stay null.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

/**
 * 根据文件开始和结束 播放云端视频
 *
 */
public class CloudVodFileRequest extends BaseRequest {

	private static final long serialVersionUID = 441330243433996458L;
	private int loginHandle;
	private long ipcId;
	private int fileId;
	private int hwnd;
	/**
	 * Callback objects are stored and returned by reference, so the caller keeps ownership and the
	 * same instances reach whatever consumes this request.
	 */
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

	public long getIpcId() {
		return ipcId;
	}

	public void setIpcId(long ipcId) {
		this.ipcId = ipcId;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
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
