package com.tg.yj.personal.activity.personal;

import com.tg.yj.personal.service.MainCallbackImp;

import org.json.JSONObject;

/**
 * Platform messages while a call rings: the caller giving up ends the call; another caller meanwhile
 * is answered "busy".
 */
public class DialInMainCallback extends MainCallbackImp {

	private DialInActivity activity;

	public DialInMainCallback(DialInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getDialStopResult() {
		// The stop carries no data, so null is passed to getDialInResult.
		activity.getDialInResult(null);
	}

	@Override
	public void sendMeetingResponse(JSONObject object) {
		// The other caller's request is handed on as JSON; the screen builds the answer.
		activity.sendMeetingResponseFromJson(object);
	}
}
