/*
 * Shows the name of the Wi-Fi network the phone is connected to and offers a way to change the
 * device's network. onCreate reads the current connection info from WifiManager before initViews,
 * which needs it to fill the text. The change button opens SetWifiActivity with changeWifi set to
 * true.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;

public class DeviceWifiActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private Button changeWifiButton;
	private TextView currentWifiText;
	private WifiManager wifiManager;
	private WifiInfo connectionInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_wifi);
		wifiManager=(WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		connectionInfo = wifiManager.getConnectionInfo();
		initViews();
	}

	private void initViews()
	{
		backButton=(ImageView)findViewById(R.id.iv_head_title_left);
		backButton.setOnClickListener(this);
		
		titleView=(TextView)findViewById(R.id.tv_head_title_center);
		titleView.setText(getString(R.string.device_set_title));
		
		changeWifiButton = (Button)findViewById(R.id.btn_change_wifi);
		changeWifiButton.setOnClickListener(this);
		
		currentWifiText = (TextView)findViewById(R.id.tv_current_wifi);
		String ssid = connectionInfo.getSSID();
		// The SSID may be reported wrapped in double quotes
		if (ssid.startsWith("\"") && ssid.endsWith("\"")){
			// Drops the first and last character, so "Home" becomes Home; an unquoted name is
			// shown as reported.
			ssid = ssid.substring(1, ssid.length()-1);
		}
		currentWifiText.setText(ssid );
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.btn_change_wifi:
			Intent intent = new Intent(this,SetWifiActivity.class);
			intent.putExtra("changeWifi", true);
			startActivity(intent);
			// Finishing here removes this screen, so going back from SetWifiActivity skips it.
			finish();
			break;
		}
	}
	
}
