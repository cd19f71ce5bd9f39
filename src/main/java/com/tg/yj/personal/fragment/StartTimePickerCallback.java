/*
 * Stores the start time picked in the date picker on the SD-card fragment, reached through the
 * query-time listener, both as a Date and as the text shown on the start button.
 */
package com.tg.yj.personal.fragment;

import java.util.Date;

import com.tg.yj.personal.view.date.DatePickerUtils;

/**
 * The picked start of the recording period.
 */
public class StartTimePickerCallback implements DatePickerUtils.OnDatetimeSetListener {

	private SDCardFragment.QueryTimeListener listener;

	public StartTimePickerCallback(SDCardFragment.QueryTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDatetimeSet(String timestamp, Date date) {
		// The fragment is fetched from the listener on each pick rather than kept here.
		SDCardFragment fragment = listener.getFragment();
		fragment.startDate = date;
		fragment.startTimeText = timestamp;
		fragment.startTimeButton.setText(timestamp);
	}
}
