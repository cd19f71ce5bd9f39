/*
 * Handles the platform login answer for LoginHelper: errors are posted to the main thread, which
 * closes the dialog and signals LoginHelper's handler. On success it stores the camera list and
 * starts the next login step on a new thread.
 */
package com.tg.yj.personal.utils;

import android.os.Handler;
import android.os.Looper;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.MainCallbackImp;

import org.json.JSONObject;

/**
 * Platform login answer for LoginHelper: on success (returncode 0, account enabled) the device
 * list is kept and the web login follows; otherwise the dialog closes and the error is shown.
 */
class LoginMainCallback extends MainCallbackImp {

	private final LoginHelper helper;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	LoginMainCallback(LoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public <T> void onLoginSuccess(T data) {
		// A login the user cancelled is ignored, so a late answer starts nothing.
		if (helper.loginCancelled) {
			return;
		}
		try {
			JSONObject json = (JSONObject) data;
			final int result = json.getInt("returncode");
			if (result != 0) {
				onError(result);
			} else if (json.getInt("Flag") != 1) {
				fail(R.string.family_account_stop);
			} else {
				IPCListUtils.parseLoginJson(json.getJSONObject("JSON"));
				// The cameras are stored before LoginRunnable starts, so that step already sees
				// them.
				new Thread(helper.new LoginRunnable(1)).start();
			}
		} catch (Exception e) {
			// A missing key, or data that is not a JSONObject, ends up here and reports the
			// generic login error.
			e.printStackTrace();
			fail(R.string.erro_login);
		}
	}

	@Override
	public void onError(final int errcode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				helper.dismissDialog();
				ToolUtils.getErrorInfo(helper.context, errcode);
				helper.handler.sendEmptyMessage(LoginHelper.EVENT_DISMISS_DIALOG);
			}
		});
	}

	private void fail(final int resId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				helper.dismissDialog();
				helper.handler.sendMessage(helper.handler.obtainMessage(LoginHelper.EVENT_DISMISS_DIALOG, resId));
			}
		});
	}
}
