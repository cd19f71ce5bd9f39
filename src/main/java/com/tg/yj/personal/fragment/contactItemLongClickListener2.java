/*
 * On a long press on a contact row, builds a two-button dialog in the fragment showing the
 * contact's name and phone; choosing delete removes the contact by phone number from the database
 * and reloads the list.
 */
package com.tg.yj.personal.fragment;

import android.view.View;

import com.tg.yj.personal.R;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.ContactsInfo;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;

/**
 * A long press on a contact asks whether to delete it; deleting removes it from the contacts table
 * and reloads the list.
 */
public class contactItemLongClickListener2 implements View.OnLongClickListener {

	private FriendListFragment2.FrendListAdapter adapter;
	private int position;

	public contactItemLongClickListener2(FriendListFragment2.FrendListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		// The fragment and item are fixed at the moment of the press, and these final copies are
		// what the dialog's buttons use later.
		final FriendListFragment2 fragment = adapter.getFragment();
		final ContactsInfo info = adapter.getItem(position);
		// A new dialog is made on every long press and stored in the fragment, replacing any
		// earlier reference; both buttons dismiss through that field.
		fragment.dialogWindow = new DialogWhiteBGinCenter(fragment.getActivity());
		fragment.dialogWindow.setTitle(R.string.delete_title);
		fragment.dialogWindow.setContentText(info.getName() + " " + info.getPhone());
		fragment.dialogWindow.setButtom1Text(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.dialogWindow.dismiss();
			}
		});
		fragment.dialogWindow.setButtom2Text(R.string.delete, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.dialogWindow.dismiss();
				// Deletion is keyed by the phone number alone, not by the row position.
				DatabaseStore.getInstance(fragment.getActivity()).deleteContacts(info.getPhone());
				// The list is reloaded after the delete so the removed row leaves the screen.
				fragment.refreshData();
			}
		});
		fragment.dialogWindow.showDialog();
		// Returning true consumes the long press, so no click is performed after it.
		return true;
	}
}
