package com.tg.yj.personal.activity.device;

import android.view.View;
import android.widget.AdapterView;

/**
 * Vendor type chosen in the channel form: the form counts as changed.
 */
public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

	private AddChannelActivity activity;

	public SpinnerSelectListener(AddChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any selection marks the form changed. This includes the call the spinner makes by itself
		// when it is first laid out.
		activity.modified = true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
