package com.tg.yj.personal.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * Reply of a collect request (message 456), handled as NewLiveShareHandler does.
 */
public class SplendidShareHandler extends Handler {

	private SplendidAdapter adapter;

	public SplendidShareHandler(SplendidAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		// Passes its own adapter, so the shared reply handling refreshes this list.
		NewLiveShareHandler.onCollectReply(msg, adapter.items, adapter.lastPosition, adapter.context, adapter);
	}
}
