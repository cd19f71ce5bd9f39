package com.tg.yj.personal.service;

import org.json.JSONObject;

/**
 * Callback of the screens bound to MsgService: every method is empty, so a screen overrides only
 * the messages it handles. Call (meeting) messages come with the "data" object of the response.
 */
public class MainCallbackImp implements MainCallback, LoginCallback {

	@Override
	public void onError(int errcode) {
	}

	/**
	 * data arrives untyped; LoginMainCallback casts it to a JSONObject.
	 */
	@Override
	public <T> void onLoginSuccess(T data) {
	}

	@Override
	public void onAuthorSuccess(JSONObject jsonObj) {
	}

	@Override
	public void onQueryAlarmRecordsSuccess(JSONObject jsonObj) {
	}

	@Override
	public void onStartRealPlaySuccess(JSONObject jsonObj) {
	}

	@Override
	public void onGetCameraInfo(JSONObject jsonObj) {
	}

	@Override
	public void onCloudStorageQuery(JSONObject jsonObj) {
	}

	@Override
	public void onRefreshDeviceList() {
	}

	/** 呼叫结果：username, channel, userid, status */
	public void getDialOutResult(JSONObject object) {
	}

	/** 收到通话请求：username, channel, context */
	public void sendMeetingResponse(JSONObject object) {
	}

	/**
	 * These three carry no payload and only signal an event.
	 */
	public void getToSpeakerResponse() {
	}

	public void getPlayFailResponse() {
	}

	public void getUserOutlineResponse() {
	}

	/** 网络质量：code */
	public void getVideoQualityResponse(JSONObject object) {
	}

	/** 对方挂断 */
	public void getDialStopResult() {
	}

	/** 对方切换音视频：status 3 video, 4 voice */
	public void getUserStatusUpdateResult(JSONObject object) {
	}
}
