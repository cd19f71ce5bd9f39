/*
 * Implements MainListeners, but only onQueryAlarmRecords does any work. It passes the request and
 * dialog listener unchanged to the PersonManager singleton's doGetAlarmList. The other three
 * methods have empty bodies, so calling them has no effect.
 */
package com.tg.yj.personal.service;

import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.alarm.AlarmNotifyRequest;
import com.tg.yj.personal.request.CloudStorageRequest;

public class MainListenerImpl implements MainListeners {

	@Override
	public void onHeaderRefreshCamList() {
	}

	@Override
	public void onFooterRefreshAlarmList() {

	}

	@Override
	public void onQueryAlarmRecords(AlarmNotifyRequest req,
			PDialogListener plistener) {
		PersonManager.getPersonManager().doGetAlarmList(req, plistener);
	}

	@Override
	public void onQueryCloudRecords(CloudStorageRequest req,
			PDialogListener plistener) {

	}

}
