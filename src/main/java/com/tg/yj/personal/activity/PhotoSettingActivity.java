/*
 * Shows settings for one camera channel, named by the ipc_id, cid and ipc_name extras. The cached
 * CameraInfo from IPCListUtils sets the starting state of two checkboxes, camera on/off and cloud
 * storage. Each toggle sends a request through PersonManager, and the cached CameraInfo is updated
 * only when the result is 0. Rows open the rename and alarm-reminder screens. Delete goes through
 * a confirm dialog and a network check, then returns to MainActivity with a refresh extra on
 * success.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.CameraInfo;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.CloudSwitchRequest;
import com.tg.yj.personal.request.DelDeviceRequest;
import com.tg.yj.personal.request.SwitchCameraRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.ConfirmDialog;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

public class PhotoSettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_inner_title_left;
	private TextView tv_inner_title_center,camera_name,alarmswitch;
	private RelativeLayout change_camera_layout , alarmrelativelayout;
	private Button delBtn ;
	private String IpcName;
	private Long ipcId;
	private int cid;
	private ConfirmDialog confimDialog;
	private PreferencesHelper helper;
	private CheckBox cbx_camera_storage, cbx_cloud_storage;
	private CameraInfo ci;
	/**
	 * These hold the value of the most recent toggle. The cloud callback reads cloudStatus when
	 * its result arrives, not when it was sent.
	 */
	boolean cameraStatus, cloudStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new PreferencesHelper(this);
		setContentView(R.layout.activity_setting_photo_activity);
		Intent intent = getIntent();
		IpcName = intent.getStringExtra("ipc_name");
		// Missing extras default to id 0 and channel 1.
		ipcId = intent.getLongExtra("ipc_id", 0);
		cid = intent.getIntExtra("cid", 1);
		// The device is looked up by its id as a string plus the channel, and ci is used right
		// away for both checkbox states.
		ci = IPCListUtils.getCameraInfoById(ipcId + "", cid);
		iv_inner_title_left = (ImageView) findViewById(R.id.iv_inner_title_left);
		tv_inner_title_center = (TextView) findViewById(R.id.tv_inner_title_center);
		tv_inner_title_center.setText(getResources().getString(R.string._set));
		change_camera_layout = (RelativeLayout)findViewById(R.id.change_camera_layout);
		alarmrelativelayout = (RelativeLayout)findViewById(R.id.alarmrelativelayout);
		delBtn = (Button)findViewById(R.id.confirm_delete);
		camera_name = (TextView) findViewById(R.id.camname); 
		camera_name.setText(IpcName);
		alarmswitch = (TextView) findViewById(R.id.alarmswitch);
		// The alarm label comes from the "alarmactivityswitch" preference, default false, and is
		// not tied to this camera's id.
		Boolean alarm = helper.getBoolean("alarmactivityswitch", false);
		alarmswitch.setText(alarm ? "开启" : "关闭");

		cbx_camera_storage = (CheckBox) findViewById(R.id.cbx_camera_storage);
		cameraStatus = ci.isOpen();
		// The state is set before the listener is attached, so showing the saved state sends no
		// request.
		cbx_camera_storage.setChecked(cameraStatus);
		cbx_camera_storage
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						cameraStatus = isChecked;
						SwitchCameraRequest scr = new SwitchCameraRequest();
						scr.setIpcId(ipcId);
						// The flag is inverted: checked, meaning on, sends nTurnOff 0, and
						// unchecked sends 1.
						scr.setnTurnOff(isChecked ? 0 : 1);
						PersonManager.getPersonManager().doSwitchCamera(scr, new PDialogListener() {
							@Override
							public void onPostExecute(int result) {
								super.onPostExecute(result);
								// A result of 0 means success. Only then is the cached CameraInfo
								// changed; on any other result only a failure tip is shown.
								if (result == 0) {
									ci.setOpen(isChecked);
									ToolUtils.showTip(PhotoSettingActivity.this, R.string.set_successfully);
								} else {
									ToolUtils.showTip(PhotoSettingActivity.this, R.string.set_failed);
								}
							}
						});
					}
				});
		cbx_cloud_storage = (CheckBox) findViewById(R.id.cbx_cloud_storage);
		cbx_cloud_storage.setChecked(ci.isCloudStorageOpen());
		cbx_cloud_storage
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						cloudStatus = isChecked;
						CloudSwitchRequest csr = new CloudSwitchRequest();
						// The channel is fixed at 1 here, while delete and rename use the cid
						// extra.
						csr.setChnId(1);
						csr.setIpcId(ipcId);
						csr.setSwitcher(isChecked ? TGClientSDK.CloudSwitcher.ON : TGClientSDK.CloudSwitcher.OFF);
						PersonManager.getPersonManager().doSetCloud(csr, new PDialogListener() {
							@Override
							public void onPostExecute(int result) {
								super.onPostExecute(result);
								if (result == 0) {
									// The cached state is set from the cloudStatus field rather
									// than the captured isChecked.
									ci.setCloudStorageOpen(cloudStatus);
									ToolUtils.showTip(PhotoSettingActivity.this, R.string.set_successfully);
								} else {
									ToolUtils.showTip(PhotoSettingActivity.this, R.string.set_failed);
								}
							}
						});
					}
				});
		iv_inner_title_left.setOnClickListener(this);
		alarmrelativelayout.setOnClickListener(this);
		change_camera_layout.setOnClickListener(this);
		delBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One listener serves all four clickable views and dispatches on the view id.
		switch (v.getId()) {
		case R.id.change_camera_layout:
			// It passes the same id, channel and name keys that ReNameActivity reads.
			Intent mintent = new Intent (PhotoSettingActivity.this , ReNameActivity.class);
			mintent.putExtra("ipc_id", ipcId);
			mintent.putExtra("cid", cid);
			mintent.putExtra("ipc_name", IpcName);
			startActivity(mintent);
			break;
		case R.id.alarmrelativelayout:
			Intent nintent = new Intent(PhotoSettingActivity.this,AutomaticallyRemindActivity.class);
			startActivity(nintent);
			break;
		case R.id.iv_inner_title_left:
			finish();
			break;
		case R.id.confirm_delete:
			deleteDevice();
			break;
		}
	}
	private void deleteDevice() {
		// The dialog is built once and reused on later taps, and its configmYes override uses the
		// current ipcId and cid fields.
		if(confimDialog == null){
			confimDialog = new ConfirmDialog(PhotoSettingActivity.this){
				@Override
				public void configmYes(){
					super.configmYes();
					// Connectivity is checked when the user confirms, not when the dialog is
					// built.
					boolean isConnect = ToolUtils.isNetworkAvailable(PhotoSettingActivity.this);
					if (isConnect) {
						DelDeviceRequest req = new DelDeviceRequest();
						req.setNodeId(ipcId);
						req.setChnId(cid);
						PersonManager.getPersonManager().doDelUserDevice(req, new PDialogListener(PhotoSettingActivity.this) {
							@Override
							public void onPostExecute(int result) {
								super.onPostExecute(result);
								if (result==0) {
									ToolUtils.showTip(PhotoSettingActivity.this, R.string.device_tip_delete_success);
									// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
									// existing MainActivity instance, and the extra "device" set
									// to "refresh" is passed to it.
									Intent mIntent = new Intent(PhotoSettingActivity.this,MainActivity.class);
									mIntent.putExtra("device", "refresh");
									mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PhotoSettingActivity.this.startActivity(mIntent);
									PhotoSettingActivity.this.finish();
								}else{
									ToolUtils.showTip(PhotoSettingActivity.this, R.string.device_tip_delete_fail);
								}
							}
						});
					}else{
						ToolUtils.showTip(PhotoSettingActivity.this,"family_networkconnent", false);
					}

				}
			};
		}
		confimDialog.show();
	}
}
