/*
 * Hands the live at a fixed row of the new-lives adapter to startPlayLive. The row is read when
 * tapped, so items must still hold it then.
 */
package com.tg.yj.personal.adapter;

import com.tg.yj.personal.entity.LiveInfo;

import android.view.View;

/**
 * A live of the list: opens its player.
 */
public class NewLiveVideoClickListener implements View.OnClickListener {

	private NewLiveAdapter adapter;
	private int position;

	public NewLiveVideoClickListener(NewLiveAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.startPlayLive((LiveInfo) adapter.items.get(position));
	}
}
