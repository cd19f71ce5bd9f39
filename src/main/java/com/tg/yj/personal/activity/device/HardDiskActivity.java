/*
 * Screen showing a device's total and remaining storage. onCreate injects views, sets the title
 * and a visible save text button, then calls queryStorage. That shows a loading dialog and asks
 * DeviceManager for storage info, passing a StorageCallback bound to this activity. Only the back
 * button has a case in onClick, so a save tap matches nothing.
 */
package com.tg.yj.personal.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.entity.device.HardDiskInfo;
import com.tg.yj.personal.inject.InjectManager;
import com.tg.yj.personal.inject.InjectView;
import com.tg.yj.personal.utils.DeviceManager;
import com.tg.yj.personal.view.dialog.LoadingDialog;

public class HardDiskActivity extends BaseActivity implements View.OnClickListener {
	// title
	@InjectView(R.id.iv_head_title_left)
	private ImageView backButton;
	@InjectView(R.id.tv_head_title_center)
	private TextView titleView;
	@InjectView(R.id.tv_head_title_right)
	private TextView saveButton;

	// body
	@InjectView(R.id.tv_total_size)
	TextView totalSizeView;
	@InjectView(R.id.tv_surplus_size)
	TextView surplusSizeView;

	/**
	 * Package-private, so classes in this package such as StorageCallback, which is given this
	 * activity, can reach them.
	 */
	HardDiskInfo diskInfo;
	LoadingDialog loadingDialog;

	/**
	 * 请求硬盘信息
	 */
	private void queryStorage() {
		loadingDialog = LoadingDialog.getInstance(this, getString(R.string.querying));
		loadingDialog.show();
		// The request argument is null, the reply reaches this screen only through
		// StorageCallback, and the dialog is not dismissed here.
		DeviceManager.getDeviceManager().doGetStorageInf(null, new StorageCallback(this));
	}

	private void initViews() {
		backButton.setOnClickListener(this);
		titleView.setText(R.string.set_hard_disk_info);

		saveButton.setText(R.string.save);
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hard_disk);
		InjectManager.getInstance().injectView(this);
		initViews();
		queryStorage();
	}

}
