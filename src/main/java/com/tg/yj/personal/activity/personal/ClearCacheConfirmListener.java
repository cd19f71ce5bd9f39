/*
 * Deletes the app cache folder and, when present, the external cache folder. It then measures both
 * again into fileSize, refreshes the shown size and closes the dialog.
 */
package com.tg.yj.personal.activity.personal;

import android.view.View;

import com.tg.yj.personal.utils.FileUtils;

import java.io.File;

/**
 * "OK" in the clear-cache dialog: empties the user cache and the external cache folders.
 */
class ClearCacheConfirmListener implements View.OnClickListener {

	private final SystemSettingActivity activity;

	ClearCacheConfirmListener(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FileUtils.deleteFile(new File(activity.cacheDir));
		File external = activity.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so that folder is
		// skipped.
		if (external != null) {
			FileUtils.deleteFile(external);
		}
		activity.fileSize = FileUtils.getFolderSize(new File(activity.cacheDir)) + FileUtils.getFolderSize(external);
		activity.refreshCacheSize();
		activity.dialog.dismiss();
	}
}
