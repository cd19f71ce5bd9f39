/*
 * In-call screen for an answered call. It plays the far end's stream on glSurfaceView, sends local
 * video from the AvcSurfaceView and local audio through AudioRecorder2. The user can mute, toggle
 * the speaker, flip the camera, switch between the video layout (dial_type 3, landscape) and the
 * voice layout (dial_type 4, portrait), or hang up. onResume binds MsgService, starts the call
 * timer (message 2), message 7 and playback, and registers the headset receiver. onPause undoes
 * these, sends the stop request unless the far side already stopped, and always finishes. Service
 * events reach the UI through callback, either directly or as FacetimeHandler messages.
 */
package com.tg.yj.personal.activity.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.essdk.showcase.avc.AudioRecorder2;
import com.tg.essdk.showcase.avc.AvcSurfaceView;
import com.tg.essdk.showcase.avc.VideoQuality;
import com.tg.essdk.showcase.lib.LibUtil;
import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.adapter.InitStreamParams;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.utils.TimeUtil;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.gl2_0.VideoGlSurfaceView;
import com.tg.yj.personal.request.SendMeetingRespRequest;
import com.tg.yj.personal.request.StopMeetingRequest;
import com.tg.yj.personal.service.MainCallbackImp;
import com.tg.yj.personal.service.MsgService;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FacetimeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * FacetimeHandler holds the activity weakly. Its messages are 0 playback refused, 2 timer
	 * tick, 3 finish, 4 speaker toggle, 5 poor network, 6 peer offline and 7 the countdown after
	 * the call ended.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new FacetimeHandler(this);
	VideoGlSurfaceView glSurfaceView;
	TextView loadingText;
	ImageView loadingImage;
	AvcSurfaceView surfaceView;
	private RelativeLayout facetimeLayout, voiceLayout;
	ImageButton handsFreeButton;
	private ImageButton soundButton;
	TextView voiceToast;
	TextView callTime, videoCallTime;
	LinearLayout cameraLayout;
	private AudioManager audioManager;
	MsgService msgService;
	boolean firstStart;
	private boolean finishing;
	/**
	 * True only while PlayVideoUtil playback has been started, so stopPlay calls
	 * PlayVideoUtil.stopPlay only for a stream that exists.
	 */
	private boolean playing = false;
	private String phone = "";
	private long deviceId = 0;
	private int channel = 0;
	/**
	 * Only resX and resY are read in this class, by resizeSurface.
	 */
	private VideoQuality videoQuality = new VideoQuality(640, 480, 10, 500000);
	boolean soundOff = false;
	boolean handsFree = false;
	long startTime = 0;
	/**
	 * Set when the far side ended the call, so stopPlay does not send a stop request back to it.
	 */
	private boolean stopReceived = false;
	/**
	 * Holds the result of PlayVideoUtil.toggleSpeaker. The buttons and flags change only when it
	 * is 1.
	 */
	int speakerState = 0;
	/**
	 * Counts passes of message 7. Once the call has ended, the screen finishes when it reaches 60.
	 */
	int hangUpCount = 0;
	/**
	 * Cleared only by getDialStopResult. Message 7 keeps re-posting only while this is false, and
	 * stopPlay turns off sending only while it is true.
	 */
	private boolean callActive = true;
	int dialType;
	/**
	 * Updated by headsetReceiver. While it is true, the speaker button only shows a tip.
	 */
	boolean headsetPlugged = false;
	/**
	 * The music-stream volume tracked locally for the hands-free volume keys, read once in
	 * onCreate.
	 */
	private int currentVolume = 0;
	private int maxVolume = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_facetime);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		firstStart = true;
		finishing = false;
		TgApplication.setDial(true);
		phone = getIntent().getStringExtra("phone");
		phone = phone == null ? "" : phone;
		// deviceId and channel come from the answer received on the dial screen. They name the far
		// end's stream for startMainPlay and stopPlay.
		deviceId = getIntent().getLongExtra("device_id", 0);
		channel = getIntent().getIntExtra("channel", 0);

		dialType = getIntent().getIntExtra("dial_type", 0);

		initViews();

		// A video call only fixes landscape here. A voice call shows the voice layout, turns video
		// sending off, and starts audio sending and recording.
		if (dialType == 3) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)   
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (dialType == 4) {
			facetimeLayout.setVisibility(View.INVISIBLE);
			voiceLayout.setVisibility(View.VISIBLE);
			LibUtil.getInstance().setSendStream(false);
			AudioRecorder2.getInstance().setIsSendStream(true);
			if (firstStart) {
				AudioRecorder2.getInstance().startRecord();
				firstStart = false;
			}
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Uses handsFreeButton and voiceToast, so it must follow initViews. For video calls it may
		// queue message 4.
		applyAudioRoute();
		// The volume keys then step this copy of the volume within 0 to maxVolume.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		LogUtil.d("MUSIC max : " + maxVolume + " current : " + currentVolume);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only in hands-free mode are the volume keys consumed: each press moves the music stream
		// by one within 0 to max. For example, at 7 of 15, Volume-up sets 8 and shows the system
		// volume bar. Other keys, and every key outside hands-free, use the default handling.
		if (handsFree) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (currentVolume < maxVolume) {
					currentVolume++;
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, AudioManager.FLAG_SHOW_UI);
					LogUtil.d("handFree +1 " + currentVolume);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (currentVolume > 0) {
					currentVolume--;
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, AudioManager.FLAG_SHOW_UI);
					LogUtil.d("handFree -1 " + currentVolume);
				}
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stopPlay runs first, while stopReceived and callActive still decide whether to notify
		// the far end and stop sending.
		stopPlay();
		unbindService(serviceConnection);
		
		surfaceView.stop();
		TgApplication.setDial(false);
		// Removes pending poor-network and countdown messages; the activity is finished just below
		// anyway.
		handler.removeMessages(5);
		handler.removeMessages(7);
		// Paired with registerReceiver in onResume. Unregistering a receiver that is not
		// registered throws, so the two calls must stay balanced.
		unregisterReceiver(this.headsetReceiver);
		// Like the dial screen, the call never survives going to the background.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlayVideoUtil.lastFrameTime = 0;
		bindService(new Intent(this, MsgService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		// startTime is the base the call timer counts from; message 2 repaints the label every 200
		// ms.
		startTime = System.currentTimeMillis();
		handler.sendEmptyMessage(2);
		handler.sendEmptyMessage(7);
		startMainPlay();
		registerReceiver(this.headsetReceiver, new IntentFilter(
				Intent.ACTION_HEADSET_PLUG));
	}

	@SuppressLint("HandlerLeak")
	public static class FacetimeHandler extends Handler {
		WeakReference<FacetimeActivity> mWeakActivity;

		public FacetimeHandler(FacetimeActivity activity) {
			initWeakActivity(activity);
		}

		private void initWeakActivity(FacetimeActivity activity) {
			mWeakActivity = new WeakReference<FacetimeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FacetimeActivity activity = mWeakActivity.get();
			// There is no destroyed check, so messages run for as long as the activity is still
			// referenced, and message 2 keeps re-posting itself every 200 ms.
			if (activity != null) {
				switch (msg.what) {
				case 0:
					// Clearing playing here means stopPlay will not call PlayVideoUtil.stopPlay
					// for a stream that never started.
					activity.playing = false;
					activity.loadingText.setText(R.string.start_video_fail);
					activity.loadingText.setVisibility(View.VISIBLE);
					activity.loadingImage.setVisibility(View.GONE);
					activity.loadingImage.clearAnimation();
					break;
				case 1:

					break;
				case 2:
					// Elapsed time from startTime to now, as formatted by TimeUtil. Only the label
					// of the current call type is updated.
					String label = TimeUtil.getPlayTime(
							activity.startTime, System.currentTimeMillis());
					if (activity.dialType == 3) {
						activity.videoCallTime.setText(label);
					} else if (activity.dialType == 4) {
						activity.callTime.setText(label);
					}
					activity.handler.sendEmptyMessageDelayed(2, 200);
					break;
				case 3:
					activity.finish();
					break;
				case 4:
					// Only toggles the speaker for video calls. applyAudioRoute queues this
					// message only when dialType is 3.
					if (activity.dialType == 3) {

						activity.speakerState = PlayVideoUtil.getInstance()
								.toggleSpeaker(activity);
						LogUtil.d("speakerState" + activity.speakerState);
						// A result of 1 counts as speaker on: the button, handsFree and the volume
						// stream all switch to hands-free. Any other result leaves the UI as it
						// is.
						if (activity.speakerState == 1) {
							activity.handsFreeButton.setImageResource(R.drawable.hands_free_on);
							activity.handsFree = true;
							activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
							if (activity.soundOff) {
								activity.showVoiceToast(R.string.is_sound_off_hands_free);
							} else {
								activity.showVoiceToast(R.string.is_hands_free);
							}
						}
					}
					break;
				case 5:
					// The stop request is sent and sending stops, but the screen stays open with
					// the warning text.
					activity.stopPlay();
					activity.showVoiceToast(R.string.network_not_good);
					activity.handler.removeMessages(5);
					break;
				case 6:
					activity.stopPlay();
					activity.showVoiceToast(R.string.not_online);
					break;
				// Each pass adds one. While callActive is false, it re-posts itself every second
				// and finishes on the 60th pass, about a minute later. While callActive is true, a
				// pass only counts and does not re-post.
				case 7:
					activity.handler.removeMessages(7);
					activity.hangUpCount++;
					LogUtil.d("hangUpCount " + activity.hangUpCount);
					if (!activity.callActive) {
						if (activity.hangUpCount < 60) {
							activity.handler.sendEmptyMessageDelayed(7, 1000);
						} else {
							activity.finish();
						}
					}
					break;

				}
			}
		}
	}

	private void initViews() {
		glSurfaceView = (VideoGlSurfaceView) findViewById(R.id.surface_1);
		loadingText = (TextView) findViewById(R.id.tv_loadText);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		surfaceView = (AvcSurfaceView) findViewById(R.id.surface_2);
		// surfaceView has the camera (switchCamera is called on it) and is drawn above
		// glSurfaceView by its Z order.
		surfaceView.setCallback(surfaceCallback);
		surfaceView.setZOrderOnTop(true);
		ImageButton toVoiceButton = (ImageButton) findViewById(R.id.img_to_voice);
		toVoiceButton.setOnClickListener(this);
		ImageButton facetimeHandUp = (ImageButton) this
				.findViewById(R.id.img_dial_hand_up);
		facetimeHandUp.setOnClickListener(this);
		ImageButton cutPhotoButton = (ImageButton) this
				.findViewById(R.id.img_cut_photo);
		cutPhotoButton.setOnClickListener(this);
		facetimeLayout = (RelativeLayout) this
				.findViewById(R.id.layout_dial_facetime);
		facetimeLayout.setVisibility(View.VISIBLE);
		voiceLayout = (RelativeLayout) this
				.findViewById(R.id.layout_dial_voice);
		voiceLayout.setVisibility(View.GONE);
		voiceToast = (TextView) findViewById(R.id.txt_voice_toast);
		soundButton = (ImageButton) findViewById(R.id.img_voice_sound);
		soundButton.setOnClickListener(this);
		// soundOff is still false at this point, so the unmuted icon is shown and no mute toast
		// appears.
		if (soundOff) {
			soundButton.setImageResource(R.drawable.voice_sound_on);
			showVoiceToast(R.string.is_sound_off);
		} else {
			soundButton.setImageResource(R.drawable.voice_sound_off);
		}
		handsFreeButton = (ImageButton) findViewById(R.id.img_voice_hands_free);
		handsFreeButton.setOnClickListener(this);
		ImageButton voiceHandUp = (ImageButton) findViewById(R.id.img_voice_hand_up);
		voiceHandUp.setOnClickListener(this);
		callTime = (TextView) findViewById(R.id.tv_call_time);
		videoCallTime = (TextView) findViewById(R.id.tv_video_call_time);
		cameraLayout = (LinearLayout) findViewById(R.id.layout_dial_camera);
		TextView switchVideoButton = (TextView) findViewById(R.id.switch_video);
		switchVideoButton.setOnClickListener(this);
	}

	/**
	 * isSend is true for the user's own button, which tells the far side status 4. A switch
	 * requested by the far side comes through handleStatusUpdate with false, so nothing is echoed
	 * back.
	 */
	private void switchToVoice(boolean isSend) {
		if (isSend) {
			sendMeetingStatus(4);
		}
		facetimeLayout.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.VISIBLE);
		// The camera surface stops and stream sending turns off; audio sending through
		// AudioRecorder2 is left unchanged.
		surfaceView.stop();
		LibUtil.getInstance().setSendStream(false);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * The mirror of switchToVoice with status 3: stream sending is turned on before the camera
	 * surface starts.
	 */
	private void switchToVideo(boolean isSend) {
		if (isSend) {
			sendMeetingStatus(3);
		}
		facetimeLayout.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.GONE);
		LibUtil.getInstance().setSendStream(true);
		surfaceView.start();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)   
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Only status and phone vary; channel 1, user id 0 and context 0 are fixed. Without network a
	 * tip is shown, but the caller still switches its layout locally.
	 */
	private void sendMeetingStatus(
			int status) {
		SendMeetingRespRequest req = new SendMeetingRespRequest();
		req.setChannel(1);
		req.setStatus(status);
		req.setUserid(0);
		req.setUsername(phone);
		req.setContext(0);
		LogUtil.d("status " + status);
		LogUtil.d("phone " + phone);
		if (ToolUtils.isNetworkAvailable(this)) {
			PersonManager.getPersonManager().doSendMeetingResp(req);
		} else {
			ToolUtils.showTip(this, R.string.family_networkconnent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_dial_hand_up:
		case R.id.img_voice_hand_up:
			// The flag keeps a double tap from calling finish twice; onPause then does the
			// cleanup.
			if (!finishing) {
				finish();
				finishing = true;
			}
			break;
		case R.id.img_to_voice:
			switchToVoice(true);
			break;
		case R.id.switch_video:
			switchToVideo(true);
			break;
		case R.id.img_voice_sound:
			// Muting only stops AudioRecorder2 from sending, while unmuting also calls startRecord
			// again. The toast depends on both flags: for example, muted with hands-free on shows
			// is_sound_off_hands_free.
			if (soundOff) {
				soundButton.setImageResource(R.drawable.voice_sound_off);
				soundOff = false;
				AudioRecorder2.getInstance().setIsSendStream(true);
				AudioRecorder2.getInstance().startRecord();
				LogUtil.d("关闭静音");
				if (handsFree) {
					showVoiceToast(R.string.is_hands_free);
				} else {
					voiceToast.setVisibility(View.GONE);
				}
			} else {
				soundButton.setImageResource(R.drawable.voice_sound_on);
				soundOff = true;
				AudioRecorder2.getInstance().setIsSendStream(false);
				LogUtil.d("打开静音");
				if (handsFree) {
					showVoiceToast(R.string.is_sound_off_hands_free);
				} else {
					showVoiceToast(R.string.is_sound_off);
				}
			}
			break;
		case R.id.img_voice_hands_free:
			if (headsetPlugged) {
				ToolUtils.showTip(this, R.string.headset);
			} else {
				speakerState = PlayVideoUtil.getInstance().toggleSpeaker(this);
				// Only a toggle result of 1 flips the UI, and the local handsFree flag decides
				// which way. The volume keys follow it: the music stream when hands-free, the
				// voice-call stream otherwise.
				if (speakerState == 1) {
					if (handsFree) {
						handsFreeButton.setImageResource(R.drawable.hands_free_off);
						handsFree = false;
						setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
						if (soundOff) {
							showVoiceToast(R.string.is_sound_off);
						} else {
							voiceToast.setVisibility(View.GONE);
						}
					} else {
						handsFreeButton.setImageResource(R.drawable.hands_free_on);
						handsFree = true;
						setVolumeControlStream(AudioManager.STREAM_MUSIC);
						if (soundOff) {
							showVoiceToast(R.string.is_sound_off_hands_free);
						} else {
							showVoiceToast(R.string.is_hands_free);
						}
					}
				}
			}
			break;
		case R.id.img_cut_photo:
			surfaceView.switchCamera();
			break;
		}
	}

	private void showVoiceToast(int textResourceId) {
		voiceToast.setVisibility(View.VISIBLE);
		voiceToast.setText(textResourceId);
	}

	/**
	 * Sizes surfaceView to the full screen width, with height width*resX/resY. With 640x480 and a
	 * 1080-pixel-wide screen, the height is 1080*640/480 = 1440.
	 */
	public void resizeSurface() {
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int width = dMetrics.widthPixels;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width * videoQuality.resX / videoQuality.resY;
		surfaceView.setLayoutParams(layoutParams);
	}

	private AvcSurfaceView.SurfaceCreated surfaceCallback = new AvcSurfaceView.SurfaceCreated() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Registering this screen's callback routes call events here; unlike the dial screen,
			// nothing is sent on connect.
			msgService = ((MsgService.MsgBinder) service).getService();
			msgService.setCallback(callback);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			msgService.releaseCallback();
			msgService = null;
		}
	};

	/**
	 * An incoming call request during this call is answered as busy, playback failure and peer
	 * offline go through messages 5 and 6, quality codes pick a toast, the far end's stop ends the
	 * call, and a status update switches between voice and video. The speaker response is ignored.
	 */
	MainCallbackImp callback = new MainCallbackImp() {

		@Override
		public void sendMeetingResponse(JSONObject object) {
			FacetimeActivity.this.sendMeetingResponse(object);
		}

		@Override
		public void getToSpeakerResponse() {
		}

		@Override
		public void getPlayFailResponse() {
			handler.sendEmptyMessage(5);
		}

		@Override
		public void getUserOutlineResponse() {
			handler.sendEmptyMessage(6);
		}

		@Override
		public void getVideoQualityResponse(JSONObject object) {
			try {
				int code = object.getInt("code");
				// Codes 2 to 5 show a quality warning, 6 and 7 hide it, and any other code changes
				// nothing.
				switch (code) {
				case 2:
					showVoiceToast(R.string.network_not_good_tip);
					LogUtil.d( "network_not_good_tip");
					break;
				case 3:
					showVoiceToast(R.string.not_online_tip_bad);
					LogUtil.d( "not_online_tip_bad");
					break;
				case 4:
					showVoiceToast(R.string.not_online_tip_poor);
					LogUtil.d( "not_online_tip_poor");
					break;
				case 5:
					showVoiceToast(R.string.not_online_tip_normal);
					LogUtil.d( "not_online_tip_normal");
					break;
				case 6:
				case 7:
					voiceToast.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getDialStopResult() {
			FacetimeActivity.this.getDialStopResult();
		}

		@Override
		public void getUserStatusUpdateResult(JSONObject object) {
			FacetimeActivity.this.handleStatusUpdate(object);
		}

	};
	private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int event = intent.getIntExtra("state", -1);// 获取耳机插入的状态 1 插上 0
														// 拔出
			if (event > 0) {
				headsetPlugged = true;
			} else {
				headsetPlugged = false;
			}
			LogUtil.d("Headset event " + event + " isPlugged "
					+ headsetPlugged);
		}
	};

	/**
	 * The far side changed the call type: 4 goes to voice and 3 to video, with false so the change
	 * is not sent back. Other statuses are ignored.
	 */
	private void handleStatusUpdate(JSONObject object) {
		try {
			int status = object.getInt("status");
			if (status == 4) {
				switchToVoice(false);
			} else if (status == 3) {
				switchToVideo(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts from the current speakerphone state in AudioManager. When it is on, audio stays in
	 * normal mode with the music stream. When it is off, audio uses in-call mode with the
	 * voice-call stream, and video calls queue message 4 one second later to toggle the speaker.
	 */
	private void applyAudioRoute() {
		handsFree = audioManager.isSpeakerphoneOn();
		LogUtil.d("isHandsFree " + handsFree);
		if (handsFree) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			handsFreeButton.setImageResource(R.drawable.hands_free_on);
			showVoiceToast(R.string.is_hands_free);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			handsFreeButton.setImageResource(R.drawable.hands_free_off);
			if (dialType == 3) {
				handler.sendEmptyMessageDelayed(4, 1000);
			}
		}
	}

	/**
	 * The far side ended the call. stopReceived keeps stopPlay from sending a stop back, both
	 * streams stop sending at once, and the end text goes to whichever layout is visible. Message
	 * 3 closes the screen one second later.
	 */
	protected void getDialStopResult() {
		try {
			stopReceived = true;
			callActive = false;
			LibUtil.getInstance().setSendStream(false);
			AudioRecorder2.getInstance().setIsSendStream(false);
			if (facetimeLayout.getVisibility() == View.VISIBLE) {
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.over_chat);
			} else {
				showVoiceToast(R.string.over_chat);
			}
			LogUtil.d("getDialStopResult");
			Message message = handler.obtainMessage(3);
			handler.sendMessageDelayed(message, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same busy reply as on the dial screen: a second incoming call gets status 2, with its
	 * own channel and context echoed back.
	 */
	private void sendMeetingResponse(JSONObject object) {
		try {
			String phone = object.getString("username");
			int channel = object.getInt("channel");
			int status = 2;
			int context = object.getInt("context");
			SendMeetingRespRequest req = new SendMeetingRespRequest();
			req.setChannel(channel);
			req.setStatus(status);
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

	/**
	 * Plays the far end's picture and sound (its node id and channel) on glSurfaceView; a refused
	 * stream shows start_video_fail (message 0).
	 */
	public void startMainPlay() {
		// Without network the spinner stops and a text is shown. playing stays false, so stopPlay
		// skips PlayVideoUtil.
		if (ToolUtils.isNetworkAvailable(this)) {
			InitStreamParams paramets = new InitStreamParams();
			paramets.setSurface(glSurfaceView);
			// The far end is addressed by deviceId as a string plus channel, together with the
			// current login handle.
			paramets.setNid(deviceId + "");
			paramets.setCid(channel);
			paramets.setLoginHandle(PersonManager.getPersonManager()
					.getLoginHandle());
			paramets.setActivity(this);
			paramets.setTextview(loadingText);
			paramets.setLoadng(loadingImage);
			paramets.setLoadText(loadingText);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.anim_loading);
			loadingImage.startAnimation(animation);
			loadingImage.setVisibility(View.VISIBLE);
			playing = true;
			LogUtil.d("deviceId " + deviceId + " ,channel " + channel);
			PlayVideoUtil.getInstance().init(paramets, new com.tg.yj.personal.adapter.CallBackInterface() {
				@Override
				public void callBack(int result) {
					// Results above zero are ignored here.
					if (result <= 0) {
						handler.sendEmptyMessage(0);
					}
				}
			}, 0);
		} else {
			playing = false;
			loadingText.setText(getString(R.string.family_networkconnent));
			loadingText.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);
			loadingImage.clearAnimation();
		}
	}

	public void stopPlay() {
		// The far end is told only if it did not stop the call itself and the network is up.
		// PlayVideoUtil is stopped only if playback was started. Sending is turned off only while
		// callActive is true, because otherwise getDialStopResult has already done it.
		if (!stopReceived && ToolUtils.isNetworkAvailable(this)) {
			LogUtil.d("facetime stopmeeting");
			StopMeetingRequest req = new StopMeetingRequest();
			req.setChannel(channel);
			req.setUserid(deviceId);
			req.setUsername(phone);
			PersonManager.getPersonManager().doStopMeetingReq(req);
		}

		if (playing) {
			PlayVideoUtil.getInstance().stopPlay();
		}
		playing = false;
		if (callActive) {
			LibUtil.getInstance().setSendStream(false);
			AudioRecorder2.getInstance().setIsSendStream(false);
		}
	}
}
