package com.tg.yj.personal.fragment;

import android.view.View;

/**
 * PTZ button of the menu: handed to the controller.
 */
public class PtzClickListener implements View.OnClickListener {

	private SDCardFragment fragment;

	public PtzClickListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Before the controller exists a tap does nothing.
		if (fragment.playerController != null) {
			fragment.playerController.showPTZ();
		}
	}
}
