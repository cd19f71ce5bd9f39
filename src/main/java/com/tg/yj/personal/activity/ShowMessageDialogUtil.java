package com.tg.yj.personal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.tg.yj.personal.R;

/**
 * A confirm/cancel message dialog. Only one is shown at a time; its buttons run the listeners
 * set on it, which close it with the static dismiss().
 */
public class ShowMessageDialogUtil {
	/**
	 * Static so that dismiss() can close it from the listeners, and so only one dialog exists at a
	 * time.
	 */
	private static AlertDialog dialog;
	private Context context;
	private String title;
	private String message;
	private View.OnClickListener cancelListener;
	private View.OnClickListener confirmListener;

	public ShowMessageDialogUtil(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCancelButtonListener(View.OnClickListener listener) {
		this.cancelListener = listener;
	}

	public void setConfirmButtonListener(View.OnClickListener listener) {
		this.confirmListener = listener;
	}

	public void showDialog() {
		// Closes any dialog still showing before the new one replaces it.
		dismiss();
		dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.sure, null)
				.create();
		dialog.show();
		// Set after show so that the buttons run the listeners instead of closing the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
		// A null listener leaves that button doing nothing, and the dialog stays open until
		// dismiss().
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(confirmListener);
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Set to null so a second dismiss() does nothing.
			dialog = null;
		}
	}
}
