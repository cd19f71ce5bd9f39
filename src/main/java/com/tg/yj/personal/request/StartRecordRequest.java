/*
 * Holds the same four values as SnapshotRequest (login and play handles, output file name and an
 * int play type) but has no result-callback adapter; all default to 0 or null.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 开始录像
 * 
 *
 */
public class StartRecordRequest extends BaseRequest{

	private static final long serialVersionUID = -3990295117846231319L;
	private int loginHandle;
	private int playHandle;
	private String fullFileName;
	/**
	 * Any int is stored; this class defines no set of allowed values.
	 */
	private int playType;

	public int getLoginHandle() {
		return loginHandle;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public int getPlayHandle() {
		return playHandle;
	}

	public void setPlayHandle(int playHandle) {
		this.playHandle = playHandle;
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String fullFileName) {
		this.fullFileName = fullFileName;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}
}
