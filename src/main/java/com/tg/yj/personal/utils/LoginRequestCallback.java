package com.tg.yj.personal.utils;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;

/**
 * Result of sending the platform login request: a failure closes the dialog and reports it; on
 * success the answer comes later through LoginMainCallback.
 */
class LoginRequestCallback implements PersonManager.RequestCallBack<Object> {

	private final LoginHelper helper;

	LoginRequestCallback(LoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		// Success is not acted on here; a failure passes the generic login error as the message
		// object.
		if (requestMessage.mRspCode != ErrorCode.PPS_SUCCESS) {
			helper.dismissDialog();
			helper.handler.sendMessage(helper.handler.obtainMessage(LoginHelper.EVENT_DISMISS_DIALOG, R.string.erro_login));
		}
	}
}
