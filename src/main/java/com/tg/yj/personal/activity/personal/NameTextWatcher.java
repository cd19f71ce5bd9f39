/*
 * Only afterTextChanged acts: longer text is cut to its first MAX_LENGTH characters, so a pasted
 * 25-character name keeps characters 0 to 19.
 */
package com.tg.yj.personal.activity.personal;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Contact name input: keeps the name to MAX_LENGTH characters.
 */
class NameTextWatcher implements TextWatcher {

	static final int MAX_LENGTH = 20;

	private final AddContactActivity activity;

	NameTextWatcher(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			// Deleting here calls the watcher again, but the shortened text passes the check, so
			// it stops.
			s.delete(MAX_LENGTH, s.length());
		}
	}
}
