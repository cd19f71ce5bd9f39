/*
 * Builds a dialog from the dialog_white_bg_in_bottom layout and pins it to the bottom of the
 * window. The title, content, three function rows, sure row and cancel row all start hidden. Each
 * setter shows its row, sets the row's text and attaches the click listener to the row's layout.
 * The views are created in the constructor, so setters work before or after show. The isKeyback
 * flag decides whether outside touches, cancel and the back key can close the dialog.
 */
package com.tg.yj.personal.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tg.yj.personal.R;

/**
 * 基础的dialog
 * 
 */
public class DialogWhiteBGinBottom extends Dialog {
	/**
	 * The constructor's Context cast to Activity. The setters resolve string and drawable ids
	 * through it, so a non-Activity Context makes the constructor throw ClassCastException.
	 */
	private Activity activity;
	private TextView titleView;
	private TextView contentView;
	private TextView sureText;
	private TextView cancelText;
	private TextView button1Text;
	private TextView button2Text;
	private TextView button3Text;

	private View sureLayout;
	private View cancelLayout;
	private View button1Layout;
	private View button2Layout;
	private View button3Layout;

	private View dialogView;

	/**
	 * Same as passing isKeyback true: touching outside or pressing back closes the dialog.
	 */
	public DialogWhiteBGinBottom(Context context) {
		super(context, R.style.MMTheme_DataSheet);
		activity = (Activity) context;
		initViews(context, true);
	}

	/**
	 * 初始化，用于监听返回时锁死
	 * 
	 * @param context
	 * @param isKeyback
	 */
	public DialogWhiteBGinBottom(Context context, boolean isKeyback) {
		super(context, R.style.MMTheme_DataSheet);
		activity = (Activity) context;
		initViews(context, isKeyback);
	}

