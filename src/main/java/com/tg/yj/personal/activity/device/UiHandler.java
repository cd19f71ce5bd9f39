package com.tg.yj.personal.activity.device;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.inet.protocol.FindDevReply;
import com.tg.yj.personal.request.DeviceLogoutRequest;
import com.tg.yj.personal.utils.DeviceManager;

import java.util.List;

/**
 * UI side of the device settings screen: takes the LAN search result and logs in to the first
 * device found; an empty search is tried again a few times before the user is told.
 */
public class UiHandler extends Handler {

	static final int MSG_SEARCH_DONE = 0;
	private static final int MAX_RETRY = 3;

	private DeviceLocalSetActivity activity;

	public UiHandler(DeviceLocalSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEARCH_DONE:
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// Each search replaces the earlier results instead of adding to them.
			activity.searchResults.clear();
			activity.searchResults.addAll((List<FindDevReply>) msg.obj);
			if (activity.searchResults.size() > 0) {
				// Only the first device found is logged in to.
				activity.findReply = (FindDevReply) activity.searchResults.get(0);
				activity.logindevice(activity.findReply);
			} else if (activity.retryCount < MAX_RETRY) {
				activity.retryCount++;
				activity.getDeviceList();
			} else {
				// Giving up sends a logout with no callback.
				DeviceManager.getDeviceManager().doDeviceLogout(new DeviceLogoutRequest(), null);
				Toast.makeText(activity, R.string.fail, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
