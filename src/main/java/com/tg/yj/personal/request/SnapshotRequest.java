/*
 * Describes a snapshot: login and play handles, a target file name and an int play type. It also
 * defines a callback adapter that reduces a PersonManager completion message to its response code.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;
import com.tg.yj.personal.service.PersonManager;

/**
 * 截屏
 * 
 *
 */
public class SnapshotRequest extends BaseRequest{

	private static final long serialVersionUID = -5305293455107600845L;
	private int loginHandle;
	private int playHandle;
	/**
	 * Used as given; no path building or existence check happens here.
	 */
	private String fullFileName;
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

	/**
	 * 截屏结果回调，result 为 0 表示成功
	 */
	public interface IRequestCallback extends PersonManager.RequestCallBack<Object> {
		void requestCallback(int result);

		@Override
		default void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
			// Only mRspCode is passed on, so implementers write just requestCallback; a null
			// message throws NullPointerException here.
			requestCallback(requestMessage.mRspCode);
		}
	}
}
