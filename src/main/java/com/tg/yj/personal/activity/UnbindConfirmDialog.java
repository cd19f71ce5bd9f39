/*
 * Turns a confirmed unbind into a DeviceUsersRequest built from three values: the settings
 * screen's device id, the current account id and the value of ToolUtils.getImei. It then shows the
 * loading text and starts the screen's UnbindDeviceTask, which handles the reply.
 */
package com.tg.yj.personal.activity;

import android.content.Context;

import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.request.DeviceUsersRequest;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.ConfirmDialog;

/**
 * Asks before unbinding the device; confirming sends the unbind request of the settings screen.
 */
public class UnbindConfirmDialog extends ConfirmDialog {

	private DeviceSetActivity activity;

	public UnbindConfirmDialog(Context context, DeviceSetActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void configmYes() {
		super.configmYes();
		DeviceUsersRequest request = new DeviceUsersRequest();
		request.setDeviceId("" + activity.deviceInfo.getId());
		request.setAccId(TgApplication.getCurrentUser().getId() + "");
		request.setClientId(ToolUtils.getImei(activity));
		activity.showDialog(activity.getString(R.string.loading));
		// UnbindDeviceTask is an inner class of the activity, so it is created through that
		// activity instance.
		activity.new UnbindDeviceTask(request).execute();
	}
}
