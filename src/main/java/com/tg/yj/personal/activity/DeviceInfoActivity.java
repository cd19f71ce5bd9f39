/*
 * Shows the name and serial number of a device passed in as a serializable "deviceinfo" extra, and
 * clears every other detail field to empty text. Tapping the name icon opens DeviceRenameActivity
 * with the device's ids and current name. onCreate must run initViews before bindData, because
 * bindData writes to the views that initViews looks up.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.DeviceInfo;

public class DeviceInfoActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	TextView titleCenter;
	ImageView backIcon;
	TextView deviceNameText;
	ImageView deviceNameIcon;
	TextView serialNumberText;
	TextView firmwareVersionText;
	TextView hardwareVersionText;
	TextView networkAddressText;
	TextView networkDelayText;
	TextView storageSpaceText;
	TextView freeSpaceText;
	TextView updateTimeText;

	/**
	 * Set from the intent in onCreate; without the extra it is null, and bindData then throws on
	 * its first getter.
	 */
	private DeviceInfo deviceInfo;

	private void initViews() {
		titleCenter = (TextView) findViewById(R.id.tv_head_title_center);
		backIcon = (ImageView) findViewById(R.id.iv_head_title_left);
		deviceNameText = (TextView) findViewById(R.id.tv_device_name);
		deviceNameIcon = (ImageView) findViewById(R.id.iv_device_name);
		serialNumberText = (TextView) findViewById(R.id.tv_serial_number);
		firmwareVersionText = (TextView) findViewById(R.id.tv_firmware_version);
		hardwareVersionText = (TextView) findViewById(R.id.tv_hardware_version);
		networkAddressText = (TextView) findViewById(R.id.tv_network_adress);
		networkDelayText = (TextView) findViewById(R.id.tv_network_delay);
		storageSpaceText = (TextView) findViewById(R.id.tv_storage_space);
		freeSpaceText = (TextView) findViewById(R.id.tv_free_space);
		updateTimeText = (TextView) findViewById(R.id.tv_update_time);
	}

	/**
	 * Only the name and serial number come from deviceInfo. The firmware, hardware, network,
	 * storage and update-time fields are set to empty strings.
	 */
	private void bindData() {
		titleCenter.setText(getResources().getString(R.string.device_info_title));
		backIcon.setOnClickListener(this);
		deviceNameText.setText(deviceInfo.getDeviceName());
		deviceNameIcon.setOnClickListener(this);
		serialNumberText.setText(deviceInfo.getSerialNum());
		firmwareVersionText.setText("");
		hardwareVersionText.setText("");
		networkAddressText.setText("");
		networkDelayText.setText("");
		storageSpaceText.setText("");
		freeSpaceText.setText("");
		updateTimeText.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.iv_device_name:
			// bindData runs only in onCreate, so a rename made in the next screen shows here only
			// after this activity is created again.
			Intent intent = new Intent(this,DeviceRenameActivity.class);
			intent.putExtra("ipcId", deviceInfo.getIpcid());
			intent.putExtra("cId", deviceInfo.getCid());
			intent.putExtra("deviceName", deviceInfo.getDeviceName());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		// The key "deviceinfo" must match the one the starting activity used, and the extra must
		// hold a DeviceInfo, or the cast throws.
		deviceInfo = (DeviceInfo)getIntent().getSerializableExtra("deviceinfo");
		
		initViews();
		bindData();

	}

}
