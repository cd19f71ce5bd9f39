/*
 * Lets the user pick how to calibrate a device's clock and sends the chosen time to the device.
 * onCreate fills in the current time zone and local time, prepares a DeviceSetDeviceTimeRequest
 * with today's weekday, and attaches a LayoutListener to the calibration label. The pull-down
 * arrow opens a popup offering manual or NTP calibration: manual recaptures the phone's current
 * time into mTranTime, and NTP starts an NtpCheckThread given this activity. Save copies mTranTime
 * into the request, shows the loading dialog and calls DeviceManager with a SetTimeCallback.
 */
package com.tg.yj.personal.activity.device;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.inject.InjectManager;
import com.tg.yj.personal.inject.InjectView;
import com.tg.yj.personal.request.DeviceSetDeviceTimeRequest;
import com.tg.yj.personal.utils.DeviceManager;
import com.tg.yj.personal.utils.TimeFormat;
import com.tg.yj.personal.view.dialog.LoadingDialog;

import java.util.Calendar;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NTPUDPClient;

public class TimeSettingActivity extends BaseActivity implements OnClickListener {
	@InjectView(R.id.iv_head_title_left)
	private ImageView rl_head_title_left;
	@InjectView(R.id.tv_head_title_center)
	private TextView tv_head_title_center;
	@InjectView(R.id.tv_time_zone)
	private TextView tv_time_zone;
	@InjectView(R.id.tv_check_time)
	TextView mCheckTime;
	@InjectView(R.id.save_time)
	private TextView mSaveTime;
	@InjectView(R.id.pull_down)
	private ImageView pull_down;
	@InjectView(R.id.tv_device_time)
	TextView mDeviceTime;

	private TextView mManuallyCheck;// 手动校准
	private TextView mNtpCheck;// NTP校准

	private PopupWindow mPopupWindow;
	private View mPopWindow;

	/**
	 * Width given to each PopupWindow that showPopupCheckType builds.
	 */
	int popupWidth;
	DeviceSetDeviceTimeRequest mDeviceSetDeviceTimeRequest;
	LoadingDialog mLoadingDialog;
	private Calendar c;
	NTPUDPClient timeClient;
	/**
	 * Formatted time last shown in mDeviceTime; save sends this string, not the clock reading at
	 * the moment of saving.
	 */
	String mTranTime;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_setting);
		InjectManager.getInstance().injectView(this);
		initViews();
		mCheckTime.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutListener(this));
		initTimeAndZone();
	}

	/*
	 * 初始化时间和时区
	 */
	private void initTimeAndZone() {
		TimeZone t = TimeZone.getDefault();
		// Example: a default zone with ID Asia/Shanghai and short name CST gives
		// "(CST)Asia/Shanghai".
		String timeZone = "(" + t.getDisplayName(false, TimeZone.SHORT) + ")"
				+ t.getID();
		tv_time_zone.setText(timeZone);

		mDeviceSetDeviceTimeRequest = new DeviceSetDeviceTimeRequest();
		c = Calendar.getInstance();
		int week = c.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers days from Sunday=1 to Saturday=7, so the request gets 0 to 6 with
		// Sunday as 0; a Wednesday (4) is sent as 3. This is computed once, here.
		mDeviceSetDeviceTimeRequest.setWeekday(week - 1);
		mLoadingDialog = LoadingDialog.getInstance(this, getString(R.string.waiting));

		// 设置本地时间
		mTranTime = TimeFormat.dateTimeLong2String(System.currentTimeMillis());
		mDeviceTime.setText(mTranTime);
	}

	private void initViews() {
		// Inflated once; every PopupWindow built later wraps this same view.
		mPopWindow = View.inflate(getApplication(), R.layout.pop_check_time,
				null);

		rl_head_title_left.setOnClickListener(this);
		tv_head_title_center.setText(R.string.time_config);

		pull_down.setOnClickListener(this);

		mSaveTime.setOnClickListener(this);

	}
	
	

	// 校准时间
	private void showPopupCheckType() {

		// A new PopupWindow is built on each open, around the shared mPopWindow.
		mPopupWindow = new PopupWindow(mPopWindow, popupWidth,
				LayoutParams.WRAP_CONTENT);

		int[] location = new int[2];
		mCheckTime.getLocationInWindow(location);
		// A background drawable together with focusable lets a touch outside the popup or the back
		// key close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(mCheckTime);
		mManuallyCheck = (TextView) mPopWindow
				.findViewById(R.id.pop_check_time_manual);
		mNtpCheck = (TextView) mPopWindow.findViewById(R.id.pop_check_time_ntp);

		// Listeners are set on the popup's two items after it is shown; both route to this
		// activity's onClick.
		mManuallyCheck.setOnClickListener(this);
		mNtpCheck.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pull_down:
			showPopupCheckType();
			break;
		case R.id.save_time:
			// The request already holds the weekday set in initTimeAndZone; only the time is
			// filled in here.
			mDeviceSetDeviceTimeRequest.setTime(mTranTime);
			mLoadingDialog.show();
			// 设置时间
			DeviceManager.getDeviceManager().doSetDeviceTime(
					mDeviceSetDeviceTimeRequest, new SetTimeCallback(this));
			break;
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.pop_check_time_manual:
			mCheckTime.setText(R.string.check_time_manual);
			mTranTime = TimeFormat.dateTimeLong2String(System.currentTimeMillis());
			mDeviceTime.setText(mTranTime);
			mPopupWindow.dismiss();
			break;
		case R.id.pop_check_time_ntp:
			mCheckTime.setText(R.string.check_time_ntp);
			NtpCheckThread ntpCheckThread = new NtpCheckThread(TimeSettingActivity.this);
			ntpCheckThread.start();
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
}
