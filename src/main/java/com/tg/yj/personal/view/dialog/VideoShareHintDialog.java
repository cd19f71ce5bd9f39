/*
 * A modal result dialog: text set through setText and a single confirm button. The button
 * dismisses the dialog first and then calls the HintCallBack if one is set, so the callback runs
 * with the dialog already closed. Because the dialog is not cancelable, the button is how the user
 * closes it.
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
 * Tells the result of sharing a video; its button closes it and then calls the callback.
 */
public class VideoShareHintDialog extends Dialog {

	public interface HintCallBack {
		void onConfirm();
	}

	private final TextView contentText;
	/**
	 * Read when the button is tapped rather than at construction, so setCallBack may be called any
	 * time before then; null just closes the dialog.
	 */
	private HintCallBack callBack;

	public VideoShareHintDialog(Activity activity) {
		super(activity, R.style.myDialog);
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		layout.setPadding(padding, padding, padding, padding);
		contentText = new TextView(activity);
		contentText.setGravity(Gravity.CENTER);
		contentText.setPadding(0, 0, 0, padding);
		layout.addView(contentText);
		Button button = new Button(activity);
		button.setText(R.string.sure);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callBack != null) {
					callBack.onConfirm();
				}
			}
		});
		layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		// Neither the back key nor an outside touch cancels the dialog, so the user cannot leave
		// it without passing through onConfirm.
		setCancelable(false);
	}

	public void setText(String text) {
		contentText.setText(text);
	}

	public void setCallBack(HintCallBack callBack) {
		this.callBack = callBack;
	}
}
