/*
 * Collects a title, content and up to two button texts with listeners, then showDialog inflates
 * dialog_white_bg_in_center, fills it and shows a new Dialog. The setters only store values, so
 * they must be called before showDialog, and later changes appear only on the next showDialog.
 * Each showDialog builds a fresh Dialog and stores it both in this instance's ownDialog and in the
 * static dialog shared by every instance.
 */
package com.tg.yj.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tg.yj.personal.R;

public class DialogWhiteBGinCenter {
	Context context;
	String title;
	String content;
	String button1Text;
	String button2Text;
	View.OnClickListener button1Listener;
	View.OnClickListener button2Listener;
	/**
	 * A static field shared by every instance. It holds the most recently shown dialog,
	 * from whichever instance. Before any showDialog it is null.
	 */
	public static Dialog dialog;
	/** The dialog most recently shown by this instance; dismiss() closes this one. */
	private Dialog ownDialog;

	/**
	 * The Context is used for string lookups, inflation and creating the Dialog.
	 */
	public DialogWhiteBGinCenter(Context context) {
		this.context = context;
	}

	/**
	 * Closes only this instance's latest dialog; before the first showDialog it does nothing.
	 */
	public void dismiss() {
		if (ownDialog != null) {
			ownDialog.dismiss();
		}
	}

	public void setButtom1Text(int resId, View.OnClickListener listener) {
		setButtom1Text(context.getResources().getString(resId), listener);
	}

	public void setButtom1Text(String buttom, View.OnClickListener listener) {
		this.button1Text = buttom;
		this.button1Listener = listener;
	}

	public void setButtom2Text(int resId, View.OnClickListener listener) {
		setButtom2Text(context.getResources().getString(resId), listener);
	}

	public void setButtom2Text(String buttom, View.OnClickListener listener) {
		this.button2Text = buttom;
		this.button2Listener = listener;
	}

	public void setContentText(int resId) {
		setContentText(context.getResources().getString(resId));
	}

	public void setContentText(String text) {
		this.content = text;
	}

	public void setTitle(int resId) {
		setTitle(context.getResources().getString(resId));
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void showDialog() {
		View dialogView;
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_white_bg_in_center, null);
		TextView titleView = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
		TextView contentView = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
		TextView buttom1Text = (TextView) dialogView.findViewById(R.id.tv_dialog_buttom1);
		TextView buttom2Text = (TextView) dialogView.findViewById(R.id.tv_dialog_buttom2);
		View lineView = dialogView.findViewById(R.id.line_dialog_control);
		titleView.setText(title);
		contentView.setText(content);
		// A null or empty text hides that button. The divider is set in both checks, so the second
		// check decides it. Example: button1 "OK" and button2 empty shows button1 but hides the
		// line.
		if (TextUtils.isEmpty(button1Text)) {
			lineView.setVisibility(View.GONE);
			buttom1Text.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
			buttom1Text.setVisibility(View.VISIBLE);
			buttom1Text.setOnClickListener(button1Listener);
			buttom1Text.setText(this.button1Text);
		}
		if (TextUtils.isEmpty(button2Text)) {
			lineView.setVisibility(View.GONE);
			buttom2Text.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
			buttom2Text.setVisibility(View.VISIBLE);
			buttom2Text.setText(this.button2Text);
			buttom2Text.setOnClickListener(button2Listener);
		}
		// Each call creates a new Dialog; any dialog this instance showed earlier is not dismissed
		// here, and ownDialog then refers only to the newest.
		dialog = ownDialog = new Dialog(context, R.style.myDialog2);

		// The window feature must be requested before setContentView, or the framework throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		dialog.show();
	}
}
