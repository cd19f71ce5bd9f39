package com.tg.yj.personal.view;

import android.view.View;

/**
 * Holds the button listener of the app's dialogs (DialogWhiteBGinCenter takes it as a plain
 * View.OnClickListener).
 */
public class CustomDialog {

	/**
	 * A click listener whose click arrives as onButtonClick(View).
	 */
	public static abstract class OnButtonClickListener implements View.OnClickListener {

		public abstract void onButtonClick(View buttonView);

		@Override
		public void onClick(View v) {
			onButtonClick(v);
		}
	}
}