	/**
	 * Inflates with a null parent and caches every row's layout and text view. It then hides them
	 * all and sets the cancel rules and the window position.
	 */
	private void initViews(Context context, boolean isKeyback) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.dialog_white_bg_in_bottom, null);
		titleView = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
		contentView = (TextView) dialogView.findViewById(R.id.tv_dialog_content);

		button1Layout = dialogView.findViewById(R.id.ll_butoom_1);
		button1Text = (TextView) dialogView.findViewById(R.id.tv_butoom_1);

		button2Layout = dialogView.findViewById(R.id.ll_butoom_2);
		button2Text = (TextView) dialogView.findViewById(R.id.tv_butoom_2);

		button3Layout = dialogView.findViewById(R.id.ll_butoom_3);
		button3Text = (TextView) dialogView.findViewById(R.id.tv_butoom_3);

		sureLayout = dialogView.findViewById(R.id.ll_dialog_sure);
		sureText = (TextView) dialogView.findViewById(R.id.tv_dialog_sure);

		cancelLayout = dialogView.findViewById(R.id.ll_dialog_cancel);
		cancelText = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);

		// Asks for more width than a screen offers, so the view stretches to the full width its
		// window allows instead of wrapping its content.
		dialogView.setMinimumWidth(10000);

		setContentView(dialogView);

		// GONE rows take no space, so only the parts a caller configures appear and the sheet's
		// height follows from them.
		titleView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		button1Layout.setVisibility(View.GONE);
		button2Layout.setVisibility(View.GONE);
		button3Layout.setVisibility(View.GONE);
		sureLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);

		// A click on the text itself is passed on to the surrounding layout, where setCancelButton
		// puts its listener.
		cancelText.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancelLayout.performClick();
			}
		});

		// With isKeyback false, neither an outside touch nor cancel closes the dialog, and the key
		// listener below also consumes the back key.
		setCanceledOnTouchOutside(isKeyback);
		setCancelable(isKeyback);
		/*
		 * 锁死返回键
		 */
		if (!isKeyback) {
			setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
					// Returning true marks back as handled so the dialog's default back handling
					// never runs; other keys return false and proceed as usual.
					if (keycode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}

		// Gravity BOTTOM anchors the window to the bottom edge; the x and y offsets are applied
		// with it through onWindowAttributesChanged.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(wl);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 取消按钮：文字取自字符串资源
	 * 
	 * @param resid
	 * @param listener
	 */
	public void setCancelButton(int resid, View.OnClickListener listener) {
		setCancelButton(activity.getString(resid), listener);
	}

	/**
	 * 取消按钮：设置文字与点击监听，监听为空时点击关闭对话框
	 * 
	 * @param buttonName
	 * @param listener
	 */
	public void setCancelButton(String buttonName, View.OnClickListener listener) {
		// Calling this again replaces the earlier listener, since a view keeps only one click
		// listener.
		cancelLayout.setVisibility(View.VISIBLE);
		cancelText.setText(buttonName);
		if (listener != null) {
			cancelLayout.setOnClickListener(listener);
		} else {
			cancelLayout.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
	}

	public void setContentText(int resid) {
		setContentText(activity.getResources().getString(resid));
	}

	public void setContentText(String text) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(text);
	}

	/**
	 * 功能按钮1：含有一个小图标
	 * 
	 * @param resid
	 *            字符串资源
	 * @param picid
	 *            该按钮要显示在字符串前的图片资源
	 * @param listener
	 *            点击事件监听
	 */
	public void setPositiveButton1(int resid, int picid, View.OnClickListener listener) {
		// Unlike the String overload, this also sets picid as the left compound drawable. Bounds
		// are set to the drawable's minimum size because setCompoundDrawables draws using the
		// bounds, and empty bounds would show nothing.
		button1Layout.setVisibility(View.VISIBLE);
		button1Text.setText(activity.getString(resid));
		button1Layout.setOnClickListener(listener);
		Drawable drawable = activity.getResources().getDrawable(picid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		button1Text.setCompoundDrawables(drawable, null, null, null);
	}

	public void setPositiveButton1(int resid, View.OnClickListener listener) {
		setPositiveButton1(activity.getString(resid), listener);
	}

	/**
	 * Unlike the cancel row, a null listener is passed straight through, so clicking the row then
	 * does nothing and does not dismiss the dialog.
	 */
	public void setPositiveButton1(String buttonName, View.OnClickListener listener) {
		button1Layout.setVisibility(View.VISIBLE);
		button1Text.setText(buttonName);
		button1Layout.setOnClickListener(listener);
	}

	/**
	 * 功能按钮2：含有一个小图标
	 * 
	 * @param resid
	 *            字符串资源
	 * @param picid
	 *            该按钮要显示在字符串前的图片资源
	 * @param listener
	 *            点击事件监听
	 */
	public void setPositiveButton2(int resid, int picid, View.OnClickListener listener) {
		// Same steps as setPositiveButton1 with an icon, applied to the second row.
		button2Layout.setVisibility(View.VISIBLE);
		button2Text.setText(activity.getString(resid));
		button2Layout.setOnClickListener(listener);
		Drawable drawable = activity.getResources().getDrawable(picid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		button2Text.setCompoundDrawables(drawable, null, null, null);
	}

	public void setPositiveButton2(int resid, View.OnClickListener listener) {
		setPositiveButton2(activity.getString(resid), listener);
	}

	public void setPositiveButton2(String buttonName, View.OnClickListener listener) {
		button2Layout.setVisibility(View.VISIBLE);
		button2Text.setText(buttonName);
		button2Layout.setOnClickListener(listener);
	}

	/**
	 * 功能按钮3：含有一个小图标
	 * 
	 * @param resid
	 *            字符串资源
	 * @param picid
	 *            该按钮要显示在字符串前的图片资源
	 * @param listener
	 *            点击事件监听
	 */
	public void setPositiveButton3(int resid, int picid, View.OnClickListener listener) {
		// Same steps as setPositiveButton1 with an icon, applied to the third row.
		button3Layout.setVisibility(View.VISIBLE);
		button3Text.setText(activity.getString(resid));
		button3Layout.setOnClickListener(listener);
		Drawable drawable = activity.getResources().getDrawable(picid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		button3Text.setCompoundDrawables(drawable, null, null, null);
	}

	public void setPositiveButton3(int resid, View.OnClickListener listener) {
		setPositiveButton3(activity.getString(resid), listener);
	}

	public void setPositiveButton3(String buttonName, View.OnClickListener listener) {
		button3Layout.setVisibility(View.VISIBLE);
		button3Text.setText(buttonName);
		button3Layout.setOnClickListener(listener);
	}

	public void setSurelButton(int resid, View.OnClickListener listener) {
		setSurelButton(activity.getString(resid), listener);
	}

	/**
	 * None of the row listeners dismiss the dialog on their own; a listener that should close it
	 * must call dismiss itself.
	 */
	public void setSurelButton(String buttonName, View.OnClickListener listener) {
		sureLayout.setVisibility(View.VISIBLE);
		sureText.setText(buttonName);
		sureLayout.setOnClickListener(listener);
	}

	public void setTitleText(int resid) {
		setTitleText(activity.getResources().getString(resid));
	}

	/**
	 * Once shown, the title stays visible; nothing in this class hides it again.
	 */
	public void setTitleText(String text) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(text);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Button listener that needs no view: a click runs onClick(); its return value is not used.
	 */
	public static abstract class ClickListener implements View.OnClickListener {
		public abstract boolean onClick();

		@Override
		public void onClick(View v) {
			onClick();
		}
	}
}
