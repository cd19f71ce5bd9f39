package com.tg.yj.personal.fragment;

import android.view.View;

/**
 * The clear button removes the last digit of the number.
 */
public class clearClickListener2 implements View.OnClickListener {

	private FriendListFragment2 fragment;

	public clearClickListener2(FriendListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Shares deleteLastDigit with the keypad's delete key, so both act the same.
		fragment.deleteLastDigit();
	}
}
