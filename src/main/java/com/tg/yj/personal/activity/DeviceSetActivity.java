/*
 * Shows the settings page for one camera channel and decides, from the server's list of users
 * bound to it, whether the current account gets the settings block or only an unbind option.
 * onCreate looks up the DeviceInfo by ipc id and channel, and initViews binds the rows, starting
 * with the settings block hidden. Each onResume reruns the user query on a background task. Its
 * result fills deviceUsers and switches between the manager view and the restricted unbind view,
 * and the unbind buttons check that list before they show a confirmation dialog. UnbindDeviceTask
 * posts the delete request and, on success, returns to MainActivity with a refresh extra.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.device.DeviceLocalSetActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.DeviceInfo;
import com.tg.yj.personal.entity.DeviceUserInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.DeviceUsersRequest;
import com.tg.yj.personal.utils.DeviceListUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.ConfirmDialog;
import com.tg.yj.personal.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSetActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private LinearLayout userLayout;
	private View userDivider;
	private LinearLayout infoLayout;
	private View infoDivider;
	private LinearLayout nightLayout;
	private View nightDivider;
	private LinearLayout sportLayout;
	private View sportDivider;
	private LinearLayout verticalLayout;
	private View verticalDivider;
	private LinearLayout horizontalLayout;
	private View horizontalDivider;
	private LinearLayout voiceLayout;
	private View voiceDivider;
	private LinearLayout videoLayout;
	private View videoDivider;
	private LinearLayout lightLayout;
	private View lightDivider;
	private LinearLayout settingLayout;
	private View settingDivider;
	
	private ImageView settingButton;
	private LinearLayout bottomLayout;
	private TextView commonUnbindButton;
	private TextView unbindButton;
	private ImageView setUserButton;
	private ImageView setInfoButton;
	private ImageView setWifiButton;
	private TextView setWifiText;
	private LoadingDialog loadingDialog;
	
	private LinearLayout showLayout;
	private LinearLayout cloudLayout;
	private View cloudDivider;
	private LinearLayout deviceSwitchLayout;
	private View deviceSwitchDivider;
	
	private CheckBox cloudCheckBox;
	private CheckBox deviceSwitchCheckBox;
	
	/**
	 * Resolved once in onCreate from the cached device list; initViews reads its cloud switch and
	 * open state directly, so a device must exist for the given ids.
	 */
	DeviceInfo deviceInfo;
	long ipcId;
	int channelId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_set);
		ipcId = getIntent().getLongExtra("ipcId",0);
		// The channel defaults to 1 here, and the ipc id is turned into a string for the lookup.
		channelId = getIntent().getIntExtra("cId",1);
		deviceInfo = DeviceListUtils.getCameraInfoById(ipcId+"",channelId);
		initViews();
	}

	private void initViews()
	{
		backButton=(ImageView)findViewById(R.id.iv_head_title_left);
		backButton.setOnClickListener(this);
		
		titleView=(TextView)findViewById(R.id.tv_head_title_center);
		titleView.setText(getString(R.string.device_set_title));
		
		userLayout = (LinearLayout)findViewById(R.id.ll_user);
		userDivider = findViewById(R.id.v_user);
		infoLayout = (LinearLayout)findViewById(R.id.ll_info);
		infoDivider = findViewById(R.id.v_info);
		nightLayout = (LinearLayout)findViewById(R.id.ll_night);
		nightDivider = findViewById(R.id.v_night);
		sportLayout = (LinearLayout)findViewById(R.id.ll_sport);
		sportDivider = findViewById(R.id.v_sport);
		verticalLayout = (LinearLayout)findViewById(R.id.ll_vertical);
		verticalDivider = findViewById(R.id.v_vertical);
		horizontalLayout = (LinearLayout)findViewById(R.id.ll_hozizontal);
		horizontalDivider = findViewById(R.id.v_horizontal);
		voiceLayout = (LinearLayout)findViewById(R.id.ll_voice);
		voiceDivider = findViewById(R.id.v_voice);
		videoLayout = (LinearLayout)findViewById(R.id.ll_video);
		videoDivider = findViewById(R.id.v_video);
		lightLayout = (LinearLayout)findViewById(R.id.ll_light);
		lightDivider = findViewById(R.id.v_light);
		settingLayout = (LinearLayout)findViewById(R.id.ll_setting);
		settingDivider = findViewById(R.id.v_setting);
		settingButton = (ImageView)findViewById(R.id.iv_setting);
		settingButton.setOnClickListener(this);
		bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);
		commonUnbindButton = (TextView)findViewById(R.id.btn_common_unbind);
		commonUnbindButton.setOnClickListener(this);
		
		setUserButton=(ImageView)findViewById(R.id.iv_set_user);
		setUserButton.setOnClickListener(this);
		setInfoButton=(ImageView)findViewById(R.id.iv_set_info);
		setInfoButton.setOnClickListener(this);
		setWifiButton=(ImageView)findViewById(R.id.iv_set_wifi);
		setWifiButton.setOnClickListener(this);
		setWifiText = (TextView)findViewById(R.id.tv_set_wifi);
		setWifiText.setOnClickListener(this);
		showLayout = (LinearLayout)findViewById(R.id.ll_show);
		// Hidden until the user query succeeds; a null reply, an error result or a parse failure
		// all leave it hidden.
		showLayout.setVisibility(View.GONE);
		
		unbindButton = (TextView)findViewById(R.id.btn_unbind);
		unbindButton.setOnClickListener(this);
		cloudLayout = (LinearLayout)findViewById(R.id.ll_cloud);
		cloudDivider = findViewById(R.id.v_cloud);
		deviceSwitchLayout = (LinearLayout)findViewById(R.id.ll_device_switch);
		deviceSwitchDivider = findViewById(R.id.v_device_switch);
		
		cloudCheckBox = (CheckBox)findViewById(R.id.cb_cloud);
		// Each box gets its initial state before its listener is attached, so setting it here does
		// not fire CloudSwitchListener or DeviceSwitchListener; the cloud box is checked only when
		// the switch value is exactly 1.
		cloudCheckBox.setChecked(deviceInfo.getIcloudSwitch() == 1);
		cloudCheckBox.setOnCheckedChangeListener(new CloudSwitchListener(this));
		deviceSwitchCheckBox = (CheckBox)findViewById(R.id.cb_device_switch);
		deviceSwitchCheckBox.setChecked(deviceInfo.isOpen());
		deviceSwitchCheckBox.setOnCheckedChangeListener(new DeviceSwitchListener(this));
	}
	
	/**
	 * Restricted view: hides the user, info and feature rows with their dividers, the bottom bar,
	 * and the cloud and device-switch rows, then shows the common unbind button; the setting row
	 * is not touched.
	 */
	private void showUnbindLayout()
	{
		showLayout.setVisibility(View.VISIBLE);
		userLayout.setVisibility(View.GONE);
		userDivider.setVisibility(View.GONE);
		infoLayout.setVisibility(View.GONE);
		infoDivider.setVisibility(View.GONE);
		nightLayout.setVisibility(View.GONE);
		nightDivider.setVisibility(View.GONE);
		sportLayout.setVisibility(View.GONE);
		sportDivider.setVisibility(View.GONE);
		verticalLayout.setVisibility(View.GONE);
		verticalDivider.setVisibility(View.GONE);
		horizontalLayout.setVisibility(View.GONE);
		horizontalDivider.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		voiceDivider.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		videoDivider.setVisibility(View.GONE);
		lightLayout.setVisibility(View.GONE);
		lightDivider.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		commonUnbindButton.setVisibility(View.VISIBLE);
		
		cloudLayout.setVisibility(View.GONE);
		cloudDivider.setVisibility(View.GONE);
		deviceSwitchLayout.setVisibility(View.GONE);
		deviceSwitchDivider.setVisibility(View.GONE);
	}
	
	/**
	 * Manager view: it only makes the block visible and changes no row's visibility.
	 */
	private void showSetLayout()
	{
		showLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Holds DeviceUserInfo entries from the latest reply with result 0; it is cleared only on such
	 * a reply, so an error reply keeps the earlier list.
	 */
	private List deviceUsers = new ArrayList();
	private void requestDeviceUsers()
	{
		// The loading dialog opened here is closed in the task's onPostExecute.
		showDialog(getString(R.string.loading));
		DeviceUsersRequest request = new DeviceUsersRequest();
		// The ids are sent as strings, and the client id is the value returned by
		// ToolUtils.getImei.
		request.setDeviceId("" + deviceInfo.getId());
		request.setAccId(TgApplication.getCurrentUser().getId()+"");
		request.setClientId(ToolUtils.getImei(getActivity()));
		QueryDeviceUsersTask task = new QueryDeviceUsersTask(request);
		task.execute();
	}
	
	class QueryDeviceUsersTask extends AsyncTask<Void,Void,String>
	{
		DeviceUsersRequest request;
		public QueryDeviceUsersTask(DeviceUsersRequest request)
		{
			this.request=request;
		}
		@Override
		protected String doInBackground(Void... params)
		{
			// Runs off the main thread; a null result is treated later as no response.
			String result = HttpUtil.queryDeviceUsers(request);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The dialog is closed before any parsing, so it goes away on every outcome, including
			// a JSON error.
			dissmissDialog();
			if(result!=null)
			{
				try {
					JSONObject object = new JSONObject(result);
					// getString and getJSONObject throw when a key is missing; the catch below
					// only logs, leaving the layout as it was.
					String code = object.getString("result");
					if("0".equals(code))
					{
						JSONObject jsonMsg = object.getJSONObject("msg");
						JSONArray array=jsonMsg.getJSONArray("recordList");
						deviceUsers.clear();
						// Whether the current user has manage rights on this device
						boolean find = false;
						for(int i=0;i<array.length();i++)
						{
						    JSONObject jsonObj=array.getJSONObject(i);
						    DeviceUserInfo userInfo = new DeviceUserInfo();
						    userInfo.setAccountId(jsonObj.getInt("accountId"));
						    userInfo.setDeviceId(jsonObj.getInt("deviceId"));
						    userInfo.setAccountName(jsonObj.getString("accountName"));
						    userInfo.setManageAuth(jsonObj.getInt("manageAuth"));
						    userInfo.setNickName(jsonObj.getString("nickName"));
						    deviceUsers.add(userInfo);
						   	// Manage rights need both the current account id and a manageAuth of
						   	// exactly 1. With entries {accountId 5, manageAuth 1} and {accountId
						   	// 9, manageAuth 0}, find becomes true for user 5 and stays false for
						   	// user 9. The loop keeps going after a match so every user is still
						   	// stored.
						   	if(!find && userInfo.getAccountId() == TgApplication.getCurrentUser().getId() && userInfo.getManageAuth() == 1)
						   	{
						   		find = true;
						   	}
						}
						if(find)
						{
							showSetLayout();
						}
						else
						{
							showUnbindLayout();
						}
					}
					else
					{
						// On a non-zero result the server's message is shown and the layout is
						// left unchanged.
						String msg = object.getString("message");
						ToolUtils.showTip(DeviceSetActivity.this, msg, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				ToolUtils.showTip(getActivity(), R.string.no_response);
			}
		}
	}
	
	public void dissmissDialog(){
		// The null check and reset make a second call harmless; showDialog replaces the reference
		// each time it runs.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	public void showDialog(String msg){
		loadingDialog = LoadingDialog.getInstance(this, msg);
		loadingDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.iv_set_user:
			Intent intent0 = new Intent(this,SetUserActivity.class);
			intent0.putExtra("deviceinfo", deviceInfo);
			startActivity(intent0);
			break;
		case R.id.iv_set_info:
			Intent intent1 = new Intent(this,DeviceInfoActivity.class);
			intent1.putExtra("deviceinfo", deviceInfo);
			startActivity(intent1);
			break;
		// The Wi-Fi icon and its label both open the same screen, and no extras are passed.
		case R.id.iv_set_wifi:
		case R.id.tv_set_wifi:
			Intent intent2 = new Intent(this,DeviceWifiActivity.class);
			startActivity(intent2);
			break;
		case R.id.iv_setting:
			// Only this entry passes ipcId and cId; the user and info entries pass the whole
			// DeviceInfo as deviceinfo.
			Intent intent5 = new Intent(this,DeviceLocalSetActivity.class);
			intent5.putExtra("ipcId",ipcId);
			intent5.putExtra("cId",channelId);
			startActivity(intent5);
			break;
		case R.id.btn_unbind:
		case R.id.btn_common_unbind:
			// More than one bound user blocks unbinding with a tip; the count comes from the most
			// recent successful query.
			if(deviceUsers.size()>1)
			{
				ToolUtils.showTip(this, R.string.unbind_user);
				return;
			}
			ConfirmDialog confirmDialog = new UnbindConfirmDialog(this,this);
			confirmDialog.setContent(R.string.sure_unbind);
			confirmDialog.show();
			break;
		}
		
	}
	class UnbindDeviceTask extends AsyncTask<Void,Void,String>{
		
		DeviceUsersRequest request;
		public UnbindDeviceTask(DeviceUsersRequest request)
		{
			this.request=request;
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = HttpUtil.deleteBindDevice(request);
			return result;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmissDialog();
			if (result != null) {
				JSONObject object;
				try {
					object = new JSONObject(result);
					// optString yields an empty string for a missing key, so a reply without a
					// result counts as failure, and a missing message falls back to the local
					// success or error string.
					String code = object.optString("result");
					String msg = object.optString("message");
					if ("0".equals(code)) {
						
						if(msg.equals(""))
						{
							msg = getString(R.string.unbind_success);
						}
						ToolUtils.showTip(BaseActivity.getActivity(), msg,true);
						Intent intent = new Intent(DeviceSetActivity.this, MainActivity.class);
						intent.putExtra("device", "refresh");
						// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and
						// removes the activities above it, with the device extra set to refresh;
						// finish() also closes this page.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						if(msg.equals(""))
						{
							msg = getString(R.string.unbind_error);
						}
						ToolUtils.showTip(BaseActivity.getActivity(), msg,true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToolUtils.showTip(BaseActivity.getActivity(), R.string.no_response);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this page, such as coming back from SetUserActivity, so the user
		// list and the layout choice are refreshed each time.
		requestDeviceUsers();
	}
	
}
