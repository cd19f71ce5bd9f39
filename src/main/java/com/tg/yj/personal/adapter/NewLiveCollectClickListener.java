package com.tg.yj.personal.adapter;

import com.tg.yj.personal.entity.LiveInfo;

import android.view.View;

/**
 * Collect icon of a live: collects it, or takes it out of the collection when it is in it.
 */
public class NewLiveCollectClickListener implements View.OnClickListener {

	private NewLiveAdapter adapter;
	private int position;

	public NewLiveCollectClickListener(NewLiveAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Set before the request, because the reply handler updates the item at lastPosition.
		adapter.lastPosition = position;
		adapter.shareVideo((LiveInfo) adapter.items.get(position));
	}
}
