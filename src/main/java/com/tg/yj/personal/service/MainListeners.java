/*
 * Actions the main screen can trigger: two refresh hooks with no arguments, and two queries that
 * each take a request and a dialog listener for the result.
 */
package com.tg.yj.personal.service;

import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.alarm.AlarmNotifyRequest;
import com.tg.yj.personal.request.CloudStorageRequest;

public interface MainListeners {
	public void onHeaderRefreshCamList();
	public void onFooterRefreshAlarmList();
	
	public void onQueryAlarmRecords(AlarmNotifyRequest req,PDialogListener plistener);
	public void onQueryCloudRecords(CloudStorageRequest req,PDialogListener plistener);
}
