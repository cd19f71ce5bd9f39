/*
 * Keeps the clear button's visibility in step with the typed number on every text change.
 */
package com.tg.yj.personal.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The clear button shows only while a number is typed.
 */
public class phoneTextWatcher2 implements TextWatcher {

	private FriendListFragment2 fragment;

	public phoneTextWatcher2(FriendListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The null check skips text changes that come before the button is set.
		if (fragment.clearButton != null) {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			fragment.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
