package com.tg.yj.personal.fragment;

import android.os.Handler;
import android.os.Message;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * Messages of the device list: 1 redraws the list (thumbnails may have changed while the screen
 * was away), 3 reports that the device information could not be had.
 */
public class DeviceHandler extends Handler {

	private DeviceFragment fragment;

	public DeviceHandler(DeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.refreshDeviceList();
			break;
		case 3:
			// The view may be gone when the message arrives; header and footer both stop
			// refreshing either way.
			if (fragment.pullToRefreshView != null) {
				fragment.pullToRefreshView.onHeaderRefreshComplete();
				fragment.pullToRefreshView.onFooterRefreshComplete();
			}
			// getActivity() is null once the fragment is detached; the tip is skipped then.
			if (fragment.getActivity() != null) {
				ToolUtils.showTip(fragment.getActivity(), R.string.no_response);
			}
			break;
		default:
			break;
		}
	}
}
