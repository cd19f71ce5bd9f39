/*
 * Settings screen for one camera channel, identified by the ipcId and cId intent extras. onCreate
 * looks up the matching DeviceInfo, starts a device search under a loading dialog, injects views,
 * prepares a record-task request for the channel and registers listeners. Icon taps open the
 * network, disk, channel and time screens or the restart and reroot confirmations. Toggling the
 * 24-hour record box sends the record-task request through DeviceManager unless suppressCheck is
 * set. Search replies go to findDevCallback, and logindevice logs into a found device for this
 * screen's channel.
 */
package com.tg.yj.personal.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.entity.DeviceInfo;
import com.tg.yj.personal.inet.FindDevices2;
import com.tg.yj.personal.inet.IFindDevCallback;
import com.tg.yj.personal.inet.protocol.FindDevReply;
import com.tg.yj.personal.inject.InjectManager;
import com.tg.yj.personal.inject.InjectView;
import com.tg.yj.personal.request.DeviceLoginRequest;
import com.tg.yj.personal.request.DeviceSetRecordTaskConfigRequest;
import com.tg.yj.personal.utils.DeviceListUtils;
import com.tg.yj.personal.utils.DeviceManager;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.ConfirmDialog;
import com.tg.yj.personal.view.dialog.LoadingDialog;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置界面
 */
public class DeviceLocalSetActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	// title
	private ImageView leftButton;
	private TextView titleView;

	// body
	@InjectView(R.id.iv_network_setting)
	private ImageView networkSettingIcon;
	@InjectView(R.id.iv_hard_disk_info)
	private ImageView hardDiskIcon;
	@InjectView(R.id.iv_channel_setting)
	private ImageView channelSettingIcon;
	@InjectView(R.id.cb_24_hours_record)
	CheckBox recordCheckBox;
	@InjectView(R.id.ll_time_setting)
	View timeSettingLayout;
	@InjectView(R.id.iv_time_setting)
	private ImageView timeSettingIcon;
	@InjectView(R.id.ll_restart_device)
	View restartLayout;
	@InjectView(R.id.v_restart_device)
	View restartDeviceView;
	@InjectView(R.id.ll_root)
	private View rootLayout;

	/**
	 * ipcId defaults to 0 and channelNo to 1 when the extras are missing.
	 */
	private long ipcId;
	private int channelNo;
	DeviceInfo deviceInfo;

	LoadingDialog loadingDialog;
	FindDevReply findReply;
	int retryCount;
	DeviceSetRecordTaskConfigRequest recordTaskRequest;
	List searchResults = new ArrayList<>();
	/**
	 * When true, the next check change sends no request and only resets this flag to false, so
	 * code can set the box without a device call.
	 */
	boolean suppressCheck = false;

	private void setListeners() {
		networkSettingIcon.setOnClickListener(this);
		hardDiskIcon.setOnClickListener(this);
		channelSettingIcon.setOnClickListener(this);
		recordCheckBox.setOnCheckedChangeListener(this);

		timeSettingIcon.setOnClickListener(this);
		restartLayout.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
	}

	private void initTitle() {
		leftButton = (ImageView) findViewById(R.id.iv_head_title_left);
		leftButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_head_title_center);
		titleView.setText(getString(R.string.device_setting));
	}

	public void getDeviceList() {

		// The search starts only when a network is available; otherwise a toast is shown and no
		// dialog opens.
		if (ToolUtils.isNetworkAvailable(DeviceLocalSetActivity.this)) {

			loadingDialog = LoadingDialog.getInstance(DeviceLocalSetActivity.this,
					getString(R.string.loading_device));
			loadingDialog.show();

			// Replies go to findDevCallback, a field initializer, so it already exists when
			// onCreate calls this method.
			FindDevices2 fd = new FindDevices2(DeviceLocalSetActivity.this, findDevCallback);
			fd.start();

		} else {
			Toast.makeText(DeviceLocalSetActivity.this, R.string.family_networkconnent, Toast.LENGTH_SHORT).show();
		}
	}

	IFindDevCallback findDevCallback = new FindDevCallback(this);

	/**
	 * 
	 * @Description: 设备登陆
	 *
	 */
	public void logindevice(FindDevReply reply) {
		// The login is built from the reply's address, port and device id plus this screen's
		// channel number; the user and password are fixed.
		DeviceLoginRequest req = new DeviceLoginRequest();
		req.setDeviceIP(reply.getIp());
		req.setDevicePort(reply.getPort());
		req.setUser("admin");
		req.setPwd("admin");
		req.setNodeID(reply.getDeviceId());
		req.setChannal(channelNo);

		LogUtil.d("ip : " + req.getDeviceIP() + "  port: " + req.getDevicePort() + " user: " + req.getUser()
				+ " nodeId:　" + req.getNodeID() + " channal: " + req.getChannal() + "");

		// The login result is handled by LoginCallback, which is given this activity.
		DeviceManager.getDeviceManager().doDeviceLogin(req, new LoginCallback(this));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		loadingDialog = LoadingDialog.getInstance(this);
		loadingDialog.show();
		if (!suppressCheck)// 非强制:
		{
			// The checked state maps to 1 and unchecked to 0; RecordTaskCallback receives the
			// requested state along with the activity.
			recordTaskRequest.setTurn(isChecked ? 1 : 0);
			DeviceManager.getDeviceManager().doSetRecordTaskConfig(recordTaskRequest,
					new RecordTaskCallback(this, isChecked));
		} else// 强制不再设置，直接复原
		{
			suppressCheck = false;
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent is reused for whichever target screen the tapped view selects.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_network_setting:
			intent.setClass(this, NetWorkConfigActivity.class);
			intent.putExtra("EXTRA_ACTIVITY_TYPE", 0);
			startActivity(intent);
			break;
		case R.id.iv_hard_disk_info:
			intent.setClass(this, HardDiskActivity.class);
			intent.putExtra("EXTRA_ACTIVITY_TYPE", 0);
			startActivity(intent);
			break;
		case R.id.iv_channel_setting:
			intent.setClass(this, ChannelListActivity.class);
			intent.putExtra(ChannelListActivity.EXTRA_ACTIVITY_TYPE, ChannelListActivity.TYPE_ACTIVITY_CHANNEL);
			startActivity(intent);
			break;
		case R.id.iv_time_setting:
			intent.setClass(this, TimeSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_restart_device:
			// Restart and reroot use separate ConfirmDialog subclasses, and the content set here
			// is the text the user confirms.
			ConfirmDialog dialog = new RestartConfirmDialog(this, this);
			dialog.setContent(R.string.restart_device);
			dialog.show();
			break;
		case R.id.ll_root:
			ConfirmDialog dialog2 = new RerootConfirmDialog(this, this);
			dialog2.setContent(R.string.reroot_device);
			dialog2.show();
			break;
		case R.id.iv_head_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_setting);
		ipcId = getIntent().getLongExtra("ipcId", 0);
		channelNo = getIntent().getIntExtra("cId", 1);

		// The lookup key is ipcId converted to text, for example 1024 becomes "1024", together
		// with the channel number.
		deviceInfo = DeviceListUtils.getCameraInfoById(ipcId + "", channelNo);

		getDeviceList();
		InjectManager.getInstance().injectView(this);
		// Created before setListeners registers onCheckedChanged, which dereferences it; 5000 is
		// passed to setWaittim.
		recordTaskRequest = new DeviceSetRecordTaskConfigRequest();
		recordTaskRequest.setChn(channelNo);
		recordTaskRequest.setWaittim(5000);
		initTitle();
		setListeners();
	}

	Handler uiHandler = new UiHandler(this);

}
