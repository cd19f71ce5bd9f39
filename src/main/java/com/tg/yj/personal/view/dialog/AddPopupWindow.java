/*
 * Builds a vertical two-entry menu in code and shows it as a drop-down under an anchor view. Each
 * entry's click wrapper dismisses the window first and then runs the listener given to setButton01
 * or setButton02, so an entry whose listener is null just closes the menu. showPopWindow toggles,
 * so tapping the same anchor twice opens the menu and then closes it.
 */
package com.tg.yj.personal.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu of two buttons under the title bar's add icon; a tap closes it and runs the
 * button's listener.
 */
public class AddPopupWindow extends PopupWindow {

	private final TextView button01;
	private final TextView button02;

	public AddPopupWindow(Activity activity) {
		super(activity);
		// 12 dp of padding; the entries get twice this on their left and right.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		button01 = new TextView(activity);
		button01.setPadding(padding * 2, padding, padding * 2, padding);
		layout.addView(button01);
		button02 = new TextView(activity);
		button02.setPadding(padding * 2, padding, padding * 2, padding);
		layout.addView(button02);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, with a background drawable set, lets a touch
		// outside the window close it. The transparent ColorDrawable leaves the white layout as
		// the visible background.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setButton01(String text, View.OnClickListener listener) {
		setButton(button01, text, listener);
	}

	public void setButton02(String text, View.OnClickListener listener) {
		setButton(button02, text, listener);
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is dismissed before the listener runs, so a listener that opens another
				// window or screen does so with the menu already gone.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * Shows the menu below the anchor, or closes it when it is already open.
	 */
	public void showPopWindow(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(anchor);
		}
	}
}
