/*
 * Incoming-call screen that rings, lets the user answer or hang up, reports the outcome to the
 * server and logs the call. onCreate reads the caller's details from the intent, shows the contact
 * name or the number, marks the app as in a call with TgApplication.setDial(true), sets up
 * PlayAudioFileUtil and sends message 4 to timeoutHandler. Answering sends status 0 and opens
 * FacetimeActivity. Any pause, including the one that finishing causes, stops ringing, saves the
 * dial record, clears the in-call flag, sends status 1 unless the user answered, and finishes.
 * MsgService is bound from onStart to onStop through CallServiceConnection.
 */
package com.tg.yj.personal.activity.personal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.request.SendMeetingRespRequest;
import com.tg.yj.personal.service.MainCallbackImp;
import com.tg.yj.personal.service.MsgService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DialInActivity extends BaseActivity implements OnClickListener {
	private String phoneNumber;
	private TextView nameText;
	private ImageButton hangUpButton;
	private ImageButton answerButton;
	private TextView toastText;

	MsgService msgService;
	private ContactsInfo contact;
	private long userId;
	private boolean connected;
	private boolean answered;
	private int channel = 0;
	private int contextId = 0;
	private int dialType = 0;
	/**
	 * Stays -1 until sendMeetingResponse runs; saveDialRecord reads it to choose between the
	 * answered and not-answered status.
	 */
	private int responseStatus = -1;

	boolean ringing = true;
	boolean answeredByUser = false;
	int ringTimeoutSeconds = 60;

	/**
	 * Uses message codes 2, 3 and 4: 4 is sent on create, 3 is removed whenever ringing stops, and
	 * 2 is queued a second after the other side refuses.
	 */
	Handler timeoutHandler = new CallTimeoutHandler(this);
	private ServiceConnection serviceConnection = new CallServiceConnection(this);
	MainCallbackImp mainCallback = new DialInMainCallback(this);
	
	private void initViews() {
		nameText = (TextView) findViewById(R.id.name);
		hangUpButton = (ImageButton) findViewById(R.id.img_dial_hand_up);
		hangUpButton.setOnClickListener(this);
		answerButton = (ImageButton) findViewById(R.id.img_dial_answer);
		answerButton.setOnClickListener(this);
		toastText = (TextView) findViewById(R.id.txt_toast);
	}

	/**
	 * Records the status before sending so saveDialRecord sees it even with no network; the
	 * request itself goes out only when ToolUtils.isNetworkAvailable returns true.
	 */
	private void sendMeetingResponse(int status) {
		responseStatus = status;

		SendMeetingRespRequest request = new SendMeetingRespRequest();
		request.setChannel(channel);
		request.setStatus(status);
		request.setUserid(0);
		request.setUsername(phoneNumber);
		request.setContext(contextId);

		if (ToolUtils.isNetworkAvailable(DialInActivity.this))
			PersonManager.getPersonManager().doSendMeetingResp(request);
	}

	/**
	 * Builds a status 2 response from the JSON's username, channel and context without touching
	 * responseStatus; a missing key throws, the trace is printed and nothing is sent.
	 */
	void sendMeetingResponseFromJson(JSONObject request) {

		try {
			String phone = request.getString("username");
			int channel = request.getInt("channel");
			int context = request.getInt("context");
			SendMeetingRespRequest request1 = new SendMeetingRespRequest();
			request1.setChannel(channel);
			request1.setStatus(2);
			request1.setUserid(0);
			request1.setUsername(phone);
			request1.setContext(context);

			if (ToolUtils.isNetworkAvailable(DialInActivity.this))
				PersonManager.getPersonManager().doSendMeetingResp(request1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openFacetimeActivity() {
		Intent intent = new Intent(DialInActivity.this, FacetimeActivity.class);
		intent.putExtra("phone", phoneNumber);
		intent.putExtra("device_id", userId);
		intent.putExtra("channel", channel);
		intent.putExtra("dial_type", dialType);
		startActivity(intent);

		// Finishing triggers onPause, which saves the record with responseStatus already 0.
		this.finish();
	}

	final void showToast(int resId) {
		toastText.setVisibility(View.VISIBLE);
		toastText.setText(resId);
	}
	
	/*
	 * 保存拨入记录
	 */
	private void saveDialRecord() {
		DialInfo dialInfo = new DialInfo();
		if (contact != null) {
			dialInfo.setName(contact.getName());
		} else {
			dialInfo.setName(getString(R.string.unname));
		}
		dialInfo.setPhone(phoneNumber);

		// Example: an answered call with dialType 3 has responseStatus 0 and is stored as 2. An
		// unanswered one is still -1 here, because onPause saves before sending status 1, so it is
		// stored as 3. dialType 4 gives 5 or 6, and any other type leaves the status unset.
		if (dialType == 3) {
			if (responseStatus == 0)
				dialInfo.setStatus(2);
			else
				dialInfo.setStatus(3);
		} else if (dialType == 4) {
			if (responseStatus == 0)
				dialInfo.setStatus(5);
			else
				dialInfo.setStatus(6);
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss");
		String nowDate = simpleDateFormat.format(new Date());
		dialInfo.setTime(nowDate);
		// the call log lists the current account's rows only
		if (TgApplication.getCurrentUser() != null)
			dialInfo.setAccount(TgApplication.getCurrentUser().getAccount());
		DatabaseStore.getInstance(DialInActivity.this).addDial(dialInfo);
	}

	protected void getDialInResult(JSONObject result) {

		try {
			ringing = false;
			// Ringing stops and the refusal text is shown before message 2 is queued one second
			// later.
			timeoutHandler.removeMessages(3);
			PlayAudioFileUtil.stop();
			showToast(R.string.other_refuse);
			Message msg = timeoutHandler.obtainMessage(2);
			timeoutHandler.sendMessageDelayed(msg, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_dial_hand_up:
			// Hang-up acts only while connected is false; finish then runs onPause, which sends
			// status 1.
			if (connected == false) {
				finish();
			}
			break;
		case R.id.img_dial_answer:
			if (answered == false) {
				// Set before leaving so that onPause skips the refusal response.
				answeredByUser = true;
				ringing = false;
				PlayAudioFileUtil.stop();
				sendMeetingResponse(0);
				openFacetimeActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置不睡眠
		setContentView(R.layout.activity_dial_in);
		connected = false;
		answered = false;
		TgApplication.setDial(true);

		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("username");
		// A missing username becomes empty, so the contact lookup and the response's username get
		// a non-null string.
		if (phoneNumber == null)
			phoneNumber = "";
		userId = intent.getLongExtra("userid", 0);
		channel = intent.getIntExtra("channel", 0);
		contextId = intent.getIntExtra("context", 0);
		dialType = intent.getIntExtra("status", 0);

		initViews();

		contact = DatabaseStore.getInstance(DialInActivity.this).getContacts(
				phoneNumber);
		if (contact != null)
			nameText.setText(contact.getName());
		else
			nameText.setText(phoneNumber);

		// Puts audio into normal mode before ringing starts.
		AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);

		PlayAudioFileUtil.init(this, 1);

		ringing = true;
		timeoutHandler.sendEmptyMessage(4);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ringing = false;
		timeoutHandler.removeMessages(3);
		PlayAudioFileUtil.stop();
		// Saved before status 1 is sent, so an unanswered call is logged while responseStatus is
		// still -1.
		saveDialRecord();
		TgApplication.setDial(false);
		if (answeredByUser == false)
			sendMeetingResponse(1);

		timeoutHandler.removeMessages(4);
		// Any pause ends the screen; the call screen cannot be resumed after leaving it.
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with unbindService in onStop.
		bindService(new Intent(DialInActivity.this, MsgService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStop() {
		super.onStop();
		unbindService(serviceConnection);
	}
}
