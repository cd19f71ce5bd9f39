package com.tg.yj.personal.fragment;

import android.view.View;

/**
 * The big play button over the picture: starts playback.
 */
public class PlayerPlayClickListener implements View.OnClickListener {

	private SDCardFragment fragment;

	public PlayerPlayClickListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Each tap calls doplay, whatever the current play status.
	 */
	@Override
	public void onClick(View v) {
		fragment.doplay();
	}
}
