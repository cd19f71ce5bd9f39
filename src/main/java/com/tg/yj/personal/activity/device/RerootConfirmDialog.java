/*
 * On confirmation, builds a clear-cache request for the channel held in the activity's
 * recordTaskRequest, with a wait time of 5000. It sends the request through the shared
 * DeviceManager. The listener shows a success tip only when the result is 0; any other value shows
 * the failure tip.
 */
package com.tg.yj.personal.activity.device;

import android.content.Context;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.ResultInfo;
import com.tg.yj.personal.request.DeviceClearCacheConfigRequest;
import com.tg.yj.personal.utils.DeviceManager;
import com.tg.yj.personal.utils.PDialogListener;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Asks before restoring the recorder; confirming sends the clear-cache (restore) request.
 */
public class RerootConfirmDialog extends com.tg.yj.personal.view.dialog.ConfirmDialog {

	private DeviceLocalSetActivity activity;

	public RerootConfirmDialog(Context context, DeviceLocalSetActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void configmYes() {
		super.configmYes();
		DeviceClearCacheConfigRequest request = new DeviceClearCacheConfigRequest();
		// The channel is read from recordTaskRequest, so that request must already hold the
		// channel when the dialog is confirmed.
		request.setChn(activity.recordTaskRequest.getChn());
		request.setWaittime(5000);
		DeviceManager.getDeviceManager().doClearCacheConfig(request, new PDialogListener() {
			@Override
			public void onPostExecute(ResultInfo result) {
				super.onPostExecute(result);
				ToolUtils.showTip(activity, result.getResult() == 0 ? R.string.set_successfully : R.string.set_failed);
			}
		});
	}
}
