package com.tg.yj.personal.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tg.yj.personal.service.MsgService;

/**
 * Binds LoginHelper to MsgService: keeps the service and registers the login callback on it.
 */
class LoginServiceConnection implements ServiceConnection {

	private final LoginHelper helper;

	LoginServiceConnection(LoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is cast to MsgService.MyBinder, so this connection works only for a bind to
		// the in-process MsgService.
		helper.msgService = ((MsgService.MyBinder) service).getService();
		helper.msgService.setCallback(helper.callback);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so that callers can test msgService for null while no service is bound.
		helper.msgService = null;
	}
}
