/*
 * Opens a dial keypad popup from the number field and sends its keys to the friend-list fragment.
 * The popup is made once and kept in the fragment, and one key listener maps each key id to a
 * fragment action.
 */
package com.tg.yj.personal.fragment;

import android.view.Gravity;
import android.view.View;

import com.tg.yj.personal.R;
import com.tg.yj.personal.view.KeyboardPopupWindow;

/**
 * A tap on the number field opens the dial keypad: digits are added to the number, delete removes
 * the last one, call dials the number and hide closes the keypad.
 */
public class phoneEditClickListener2 implements View.OnClickListener {

	private FriendListFragment2 fragment;

	public phoneEditClickListener2(FriendListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The popup is created on the first tap and reused afterwards, so every later tap shows
		// the same popup with the same key listener.
		if (fragment.keyboardWindow == null) {
			fragment.keyboardWindow = new KeyboardPopupWindow(fragment.getActivity(), keyListener);
		}
		// Showing it only when it is hidden avoids calling showAtLocation on a popup already on
		// screen.
		if (!fragment.keyboardWindow.isShowing()) {
			// The popup is anchored to the bottom of the fragment's root view, with no offset.
			fragment.keyboardWindow.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Field initialisers run before the constructor body, but this listener reads fragment only
	 * when a key is pressed, and by then fragment is set.
	 */
	private View.OnClickListener keyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_hide_keboard:
				fragment.keyboardWindow.dismiss();
				break;
			case R.id.btn_call:
				// The call key dials whatever the number field holds at that moment, even an empty
				// string.
				fragment.dialPhone(fragment.phoneEditText.getText().toString());
				break;
			case R.id.btn_delete:
				fragment.deleteLastDigit();
				break;
			case R.id.num0: fragment.appendDigit("0"); break;
			case R.id.num1: fragment.appendDigit("1"); break;
			case R.id.num2: fragment.appendDigit("2"); break;
			case R.id.num3: fragment.appendDigit("3"); break;
			case R.id.num4: fragment.appendDigit("4"); break;
			case R.id.num5: fragment.appendDigit("5"); break;
			case R.id.num6: fragment.appendDigit("6"); break;
			case R.id.num7: fragment.appendDigit("7"); break;
			case R.id.num8: fragment.appendDigit("8"); break;
			case R.id.num9: fragment.appendDigit("9"); break;
			// Any other id is ignored.
			default:
				break;
			}
		}
	};
}
