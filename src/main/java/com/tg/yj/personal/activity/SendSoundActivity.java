/*
 * Sends Wi-Fi credentials to a device as sound. The SSID and password come from the intent and are
 * encoded with DataEncoder, then played by a VoicePlayer whose frequency list is set in onCreate.
 * Tapping the circle plays the encoded data and starts the frame animation. It also starts a
 * background thread that moves the round progress bar forward. A handler callback five seconds
 * later restores the idle UI, offering a resend and the next button. Next forwards the QR code and
 * the changeWifi flag to SendSoundFinishActivity.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.view.RoundProgressBar;
import com.tg.yj.personal.view.dialog.HintHelpDialog;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class SendSoundActivity extends BaseActivity implements View.OnClickListener {
	
	static {
		// Loads the native voiceRecog library once, when the class is first initialized, before
		// any instance exists.
		System.loadLibrary("voiceRecog");
	}
	
	private ImageView backButton;
	private TextView titleText;
	private ImageView helpButton;
	
	Button nextButton;
	ImageView sendCircle;
	AnimationDrawable sendAnimation;
	ImageView circleButton;
	TextView noVoiceOkText;
	TextView sendHint;
	TextView sendHint2;
	TextView sendingText;
	RoundProgressBar progressBar;
	/**
	 * Progress value shared by the UI thread, which resets it to 0 on each tap, and the worker
	 * thread started by startSending, which increments it.
	 */
	int sendCounter = 0;
	
	Handler handler = new Handler();
	private ImageView circleBorder;
	
	private TextView noVoiceText;

	String ssid;
	String password;
	
	private String qrCode;
	
	VoicePlayer voicePlayer;
	private boolean changeWifi;
	
	private void initViews() {
		
		backButton = (ImageView) findViewById(R.id.iv_head_title_left);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.tv_head_title_center);
		titleText.setText(getString(R.string.set_device));
		
		helpButton = (ImageView) findViewById(R.id.iv_head_title_right);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setImageResource(R.drawable.btn_help);
		helpButton.setOnClickListener(this);
		
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		nextButton.setVisibility(View.GONE);
		
		sendCircle = (ImageView) findViewById(R.id.img_circle_send);
		sendCircle.setImageResource(R.drawable.anim_send_sound);
		sendAnimation = (AnimationDrawable) sendCircle.getDrawable();
		
		circleButton = (ImageView) findViewById(R.id.iv_circle);
		circleButton.setOnClickListener(this);
		
		noVoiceOkText = (TextView) findViewById(R.id.tv_no_voice_ok);
		noVoiceOkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		noVoiceOkText.setOnClickListener(this);
		
		sendHint = (TextView) findViewById(R.id.tv_send_hint);
		sendHint2 = (TextView) findViewById(R.id.tv_send_hint2);
		
		sendingText = (TextView) findViewById(R.id.tv_sending);
		
		sendingText.setText(getString(R.string.click_send_sound));
		
		progressBar = (RoundProgressBar) this.findViewById(R.id.round_progress);
		// Colors are ARGB ints; the leading ff makes each one fully opaque.
		progressBar.setCircleColor(0xfffe9b65);
		progressBar.setCircleProgressColor(0xffffffff);
		progressBar.setTextColor(0xff9a32cd);
		// Ring width is 4 dp, converted to pixels for the current screen density.
		progressBar.setRoundWidth(DensityUtils.dp2px(this, 4));
		
		circleBorder = (ImageView) this.findViewById(R.id.iv_circle_border);
		
		noVoiceText = (TextView) this.findViewById(R.id.tv_no_voice);
		noVoiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	/**
	 * The worker checks the counter before incrementing, so from 0 it calls setProgress with 1, 2,
	 * …, 101 and exits on the next check. At 200 ms a step, the bar takes about 20 seconds to
	 * fill, well after the 5-second UI reset.
	 */
	private void startSending() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(true) {
					if(sendCounter > 100) {
						return;
					}
					
					sendCounter++;
					progressBar.setProgress(sendCounter);
					
					SystemClock.sleep(200);
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		// The circle is disabled for the whole send and is only re-enabled by the delayed callback
		// below.
		case R.id.iv_circle:
			sendCounter = 0;
			startSending();
			sendCircle.setVisibility(View.VISIBLE);
			sendAnimation.start();
			sendingText.setText(getString(R.string.sending_sound));
			sendHint2.setText(getString(R.string.sending_sound2));
			sendHint.setVisibility(View.INVISIBLE);
			noVoiceOkText.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			// Runs on the main thread 5000 ms after the tap, stops the animation and swaps the
			// circle to the resend image.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendAnimation.stop();
					
					circleButton.setImageResource(R.drawable.selector_mobile_resend);
					circleButton.setEnabled(true);
					sendCircle.setVisibility(View.GONE);
					sendingText.setText(getString(R.string.send_sound_finish));
					sendHint2.setText(getString(R.string.send_sound_tip));
					sendHint.setVisibility(View.VISIBLE);
					noVoiceOkText.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.VISIBLE);
				}
			}, 5000);
			
			circleButton.setEnabled(false);
				// Encodes the SSID and password read in onCreate and starts playback.
				voicePlayer.play(DataEncoder.encodeSSIDWiFi(ssid,password), 1, 200);	
			
			break;
		case R.id.btn_next:
			Intent i = new Intent(this, SendSoundFinishActivity.class);
			i.putExtra("qr_code", qrCode);
			i.putExtra("changeWifi", changeWifi);
			startActivity(i);
			finish();
			break;
		// Both the underlined no-voice link and the help icon open the same dialog.
		case R.id.tv_no_voice_ok:
		case R.id.iv_head_title_right:
			HintHelpDialog dialog = new HintHelpDialog(this);
			dialog.setHelpTitle(R.string.no_voice_ok);
			dialog.showNotSound();
			dialog.show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_sound);
		
		ssid = getIntent().getStringExtra("ssid");
		password = getIntent().getStringExtra("password");
		qrCode = getIntent().getStringExtra("qr_code");
		changeWifi = getIntent().getBooleanExtra("changeWifi", false);
		
		voicePlayer = new VoicePlayer();
		
		// Nineteen fixed frequencies are set on the player before initViews runs, so the list is
		// in place before any tap can call play.
		voicePlayer.setFreqs(new int[]{4000,4200, 4600,4800,5000,5200,5400, 5600,5800,6000,6200,6400, 6600,6800,7000,7200,7400,7600,7800});
		
		initViews();
	}
	
	/**
	 * View sizes are zero until layout has run, so the bar is sized here. It is made 5 px smaller
	 * than the border and centered, for example a 300×300 border gives a 295×295 bar. This runs
	 * again on every focus change.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		int width = circleBorder.getWidth();
		int height = circleBorder.getHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - 5, height - 5);
		params.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(params);
	}
	
}
