package com.tg.yj.personal.activity;

import android.content.Intent;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Result of renaming a device from DeviceRenameActivity: on success the camera list goes back to
 * MainActivity with a refresh, otherwise a tip says the rename failed.
 */
class ModifyDeviceNameCallback implements PersonManager.RequestCallBack<Object> {
	private DeviceRenameActivity activity;

	ModifyDeviceNameCallback(DeviceRenameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		if (requestMessage.mRspCode == 0) {
			ToolUtils.showTip(activity, R.string.set_successfully);
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("device", "refresh");
			// CLEAR_TOP goes back to the existing MainActivity, and finish() keeps the rename
			// screen from staying under it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		} else {
			ToolUtils.showTip(activity, R.string.set_failed);
		}
	}
}
