package com.tg.yj.personal.activity;

import android.content.Intent;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of binding a device from DeviceNameActivity. The codes are those of the add-device
 * screen: 0 added, 1 user missing, 2 device missing, 3 already bound, 4 no owner permission;
 * on 0 and 4 the camera list goes back to MainActivity with a refresh.
 */
class AddDeviceCallback implements PersonManager.RequestCallBack<Object> {
	private DeviceNameActivity activity;

	AddDeviceCallback(DeviceNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		int result = requestMessage.mRspCode;
		if (result == 0) {
			ToolUtils.showTip(activity, R.string.addevice_tip_success);
			backToDeviceList();
		} else if (result == 1) {
			ToolUtils.showTip(activity, R.string.addevice_tip_user_not_exist);
		} else if (result == 2) {
			ToolUtils.showTip(activity, R.string.addevice_tip_device_not_exist);
		} else if (result == 3) {
			ToolUtils.showTip(activity, R.string.addevice_tip_device_binded);
		} else if (result == 4) {
			ToolUtils.showTip(activity, R.string.addevice_tip_no_owner_permission);
			backToDeviceList();
		} else {
			// Any other code, negative ones included, gets the generic failure tip.
			ToolUtils.showTip(activity, R.string.addevice_tip_failed);
		}
	}

	private void backToDeviceList() {
		Intent mIntent = new Intent(activity, MainActivity.class);
		mIntent.putExtra("device", "refresh");
		// CLEAR_TOP closes the screens above the existing MainActivity instead of stacking a new
		// one; the "device"="refresh" extra asks it to reload the list.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(mIntent);
		activity.finish();
	}
}
