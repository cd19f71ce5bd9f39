/*
 * On confirmation, builds a reboot request for the channel in the activity's recordTaskRequest,
 * with a wait time of 5000, and sends it through the shared DeviceManager. A result of 0 shows the
 * success tip, and any other value shows the failure tip.
 */
package com.tg.yj.personal.activity.device;

import android.content.Context;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.ResultInfo;
import com.tg.yj.personal.request.DeviceReBootConfigRequest;
import com.tg.yj.personal.utils.DeviceManager;
import com.tg.yj.personal.utils.PDialogListener;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Asks before restarting the recorder; confirming sends the reboot request.
 */
public class RestartConfirmDialog extends com.tg.yj.personal.view.dialog.ConfirmDialog {

	private DeviceLocalSetActivity activity;

	public RestartConfirmDialog(Context context, DeviceLocalSetActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void configmYes() {
		super.configmYes();
		DeviceReBootConfigRequest request = new DeviceReBootConfigRequest();
		// Takes the channel from recordTaskRequest, which must be filled before this dialog is
		// confirmed.
		request.setChn(activity.recordTaskRequest.getChn());
		request.setWaittime(5000);
		DeviceManager.getDeviceManager().doReBootConfig(request, new PDialogListener() {
			@Override
			public void onPostExecute(ResultInfo result) {
				super.onPostExecute(result);
				ToolUtils.showTip(activity, result.getResult() == 0 ? R.string.set_successfully : R.string.set_failed);
			}
		});
	}
}
