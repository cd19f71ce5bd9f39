/*
 * Passes a tap on the menu's snapshot button to the SD-card fragment's cutPicture, whichever view
 * was tapped.
 */
package com.tg.yj.personal.fragment;

import android.view.View;

/**
 * Snapshot button of the menu.
 */
public class TakePhotoClickListener implements View.OnClickListener {

	private SDCardFragment fragment;

	public TakePhotoClickListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.cutPicture();
	}
}
