/*
 * Starts playback of the first live in a category row's list through the adapter. The size check
 * makes a tap do nothing when the row has no videos.
 */
package com.tg.yj.personal.adapter;

import android.view.View;

import com.tg.yj.personal.entity.LiveInfo;

import java.util.List;

/**
 * Left video of a category row: opens its player.
 */
public class LiveVideo1ClickListener implements View.OnClickListener {

	private LiveAdapter adapter;
	private List liveInfos;

	public LiveVideo1ClickListener(LiveAdapter adapter, List liveInfos) {
		this.adapter = adapter;
		this.liveInfos = liveInfos;
	}

	@Override
	public void onClick(View v) {
		if (liveInfos.size() > 0) {
			adapter.startPlayLive((LiveInfo) liveInfos.get(0));
		}
	}
}
