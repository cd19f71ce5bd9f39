/*
 * Closes the loading dialog, then reads the SDK message; a null or empty message, or JSON that
 * cannot be parsed, shows a "fail" tip. Otherwise the four disk fields are copied into a new
 * HardDiskInfo, which is stored on the activity, and its total and free capacities are written to
 * their views.
 */
package com.tg.yj.personal.activity.device;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.ResultInfo;
import com.tg.yj.personal.entity.device.HardDiskInfo;
import com.tg.yj.personal.utils.PDialogListener;
import com.tg.yj.personal.utils.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Disk information of the recorder: the SDK answers with JSON holding the HardDiskInfo fields (one
 * object, or an array whose first disk is shown); total and free size fill the screen.
 */
public class StorageCallback extends PDialogListener {

	private HardDiskActivity activity;

	public StorageCallback(HardDiskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(ResultInfo result) {
		super.onPostExecute(result);
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		String message = result.getMessage();
		if (message == null || message.length() == 0) {
			ToolUtils.showTip(activity, R.string.fail);
			return;
		}
		try {
			JSONObject json;
			if (message.trim().startsWith("[")) {
				// An empty array makes getJSONObject(0) throw JSONException, which ends in the
				// same "fail" tip.
				json = new JSONArray(message).getJSONObject(0);
			} else {
				json = new JSONObject(message);
			}
			HardDiskInfo info = new HardDiskInfo();
			// optString gives an empty string for a missing key, so a partial reply fills the
			// screen with blanks instead of failing.
			info.setDisk_is_normal(json.optString("disk_is_normal"));
			info.setDisk_serial_num(json.optString("disk_serial_num"));
			info.setFree_capacity(json.optString("free_capacity"));
			info.setTotal_capacity(json.optString("total_capacity"));
			activity.diskInfo = info;
			activity.totalSizeView.setText(info.getTotal_capacity());
			activity.surplusSizeView.setText(info.getFree_capacity());
		} catch (JSONException e) {
			e.printStackTrace();
			ToolUtils.showTip(activity, R.string.fail);
		}
	}
}
