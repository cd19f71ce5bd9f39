package com.tg.yj.personal.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;

/**
 * Base of the main screen's tab fragments: keeps the hosting activity as the receiver of the
 * fragment's selection events (the action-mode bar of MainActivity).
 */
public class TabFragment extends Fragment {

	/**
	 * Implemented by the activity that hosts the tabs.
	 */
	public interface OnFragmentService {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int count);

		public void onNotifyCheckedCount(int count);
	}

	protected OnFragmentService actAction;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnFragmentService, or attaching throws
		// ClassCastException.
		actAction = (OnFragmentService) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// actAction is null after detach, so callers must check it before use.
		actAction = null;
	}
}
