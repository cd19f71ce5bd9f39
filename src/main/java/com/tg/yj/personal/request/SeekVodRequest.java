/*
 * Holder for seeking within a playback session, identified by the login and vod handles. It has
 * four position fields: a time string and three ints. All four are independent and stored
 * unchecked; unset ints stay 0 and seekTime stays null.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 定位播放时间
 *
 */
public class SeekVodRequest extends BaseRequest {

	private static final long serialVersionUID = 4915047808634341404L;
	private int loginHandle;
	private int vodHandle;
	private String seekTime;
	/**
	 * Negative or very large values are kept as given.
	 */
	private int filePercent;
	private int filePos;
	private int fileTime;
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public int getVodHandle() {
		return vodHandle;
	}
	public void setVodHandle(int vodHandle) {
		this.vodHandle = vodHandle;
	}
	public String getSeekTime() {
		return seekTime;
	}
	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}
	public int getFilePercent() {
		return filePercent;
	}
	public void setFilePercent(int filePercent) {
		this.filePercent = filePercent;
	}
	public int getFilePos() {
		return filePos;
	}
	public void setFilePos(int filePos) {
		this.filePos = filePos;
	}
	public int getFileTime() {
		return fileTime;
	}
	public void setFileTime(int fileTime) {
		this.fileTime = fileTime;
	}
}
