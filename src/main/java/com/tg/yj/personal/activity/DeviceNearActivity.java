/*
 * Passes Wi-Fi credentials and a QR code through to SendSoundActivity without changing them.
 * onCreate copies the ssid, password, QR code and changeWifi flag from the incoming intent into
 * fields. The next button puts those same four values into an intent for the following screen.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;

/**
 * 调整摄像头与手机距离
 */
public class DeviceNearActivity extends BaseActivity implements View.OnClickListener{
 
	private ImageView backButton;
	private TextView titleView;
	private Button nextButton;
	private String ssid;
	private String password;
	private String qrCode;
	/**
	 * False when the launching intent has no changeWifi extra; missing string extras stay null and
	 * are forwarded as null.
	 */
	private boolean changeWifi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_near);
		ssid = getIntent().getStringExtra("ssid");
		password = getIntent().getStringExtra("password");
		qrCode = getIntent().getStringExtra("qr_code");
		changeWifi = getIntent().getBooleanExtra("changeWifi",false);
		initViews();
	}

	private void initViews()
	{
		backButton=(ImageView)findViewById(R.id.iv_head_title_left);
		backButton.setOnClickListener(this);
		
		titleView=(TextView)findViewById(R.id.tv_head_title_center);
		titleView.setText(getString(R.string.set_device));
		
		nextButton = (Button)findViewById(R.id.btn_device_next);
		nextButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.btn_device_next:
			Intent intent = new Intent(this,SendSoundActivity.class);
			intent.putExtra("ssid",ssid);
			intent.putExtra("password", password);
			intent.putExtra("qr_code", qrCode);
			intent.putExtra("changeWifi",changeWifi);
			// This screen is not finished, so pressing back on the next screen returns here.
			startActivity(intent);
			break;
		}
	}

}
