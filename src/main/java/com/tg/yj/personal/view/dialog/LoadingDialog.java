package com.tg.yj.personal.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;

/**
 * Waiting dialog shown while a request runs: a turning image and an optional message. The back key
 * does not close it; the owner dismisses it.
 */
public class LoadingDialog extends Dialog {

	private ImageView image;

	private LoadingDialog(Activity activity, String message) {
		super(activity, R.style.loading_dialog);
		// Inflating with a null root drops the layout's own params, hence the explicit
		// MATCH_PARENT params below.
		View v = LayoutInflater.from(activity).inflate(R.layout.dialog_login_loading, null);
		image = (ImageView) v.findViewById(R.id.img);
		TextView text = (TextView) v.findViewById(R.id.tv_pd_text);
		// A null or empty message sets the text view to GONE, so it takes no space.
		if (TextUtils.isEmpty(message)) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(message);
			text.setVisibility(View.VISIBLE);
		}
		// The back key and outside taps do nothing; only a dismiss call closes it.
		setCancelable(false);
		setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * A new dialog each call, not yet shown.
	 */
	public static LoadingDialog getInstance(Activity activity, String message) {
		return new LoadingDialog(activity, message);
	}

	/**
	 * A new dialog without a message.
	 */
	public static LoadingDialog getInstance(Activity activity) {
		return new LoadingDialog(activity, null);
	}

	@Override
	public void show() {
		super.show();
		// The animation starts on every show, so a dialog shown again spins again.
		image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading));
	}

	@Override
	public void dismiss() {
		// The animation is stopped on every dismiss, whether by the owner or otherwise.
		image.clearAnimation();
		super.dismiss();
	}
}
