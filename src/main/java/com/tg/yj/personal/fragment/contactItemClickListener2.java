/*
 * Dials the number of the tapped contact row through the fragment's dialPhone.
 */
package com.tg.yj.personal.fragment;

import android.view.View;

/**
 * A tap on a contact calls its number.
 */
public class contactItemClickListener2 implements View.OnClickListener {

	private FriendListFragment2.FrendListAdapter adapter;
	private FriendListFragment2.FrendListAdapter.ViewHolder holder;
	private int position;

	public contactItemClickListener2(FriendListFragment2.FrendListAdapter adapter,
			FriendListFragment2.FrendListAdapter.ViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The number is read from the row's phone text view at tap time, not from the adapter's
		// item, so it is whatever the holder shows then.
		adapter.getFragment().dialPhone(holder.phoneView.getText().toString());
	}
}
