package com.tg.yj.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Kind of recording to look for (all, scheduled, alarm, manual).
 */
public class VideoTypeSelectedListener implements AdapterView.OnItemSelectedListener {

	private SDCardFragment fragment;

	public VideoTypeSelectedListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Spinner position 2 gives recordType 3; an empty selection keeps the last recordType.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The types are listed from 1 (all recordings) on.
		fragment.recordType = position + 1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
