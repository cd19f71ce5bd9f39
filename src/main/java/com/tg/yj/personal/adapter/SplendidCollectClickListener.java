package com.tg.yj.personal.adapter;

import com.tg.yj.personal.entity.LiveInfo;

import android.view.View;

/**
 * Collect icon of a featured video: collects it, or takes it out of the collection.
 */
public class SplendidCollectClickListener implements View.OnClickListener {

	private SplendidAdapter adapter;
	private int position;

	public SplendidCollectClickListener(SplendidAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Set before requesting, because SplendidShareHandler updates the item at lastPosition
		// when the reply comes.
		adapter.lastPosition = position;
		adapter.requestShare((LiveInfo) adapter.items.get(position));
	}
}
