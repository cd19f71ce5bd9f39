/*
 * Outgoing-call waiting screen. It shows the callee's saved contact name or raw number and logs a
 * dial record. Once bound to MsgService, it sends the call request and waits for the answer
 * through its callback. An accepted answer (status 0, 3 or 4) passes phone, user id, channel and
 * call type to FacetimeActivity. Refused, busy, offline and unknown-user statuses show a text, and
 * DialOutHandler message 2 closes the screen one second later. A delayed message 1 ends an
 * unanswered call, and onPause stops the request unless an answer came, then always finishes the
 * activity.
 */
package com.tg.yj.personal.activity.personal;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.activity.PlayAudioFileUtil;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.ContactsInfo;
import com.tg.yj.personal.entity.DialInfo;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.request.SendMeetingRespRequest;
import com.tg.yj.personal.request.StopMeetingRequest;
import com.tg.yj.personal.service.MainCallbackImp;
import com.tg.yj.personal.service.MsgService;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DialOutActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * DialOutHandler holds the activity only weakly. Its messages are 1 for the no-answer timeout,
	 * 2 to hide the status text and finish, and 3 to finish.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new DialOutHandler(this);
	String phone = "";
	int dialType;
	long userId = 0;
	int channel = 1;
	/**
	 * Set as soon as any answer arrives. onPause and the timeout both check it, so no stop request
	 * is sent for a call that was already answered or rejected.
	 */
	boolean resultReceived = false;
	int countdownSeconds = 60;
	/**
	 * Cleared by cancel, timeout, onPause or an answer. The timeout sends its stop request only
	 * while this is still true.
	 */
	boolean dialing = true;
	private TextView nameText;
	private TextView toastText;
	private ContactsInfo contact;
	MsgService msgService;
	private boolean cancelPressed;
	/**
	 * This flag is static, so every instance of this screen shares it. The handler ignores all
	 * messages once onDestroy has set it, and onCreate clears it for the new instance.
	 */
	static boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		
		setContentView(R.layout.activity_dial_out);
		destroyed = false;
		cancelPressed = false;
		TgApplication.setDial(true);
		phone = getIntent().getStringExtra("phone");
		// A missing extra becomes an empty string, so the contact lookup, the dial record and both
		// requests never get a null number.
		phone = phone == null ? "" : phone;
		// dial_type is copied into the request status and into the saved record, and is 0 when the
		// extra is absent.
		dialType = getIntent().getIntExtra("dial_type", 0);

		initViews();
		LogUtil.e("-------isFinishing " + destroyed);

		contact = DatabaseStore.getInstance(this).getContacts(phone);
		if (contact != null) {
			nameText.setText(contact.getName());
		} else {
			nameText.setText(phone);
		}
		// Must run after the contact lookup, because the record takes its name from contact and
		// falls back to R.string.unname.
		saveDialRecord();
		
		((AudioManager) getSystemService(AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
		PlayAudioFileUtil.init(this, 0);

		dialing = true;
		// Message 1 runs once after countdownSeconds seconds. countdownSeconds is never decremented,
		// so its ">= 0" check always passes. If no answer has come by then, the handler stops the
		// meeting and finishes.
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, countdownSeconds * 1000L);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler reads this static flag, so messages still queued after destruction do
		// nothing.
		destroyed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with bindService in onResume, which runs again each time the screen comes back.
		unbindService(serviceConnection);
		dialing = false;
		// Drops a pending finish message; the finish() call below ends the screen anyway.
		handler.removeMessages(3);
		PlayAudioFileUtil.stop();
		TgApplication.setDial(false);
		// 到后台时取消拨号
		if (!resultReceived) {
			stopMeeting();
		}
		// The screen never survives going to the background, so getting back to the call needs a
		// new dial.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request itself is sent only from onServiceConnected, after the callback is
		// registered, so the answer cannot arrive before there is a listener.
		bindService(new Intent(this, MsgService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		LogUtil.e("bindService");
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.e("onServiceConnected");
			msgService = ((MsgService.MsgBinder) service).getService();
			msgService.setCallback(callback);
			startMeeting();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			msgService.releaseCallback();
			msgService = null;
			LogUtil.e("onServiceDisconnected");
		}
	};

	/**
	 * Only two service events are handled here: the answer to this dial, and an incoming call
	 * request that arrives meanwhile, which is answered as busy.
	 */
	MainCallbackImp callback = new MainCallbackImp() {
		@Override
		public void getDialOutResult(JSONObject object) {
			DialOutActivity.this.getDialOutResult(object);
		}

		@Override
		public void sendMeetingResponse(JSONObject object) {
			DialOutActivity.this.sendMeetingResponse(object);
		}
	};

	/**
	 * The status text stays visible for one second; message 2 then hides it and finishes the
	 * screen.
	 */
	private void showStatusText(int textResourceId) {
		toastText.setVisibility(View.VISIBLE);
		toastText.setText(textResourceId);
		Message msg = handler.obtainMessage(2);
		handler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 回复来电方：当前正忙
	 */
	private void sendMeetingResponse(JSONObject object) {
		try {
			String phone = object.getString("username");
			int channel = object.getInt("channel");
			int context = object.getInt("context");
			SendMeetingRespRequest req = new SendMeetingRespRequest();
			req.setChannel(channel);
			// Status 2 is the same code that getDialOutResult shows as busy (R.string.busing). The
			// caller's channel and context are echoed back unchanged.
			req.setStatus(2);
			req.setUserid(0);
			req.setUsername(phone);
			req.setContext(context);
			if (ToolUtils.isNetworkAvailable(this)) {
				PersonManager.getPersonManager().doSendMeetingResp(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void getDialOutResult(JSONObject object) {
		try {
			// Set before any parsing, so even a malformed answer stops the timeout and the stop
			// request in onPause.
			resultReceived = true;
			dialing = false;
			handler.removeMessages(3);
			PlayAudioFileUtil.stop();
			String responsePhone = object.getString("username");
			int responseChannel = object.getInt("channel");
			long responseUserId = object.getLong("userid");
			int status = object.getInt("status");
			// Statuses 0, 3 and 4 count as answered, and 0 is mapped to 3. For example, status 0
			// opens FacetimeActivity with dial_type 3 (video), and status 4 opens it with
			// dial_type 4 (voice).
			if (status == 0 || status == 3 || status == 4) {
				if (status == 0) {
					status = 3;
				}
				Intent intent = new Intent(this, FacetimeActivity.class);
				intent.putExtra("phone", responsePhone);
				intent.putExtra("device_id", responseUserId);
				intent.putExtra("channel", responseChannel);
				intent.putExtra("dial_type", status);
				startActivity(intent);
				// finish() leads to onPause, and because resultReceived is already true, no stop
				// request is sent for the answered call.
				finish();

			} else if (status == 1) {
				showStatusText(R.string.other_refuse);
			} else if (status == 2) {
				showStatusText(R.string.busing);
			} else if (status == 5) {
				showStatusText(R.string.not_online);
			} else if (status == 6) {
				showStatusText(R.string.not_exist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存通话记录到数据库
	 */
	private void saveDialRecord() {
		DialInfo dialInfo = new DialInfo();
		if (contact != null) {
			dialInfo.setName(contact.getName());
		} else {
			dialInfo.setName(getString(R.string.unname));
		}

		dialInfo.setPhone(phone);
		// dial_type 3 is stored as record status 1 and 4 as status 4. Any other type leaves the
		// DialInfo default unchanged.
		if (dialType == 3) {
			dialInfo.setStatus(1);
		} else if (dialType == 4) {
			dialInfo.setStatus(4);
		}
		// The time is stored as text: year, month and day, each followed by its Chinese unit
		// character, then 24-hour HH:mm:ss.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINESE);
		String currenttime = formatter.format(new Date());
		dialInfo.setTime(currenttime);
		// With no logged-in user, the record is saved without an account.
		if (TgApplication.getCurrentUser() != null) {
			dialInfo.setAccount(TgApplication.getCurrentUser().getAccount());
		}
		DatabaseStore.getInstance(this).addDial(dialInfo);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initViews() {
		nameText = (TextView) findViewById(R.id.name);
		ImageButton cutPhotoButton = (ImageButton) findViewById(R.id.img_dial_cancel);
		cutPhotoButton.setOnClickListener(this);
		toastText = (TextView) findViewById(R.id.txt_toast);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_dial_cancel:
			// Cancel only stops the tone and finishes. The stop request is then sent by onPause,
			// because resultReceived is still false.
			if (!cancelPressed) {
				dialing = false;
				PlayAudioFileUtil.stop();
				finish();
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public static class DialOutHandler extends Handler {
		WeakReference<DialOutActivity> mWeakActivity;

		public DialOutHandler(DialOutActivity activity) {
			initWeakActivity(activity);
		}

		private void initWeakActivity(DialOutActivity activity) {
			mWeakActivity = new WeakReference<DialOutActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DialOutActivity activity = mWeakActivity.get();
			// The activity can still be referenced after onDestroy, so the static destroyed flag
			// is what stops late messages from touching it.
			if (activity != null && !destroyed) {
				switch (msg.what) {
				case 1:
					activity.handler.removeMessages(1);
					LogUtil.e("countdownSeconds " + activity.countdownSeconds);
					if (!activity.resultReceived) {
						if (activity.countdownSeconds >= 0) {
							if (activity.dialing) {
								activity.stopMeeting();
								activity.dialing = false;
								PlayAudioFileUtil.stop();
								// Finishing is posted as message 3 instead of calling finish()
								// here.
								activity.handler.sendEmptyMessage(3);
							}
						}
					}
					break;
				case 2:
					activity.toastText.setVisibility(View.GONE);
					activity.finish();
					break;
				case 3:
					activity.finish();
					break;
				}
			}
		}
	}

	/**
	 * 发起通话 (dial_type 3 video, 4 voice); sent once this screen's callback is set, as the answer
	 * comes back to it (getDialOutResult).
	 */
	final void startMeeting() {
		// Without network nothing is sent, and the screen waits until the timeout or cancel.
		if (ToolUtils.isNetworkAvailable(this)) {
			SendMeetingRespRequest req = new SendMeetingRespRequest();
			req.setChannel(channel);
			req.setStatus(dialType);
			req.setUsername(phone);
			PersonManager.getPersonManager().doSendMeetingReq(req);
		}
	}

	/**
	 * userId stays 0 and channel stays 1 in this class, so the stop names the callee only by
	 * phone.
	 */
	final void stopMeeting() {
		if (ToolUtils.isNetworkAvailable(this)) {
			StopMeetingRequest req = new StopMeetingRequest();
			req.setChannel(channel);
			req.setUserid(userId);
			req.setUsername(phone);
			PersonManager.getPersonManager().doStopMeetingReq(req);
		}
	}

}
