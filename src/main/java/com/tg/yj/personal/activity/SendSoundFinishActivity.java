/*
 * Confirmation screen shown after the sound has been sent. The changeWifi flag from the intent
 * picks both the button label and where the button leads: back to MainActivity with CLEAR_TOP, or
 * on to DeviceNameActivity with the QR code.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;

public class SendSoundFinishActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;
	private TextView titleText;
	
	private Button finishButton;
	
	private String qrCode;
	private boolean changeWifi;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_head_title_left);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.tv_head_title_center);
		titleText.setText(getString(R.string.set_device));
		
		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
		
		// The label set here must match the branch taken in onClick for the same flag.
		if(changeWifi) {
			finishButton.setText(R.string.finish);
		} else {
			finishButton.setText(R.string.next);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.btn_finish:
			if(changeWifi) {
				// CLEAR_TOP removes the activities above an existing MainActivity. This screen
				// does not call finish here.
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Intent i = new Intent(this, DeviceNameActivity.class);
				i.putExtra("qr_code", qrCode);
				startActivity(i);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_sound_finish);
		
		qrCode = getIntent().getStringExtra("qr_code");
		changeWifi = getIntent().getBooleanExtra("changeWifi", false);
		
		initViews();
	}

}
