package com.tg.yj.personal.fragment;

import android.widget.CompoundButton;

import com.tg.yj.personal.R;

/**
 * The edit box of "my shares": checking it shows the selection boxes (the box then reads
 * "delete"); unchecking it deletes the shares selected.
 */
public class ShareEditCheckListener implements CompoundButton.OnCheckedChangeListener {

	private ShareFragment fragment;

	public ShareEditCheckListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The adapter must be told to redraw, or the selection boxes do not appear.
		if (isChecked) {
			fragment.editCheckBox.setText(fragment.getString(R.string.delete));
			fragment.editCheckBox.setTextColor(fragment.getResources().getColor(R.color.theme_color));
			fragment.adapter.setEdit(true);
			fragment.adapter.notifyDataSetChanged();
		} else {
			// Unchecking runs the delete; the text, colour and edit flag set above are not reset
			// in this method.
			fragment.deleteSelectedVideos();
		}
	}
}
