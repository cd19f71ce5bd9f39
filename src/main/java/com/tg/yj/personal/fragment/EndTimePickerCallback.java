/*
 * Writes the picked end time into the SDCardFragment reached through the listener: endDate keeps
 * the Date, while endTimeText and the button's label keep the formatted text.
 */
package com.tg.yj.personal.fragment;

import java.util.Date;

import com.tg.yj.personal.view.date.DatePickerUtils;

/**
 * The picked end of the recording period.
 */
public class EndTimePickerCallback implements DatePickerUtils.OnDatetimeSetListener {

	private SDCardFragment.QueryTimeListener listener;

	public EndTimePickerCallback(SDCardFragment.QueryTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDatetimeSet(String timestamp, Date date) {
		SDCardFragment fragment = listener.getFragment();
		fragment.endDate = date;
		fragment.endTimeText = timestamp;
		// The label shows the same string that is stored, so both stay in step.
		fragment.endTimeButton.setText(timestamp);
	}
}
