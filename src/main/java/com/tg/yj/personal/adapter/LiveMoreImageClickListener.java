package com.tg.yj.personal.adapter;

import com.tg.yj.personal.entity.LiveAdapterInfo;

import android.view.View;

/**
 * The "more" arrow of a category row: opens the hot and new lives of that category.
 */
public class LiveMoreImageClickListener implements View.OnClickListener {

	private LiveAdapter adapter;
	private int position;

	public LiveMoreImageClickListener(LiveAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The cast expects a LiveAdapterInfo at position; only its category type is passed on.
		adapter.startHotLive(((LiveAdapterInfo) adapter.items.get(position)).getType());
	}
}
