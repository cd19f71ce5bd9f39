package com.tg.yj.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tg.yj.personal.R;

/**
 * A small waiting dialog: a spinning progress bar over a "loading" text.
 */
public class ProgressDialog extends Dialog {

	/**
	 * @param cancelable whether the back key may close it
	 */
	public ProgressDialog(boolean cancelable, Context context) {
		super(context, R.style.loading_dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.loading);
		layout.addView(text);
		setContentView(layout);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
}
