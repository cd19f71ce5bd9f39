package com.tg.yj.personal.activity;

import android.widget.CompoundButton;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.CloudSwitchRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.ToolUtils;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

/**
 * Cloud storage switch of the device settings: sends the new state to the platform and keeps it in
 * the device's record when the platform accepts it.
 */
public class CloudSwitchListener implements CompoundButton.OnCheckedChangeListener {

	private DeviceSetActivity activity;

	public CloudSwitchListener(DeviceSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		CloudSwitchRequest csr = new CloudSwitchRequest();
		csr.setIpcId(activity.ipcId);
		csr.setChnId(activity.channelId);
		csr.setSwitcher(isChecked ? TGClientSDK.CloudSwitcher.ON : TGClientSDK.CloudSwitcher.OFF);
		PersonManager.getPersonManager().doSetCloud(csr, new PDialogListener() {
			@Override
			public void onPostExecute(int result) {
				super.onPostExecute(result);
				if (result == 0) {
					// The record stores 1 for on and 0 for off, written only when the platform
					// answers 0.
					activity.deviceInfo.setIcloudSwitch(isChecked ? 1 : 0);
					ToolUtils.showTip(activity, R.string.set_successfully);
				} else {
					ToolUtils.showTip(activity, R.string.set_failed);
				}
			}
		});
	}
}
