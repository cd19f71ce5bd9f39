/*
 * A dialog built in code from a centred title, a content text and a full-width confirm button that
 * only dismisses it. The caller sets the title with setHelpTitle and picks the body with
 * showNotSound or showNotLight before showing it. Each of those calls replaces the content text,
 * so the last call wins. The dialog holds no other state, so one instance can be reused for either
 * help text.
 */
package com.tg.yj.personal.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;

/**
 * Help dialog of the add-device steps: a title, the advice for the problem picked with
 * showNotSound / showNotLight, and a button that closes it.
 */
public class HintHelpDialog extends Dialog {

	/**
	 * Hard-coded numbered steps rather than string resources. Each step ends with \n so the
	 * TextView puts it on its own line.
	 */
	private static final String HELP_NOT_SOUND = "1. \u8bf7\u5c06\u624b\u673a\u97f3\u91cf\u8c03\u5230\u6700\u5927\n"
			+ "2. \u624b\u673a\u9760\u8fd1\u6444\u50cf\u673a\n"
			+ "3. \u786e\u8ba4\u6444\u50cf\u673a\u5904\u4e8e\u5f85\u914d\u7f6e\u72b6\u6001\uff08\u6307\u793a\u706f\u95ea\u70c1\uff09";
	private static final String HELP_NOT_LIGHT = "1. \u8bf7\u786e\u8ba4\u6444\u50cf\u673a\u5df2\u901a\u7535\n"
			+ "2. \u957f\u6309\u590d\u4f4d\u952e5\u79d2\uff0c\u7b49\u5f85\u6307\u793a\u706f\u95ea\u70c1";

	private final TextView titleText;
	private final TextView contentText;

	public HintHelpDialog(Activity activity) {
		super(activity, R.style.myDialog);
		// 16 dp, which is 48 px at density 3.0. It pads the layout's edges and the space above and
		// below the content.
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		layout.setPadding(padding, padding, padding, padding);
		titleText = new TextView(activity);
		titleText.setGravity(Gravity.CENTER);
		// A bare number passed to setTextSize is taken in sp.
		titleText.setTextSize(18);
		layout.addView(titleText);
		contentText = new TextView(activity);
		contentText.setPadding(0, padding, 0, padding);
		layout.addView(contentText);
		Button button = new Button(activity);
		button.setText(R.string.sure);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// MATCH_PARENT stretches the button across the padded layout.
		layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public void setHelpTitle(int resId) {
		// Takes a string resource id, not the text itself.
		titleText.setText(resId);
	}

	/** Advice when the camera did not hear the sound wave. */
	public void showNotSound() {
		contentText.setText(HELP_NOT_SOUND);
	}

	/** Advice when the camera's light does not flash. */
	public void showNotLight() {
		contentText.setText(HELP_NOT_LIGHT);
	}
}
