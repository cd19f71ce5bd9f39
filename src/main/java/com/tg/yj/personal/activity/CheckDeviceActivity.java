/*
 * Screen for connecting a device. The check button opens MipcaActivityCapture, the error link
 * opens a help dialog, and an exit icon hides the inline help hint.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.view.dialog.HintHelpDialog;

public class CheckDeviceActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backIcon;
	private TextView titleCenter,errorText;
	private Button checkButton;
	private LinearLayout helpLayout;
	private ImageView exitIcon; 

	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.iv_head_title_left);
		backIcon.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.tv_head_title_center);
		titleCenter.setText(getString(R.string.connect_device));
		checkButton = (Button) findViewById(R.id.btn_check_device);
		checkButton.setOnClickListener(this);
		errorText = (TextView) findViewById(R.id.txt_device_error);
		// Draws the error text underlined so it reads as a link.
		errorText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		errorText.setOnClickListener(this);
		helpLayout = (LinearLayout) findViewById(R.id.layout_help_hint);
		exitIcon = (ImageView) findViewById(R.id.img_exit);
		exitIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.btn_check_device:
			// This activity is not finished, so pressing back in the next screen returns here.
			intent = new Intent(this, MipcaActivityCapture.class);
			startActivity(intent);
			break;
		case R.id.img_exit:
			// Hidden only for this instance; a new instance shows the hint again.
			helpLayout.setVisibility(View.GONE);
			break;
		case R.id.txt_device_error:
			// The dialog is titled with the device-error help string and shown through
			// showNotLight before show.
			HintHelpDialog hintHelpDialog = new HintHelpDialog(this);
			hintHelpDialog.setHelpTitle(R.string.check_device_error);
			hintHelpDialog.showNotLight();
			hintHelpDialog.show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_device);
		initViews();
	}
}
