/*
 * Once bound, stores the service on the activity and registers the activity's mainCallback with
 * it. On disconnection it releases that callback and clears the reference, skipping both when no
 * service was stored.
 */
package com.tg.yj.personal.activity.personal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tg.yj.personal.service.MsgService;

/**
 * Connects the incoming-call screen to the message service, so the platform's call messages reach
 * its callback.
 */
public class CallServiceConnection implements ServiceConnection {

	private DialInActivity activity;

	public CallServiceConnection(DialInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.msgService = ((MsgService.MsgBinder) service).getService();
		// mainCallback must exist before binding, since it is handed over as soon as the
		// connection arrives.
		activity.msgService.setCallback(activity.mainCallback);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (activity.msgService != null) {
			activity.msgService.releaseCallback();
			activity.msgService = null;
		}
	}
}
