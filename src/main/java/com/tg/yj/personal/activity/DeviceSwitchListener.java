package com.tg.yj.personal.activity;

import android.widget.CompoundButton;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.SwitchCameraRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Device (camera) switch of the device settings: turns the camera on or off on the platform and
 * keeps the state in the device's record when the platform accepts it.
 */
public class DeviceSwitchListener implements CompoundButton.OnCheckedChangeListener {

	private DeviceSetActivity activity;

	public DeviceSwitchListener(DeviceSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		SwitchCameraRequest scr = new SwitchCameraRequest();
		scr.setIpcId(activity.ipcId);
		// The request field means "turn off": checked sends 0.
		scr.setnTurnOff(isChecked ? 0 : 1);
		PersonManager.getPersonManager().doSwitchCamera(scr, new PDialogListener() {
			@Override
			public void onPostExecute(int result) {
				super.onPostExecute(result);
				if (result == 0) {
					// Only an answer of 0 updates the record; any other result leaves the stored
					// state as it was.
					activity.deviceInfo.setOpen(isChecked);
					ToolUtils.showTip(activity, R.string.set_successfully);
				} else {
					ToolUtils.showTip(activity, R.string.set_failed);
				}
			}
		});
	}
}
