package com.tg.yj.personal.activity.device;

import com.tg.yj.personal.inet.IFindDevCallback;
import com.tg.yj.personal.inet.protocol.FindDevReply;

import java.util.List;

/**
 * Result of the LAN search of the device settings screen; it runs on the search thread, so the
 * replies are handed to the UI handler.
 */
public class FindDevCallback implements IFindDevCallback {

	private DeviceLocalSetActivity activity;

	public FindDevCallback(DeviceLocalSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFound(List<FindDevReply> replies) {
		// The list travels as msg.obj, and UiHandler casts it back to List<FindDevReply>. Views
		// may only be touched on the UI thread.
		activity.uiHandler.obtainMessage(UiHandler.MSG_SEARCH_DONE, replies).sendToTarget();
	}
}
