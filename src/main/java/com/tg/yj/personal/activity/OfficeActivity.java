/*
 * Plays one camera channel's video on a SurfaceView and wraps it with a portrait layout and a
 * full-screen landscape layout, snapshots, a server-side recording schedule, a volume slider and
 * sharing. onCreate reads the ipc_id, cid and is_live extras and looks up the DeviceInfo. It
 * builds both menus, applies the layout for the current orientation, sets up audio and calls
 * startPlay. startPlay goes through doplay, which posts handler message 2, and message 2 calls
 * requestPlayStream to hand a StreamParams to PlayVideoUtil. The fields isPlaying, isRecording,
 * isPortrait and playtype are shared by the handler, the touch listener and onClick, and decide
 * which menus are hidden and which actions run. Recording is toggled by RecordScheduleTask, whose
 * result flips isRecording and starts or stops the one-second timer on message 6.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.DeviceInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.utils.DeviceListUtils;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.WeiChatShareUtils;
import com.tg.yj.personal.view.VerticalSeekBar;
import com.tg.yj.personal.view.VisualizerView;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.request.SnapshotRequest;
import com.tg.yj.personal.entity.StreamParams;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles both the portrait and the landscape controls by switching on the view
 * id, so matching buttons in the two layouts share one case.
 */
public class OfficeActivity extends BaseActivity implements View.OnClickListener {
	protected SurfaceView surfaceView;// 视频
	protected View menuView;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private ImageView zoomInView;// 横竖屏切换
	protected TextView tv_loadText;// 视频加载
	protected ImageView iv_loading;// 加载image 动画
	protected ImageButton ib_play;
	RelativeLayout playVideoLayout;

	private LinearLayout functionLayout;// 拍照截屏、录像、语音对讲
	LinearLayout portraitBottomLayout;
	LinearLayout bottomMenuLayout;
	private RelativeLayout titleLayout;// 设备名称
	private boolean isRecording = false;// 是否正在录像
	private CheckBox recordVideoCheckBox;// 录像
	private CheckBox landscapeRecordCheckBox;
	private ImageButton talkBackButton;// 语音对讲图标

	/**
	 * Static, so every instance of this activity shares it. It starts true and is cleared by
	 * stopPlay, by a lost network and by offline or closed devices; cutPicture, getLastFrame, the
	 * record button and the menu auto-hide all check it.
	 */
	public static boolean isPlaying = true;// 是否正在播放
	/**
	 * ipcId (default 0) and cid (default 1) come from the launch intent. Together they are the
	 * DeviceInfo lookup key, the recording-task target and the name of the last-frame file.
	 */
	protected long ipcId;
	protected int cid;
	/**
	 * Never null after onCreate, which substitutes an empty DeviceInfo when the lookup finds
	 * nothing.
	 */
	protected DeviceInfo ci;
	private boolean isLive;// 判断是否直播

	private TextView recordingText;
	private TextView landscapeRecordingText;

	public static final int PLAYSTATUS_PLAYING = 1;
	public static final int PLAYSTATUS_REQUESTING = 0;
	public static final int PLAYSTATUS_STOP = -1;

	private ImageView trafficAnimView;
	private TextView trafficText;
	private ImageView landscapeTrafficAnimView;
	private TextView landscapeTrafficText;
	protected long currentSpeed = 0;

	TextView recordTimeText;
	private ImageView thumbnailView;

	/**
	 * doplay sends playtype 1 and 2 to message 10 and everything else to the message 2 stream
	 * request. In portrait, message 1 keeps the portrait bottom layout for type 2, and the touch
	 * listener ignores type 2.
	 */
	protected int playtype = 0;

	/**
	 * Set in onCreate and onConfigurationChanged. It chooses the menus that message 1 hides,
	 * whether touches do anything, and where the record timer is placed.
	 */
	boolean isPortrait = true;// 是否为竖屏

	private int unusedFlag = 0;
	private int shareType;
	private int shareDeviceId;
	private String imei;
	private int shareUserId;
	private String ipcName;// 设备名称
	RelativeLayout landscapeHeadLayout;
	SeekBar volumeSeekBar;
	AudioManager audioManager;
	private int maxVolume;
	/**
	 * Mirrors both seek bars and is stepped by the volume keys. originalVolume keeps the stream
	 * volume from onCreate so that onDestroy can restore it.
	 */
	int currentVolume;
	private int originalVolume;
	LinearLayout landscapeVolumeLayout;
	VerticalSeekBar landscapeVolumeSeekBar;
	RelativeLayout bottomShareLayout;
	boolean isShareShown = false;
	private ImageView shareThumbnailView;
	private AudioManager audioFocusManager;

	/**
	 * Set by startTalkBack and cleared by stopTalkBack. onClick reads it to pick which of the two
	 * to call.
	 */
	boolean talking;
	AudioRecord audioRecord;
	byte[] audioBuffer;
	VisualizerView visualizerView;
	private Thread recordThread;
	LinearLayout talkBackLayout;
	/**
	 * Set when the server confirms recording has started. Message 6 subtracts it from the current
	 * time to show the elapsed time.
	 */
	long recordStartTime;
	ShareDialog shareDialog;
	/**
	 * Overwritten by both cutPicture and getLastFrame. showShareLayout reads it when captureType
	 * is 0.
	 */
	String snapshotPath;
	String videoPath;

	public String strUrl = "http://media.example/gssp/2016031903.mp4";

	/**
	 * 0 means a snapshot and 1 means a recording. onClick sets it and showShareLayout uses it to
	 * choose the thumbnail source.
	 */
	int captureType = 0;
	private AudioManager.OnAudioFocusChangeListener pendingAudioFocusListener = null;

	/**
	 * 请求视频播放流(视频)
	 */
	final void requestPlayStream(final int playType, final long threeOrOne_ID, final int id) {

		// Without a network, no request is made and the error text replaces the spinner.
		if (ToolUtils.isNetworkAvailable(this)) {
			// The spinner is shown first and stays until the play listener reports back.
			showLoading();
			StreamParams params = new StreamParams();
			params.setNid(threeOrOne_ID);
			params.setCid(id);
			// The request always uses play type 0 and empty start and end times, whatever playType
			// argument was passed.
			params.setPlayType(0);
			params.setStarttime("");
			params.setEndtime("");
			PlayVideoUtil.getInstance().requestStream(params, new MyPlayListener(this), surfaceView);
		} else {
			// A pending message 3 is cancelled and the activity is marked as not playing, so later
			// taps see it as stopped.
			mHandler.removeMessages(3);
			isPlaying = false;
			tv_loadText.setText(getString(R.string.family_networkconnent));
			tv_loadText.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
			iv_loading.clearAnimation();
		}

	}

	/**
	 * 开始语音对讲
	 */
	private void startTalkBack() {
		// talking is set before the recorder starts so the state is in place when the thread runs.
		// A Java Thread can be started only once, so this needs a recordThread that has not been
		// started yet.
		talkBackLayout.setVisibility(View.VISIBLE);
		talking = true;
		if (null != audioRecord) {
			audioRecord.startRecording();
		}
		recordThread.start();// 开始录制线程
	}

	/**
	 * 结束语音对讲
	 */
	private void stopTalkBack() {
		// INVISIBLE rather than GONE keeps the layout's space, so the rest of the screen does not
		// shift.
		talkBackLayout.setVisibility(View.INVISIBLE);
		talking = false;
		if (null != audioRecord) {
			audioRecord.stop();
		}
	}

	@SuppressWarnings("deprecation")
	private boolean requestAudioFocus() {
		// This AudioManager is fetched lazily and kept apart from audioManager. onStop abandons
		// focus through it, so onStop relies on this method having run, which onCreate does.
		if (null == audioFocusManager) {
			audioFocusManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
		int result;

		// The same audioFocusListener instance must be passed to abandonAudioFocus later, or the
		// focus request is not matched and released.
		result = audioFocusManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		boolean granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		return granted;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		// This must run after setContentView and after ipcName is read from the intent, because
		// both title bars are filled with it here.
		titleLayout = (RelativeLayout) findViewById(R.id.include_play_video_title);
		ImageView headLeftImg = (ImageView) findViewById(R.id.iv_head_title_left);// 返回
		headLeftImg.setOnClickListener(this);
		TextView headTitleText = (TextView) findViewById(R.id.tv_head_title_center);// 头部标题
		headTitleText.setText(ipcName);// 设置设备名称
		ImageView headRightImg = (ImageView) findViewById(R.id.iv_head_title_right);// 分享
		headRightImg.setVisibility(View.VISIBLE);
		headRightImg.setImageResource(R.drawable.icon_share);
		headRightImg.setOnClickListener(this);

		iv_loading = (ImageView) findViewById(R.id.loading);// 视频加载动画
		tv_loadText = (TextView)this.findViewById(R.id.loadText);// 视频加载显示的文本
		surfaceView = (SurfaceView) this.findViewById(R.id.surface);// 视频播放的View
		surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		bottomMenuLayout = (LinearLayout) findViewById(R.id.ll_bottom_menu);

		ib_play = (ImageButton) this.findViewById(R.id.play);// 播放
		ib_play.setOnClickListener(this);
		recordVideoCheckBox = (CheckBox) findViewById(R.id.cb_record_video);// 录像
		recordVideoCheckBox.setChecked(isRecording);
		recordVideoCheckBox.setOnClickListener(this);
		recordTimeText = (TextView) findViewById(R.id.tv_record_time);// 录像时长
		recordingText = (TextView) findViewById(R.id.tv_video_recording);// 录像
		functionLayout = (LinearLayout) findViewById(R.id.ll_function);// 拍照截屏、录像、语音对讲
		ImageButton captureImage = (ImageButton) findViewById(R.id.ib_take_photo);// 拍照截屏
		captureImage.setOnClickListener(this);
		thumbnailView = (ImageView) findViewById(R.id.iv_thumbnail);

		playVideoLayout = (RelativeLayout) findViewById(R.id.rl_play_video);// 视频容器
		// The touch listener on the video container brings back the landscape menus and restarts
		// their auto-hide timer.
		playVideoLayout.setOnTouchListener(touchListener);
		ImageView vidoeLoogBack = (ImageView) findViewById(R.id.iv_video_loog_back);// 视频回看
		vidoeLoogBack.setOnClickListener(this);
		zoomInView = (ImageView) findViewById(R.id.iv_zoom_in);// 横竖屏切换
		zoomInView.setOnClickListener(this);
		portraitBottomLayout = (LinearLayout) findViewById(R.id.ll_portrait_bottom);
		landscapeHeadLayout = (RelativeLayout) findViewById(R.id.rl_landscape_head_title);
		landscapeHeadLayout.setVisibility(View.GONE);
		ImageView landscapeHeadLeftImg = (ImageView) findViewById(R.id.iv_landscape_head_title_left);
		landscapeHeadLeftImg.setOnClickListener(this);
		TextView landscapeHeadTitleText = (TextView) findViewById(R.id.tv_landscape_head_title_center);
		landscapeHeadTitleText.setText(ipcName);// 设置设备名称
		ImageView landscapeHeadRightImg = (ImageView) findViewById(R.id.iv_landscape_head_title_right);
		landscapeHeadRightImg.setVisibility(View.VISIBLE);
		landscapeHeadRightImg.setImageResource(R.drawable.icon_share);
		landscapeHeadRightImg.setOnClickListener(this);
		volumeSeekBar = (SeekBar) findViewById(R.id.sb_volume);
		landscapeVolumeLayout = (LinearLayout) findViewById(R.id.ll_landscape_volume);
		landscapeVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.sb_landscape_volume);
		bottomShareLayout = (RelativeLayout) findViewById(R.id.rl_bottom_share);
		shareThumbnailView = (ImageView) findViewById(R.id.iv_share_thumbnail);
		TextView shareText = (TextView) findViewById(R.id.tv_bottom_share);
		shareText.setOnClickListener(this);

		trafficAnimView = (ImageView) findViewById(R.id.iv_menu_traffic_anim);
		// updateNetSpeed formats with this, so it must not be called before initViews. The pattern
		// gives two decimals: 12.3456 becomes "12.35" and 0 becomes "0.00".
		speedFormat = new DecimalFormat("##0.00");
		trafficText = (TextView) findViewById(R.id.tv_menu_traffic);
		trafficText.setText(getString(R.string.internet_speed, 0.00));
		landscapeTrafficAnimView = (ImageView) findViewById(R.id.iv_menu_traffic_anim_l);
		landscapeTrafficText = (TextView) findViewById(R.id.tv_menu_traffic_l);
		landscapeTrafficText.setText(getString(R.string.internet_speed, 0.00));
	}

	/**
	 * 初始化横屏底部菜单栏
	 */
	@SuppressLint("InflateParams")
	private void initLandscapeMenu() {
		// The view is inflated with no parent, so its layout params come from the addView call
		// below and not from the XML root.
		menuView = LayoutInflater.from(this).inflate(R.layout.menu_office_play_bottom, null);

		// Clearing the container first means a repeat call swaps the menu instead of stacking a
		// second copy.
		bottomMenuLayout.removeAllViews();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomMenuLayout.addView(menuView, params);
		landscapeRecordCheckBox = (CheckBox) menuView.findViewById(R.id.cb_landscape_record_video);
		landscapeRecordCheckBox.setOnClickListener(this);
		ImageView talkBack = (ImageView) menuView.findViewById(R.id.iv_landscape_talk_back);
		talkBack.setOnClickListener(this);
		ImageView screenShort = (ImageView) menuView.findViewById(R.id.iv_landscape_sceen_shot);
		screenShort.setOnClickListener(this);
		ImageView lookBack = (ImageView) menuView.findViewById(R.id.iv_landscape_look_back);
		lookBack.setOnClickListener(this);

		// resetRecordVideo and RecordScheduleTask write to this field, so this method must run
		// before either one.
		landscapeRecordingText = (TextView) menuView.findViewById(R.id.tv_landscape_video_recording);
	}

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {

		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:// 隐藏菜单
					// In portrait, menus are hidden only while playing. Type 0 hides the function
					// row, the bottom layout and the zoom button; type 2 leaves the bottom layout
					// visible.
					if (isPortrait) {
						if (playtype == 0 && isPlaying) {
							functionLayout.setVisibility(View.GONE);
							portraitBottomLayout.setVisibility(View.GONE);
							zoomInView.setVisibility(View.GONE);
						} else if (playtype == 2 && isPlaying) {
							functionLayout.setVisibility(View.GONE);
							zoomInView.setVisibility(View.GONE);
						}

					} else {
						bottomMenuLayout.setVisibility(View.GONE);
						landscapeHeadLayout.setVisibility(View.GONE);
						landscapeVolumeLayout.setVisibility(View.INVISIBLE);
						// Before API 16 the window fullscreen flag hides the status bar. From API
						// 16 on, system UI flags hide the status and navigation bars, and the
						// immersive flag keeps them hidden until the user swipes.
						if (Build.VERSION.SDK_INT < 16) {
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						} else {
							unusedFlag = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
							getWindow().getDecorView().setSystemUiVisibility(unusedFlag);
						}
					}
					break;
				case 2:// 请求直播流
					// Reads playtype, ipcId and cid when the message is delivered, not when it was
					// posted.
					requestPlayStream(playtype, ipcId, cid);
					break;
				case 6:// 更新录像时长
					// Posts itself again every second whether or not recording is on. The loop
					// ends only when message 6 is removed, which resetRecordVideo and the stop
					// branch of RecordScheduleTask do. Example: start at 10:00:00.000 and now
					// 10:01:05.500 give 65500 ms to formatMiliTime.
					if (isRecording) {
						recordTimeText.setVisibility(View.VISIBLE);
						long currentTime = System.currentTimeMillis();
						long millis = currentTime - recordStartTime;
						String timeString = ToolUtils.formatMiliTime(millis);
						recordTimeText.setText(timeString);
					}

					sendEmptyMessageDelayed(6, 1000);
					break;
				default:
					break;
			}
		};
	};

	private AudioRecord.OnRecordPositionUpdateListener recordPositionListener = new AudioRecord.OnRecordPositionUpdateListener() {

		public void onPeriodicNotification(AudioRecord recorder) {
			// Fills the whole audioBuffer from the audioRecord field, not from the recorder
			// argument, so both must be set before notifications start.
			audioRecord.read(audioBuffer, 0, audioBuffer.length);
		}

		public void onMarkerReached(AudioRecord recorder) {
		}
	};

	/**
	 * Only logs focus changes. The activity does not pause or duck on focus loss.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		public void onAudioFocusChange(int focusChange) {
			LogUtil.d("focusChange" + focusChange);
		}
	};

	/**
	 * 统计网速
	 */
	double lastTotalBytes;// 上次的总流量
	DecimalFormat speedFormat;

	/**
	 * The byte counter is sampled on each call, and the difference from the previous sample is
	 * shown in KB.
	 */
	public void updateNetSpeed() {
		double currentSpeed = 0;
		long totalBytes = ToolUtils.getTotalBytes(getActivity());
		// lastTotalBytes is a double, so the division is not integer division. Example: 1,048,576
		// then 1,150,976 bytes gives 102,400 / 1024 = 100.0, shown as "100.00".
		double speed = (totalBytes - lastTotalBytes) / 1024;
		// On the first call the baseline is still 0, so 0 is shown and only the baseline is
		// stored.
		if (lastTotalBytes != 0.00) {
			currentSpeed = speed;
		}
		lastTotalBytes = totalBytes;
		trafficText.setText(getString(R.string.internet_speed, speedFormat.format(currentSpeed)));
		landscapeTrafficText.setText(getString(R.string.internet_speed, speedFormat.format(currentSpeed)));
	}

	/**
	 * 显示底部分享栏
	 */
	final void showShareLayout() {
		// Cancelling the pending hide stops message 1 from changing the menus while the share bar
		// is up.
		mHandler.removeMessages(1);
		portraitBottomLayout.setVisibility(View.GONE);
		bottomMenuLayout.setVisibility(View.GONE);
		bottomShareLayout.setVisibility(View.VISIBLE);
		if (captureType == 0) {
			// Thumbnails are decoded at 80x45 dp, a 16:9 box. A captureType other than 0 or 1
			// leaves the old thumbnail in place.
			Bitmap bitmap = ToolUtils.getImageThumbnail(snapshotPath, DensityUtils.dp2px(OfficeActivity.this, 80), DensityUtils.dp2px(OfficeActivity.this, 45));
			shareThumbnailView.setImageBitmap(bitmap);
		} else if (captureType == 1) {
			Bitmap bitmap = ToolUtils.getVideoThumbnail(videoPath, DensityUtils.dp2px(OfficeActivity.this, 80), DensityUtils.dp2px(OfficeActivity.this, 45),
					MediaStore.Images.Thumbnails.MINI_KIND);
			shareThumbnailView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 切换到横屏播放
	 */
	private void switchToLandscape() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		titleLayout.setVisibility(View.GONE);
		functionLayout.setVisibility(View.GONE);
		zoomInView.setVisibility(View.GONE);
		portraitBottomLayout.setVisibility(View.GONE);
		// The landscape menu is shown only when the share bar is not already visible, so the two
		// do not overlap at the bottom.
		if(bottomShareLayout.getVisibility() != View.VISIBLE){
			bottomMenuLayout.setVisibility(View.VISIBLE);
		}

		landscapeHeadLayout.setVisibility(View.VISIBLE);
		landscapeHeadLayout.setBackgroundColor(getResources().getColor(R.color.transparent_50));
		landscapeVolumeLayout.setVisibility(View.VISIBLE);
		// The cast requires the video container's parent to be a LinearLayout; otherwise this
		// throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playVideoLayout.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		playVideoLayout.setLayoutParams(params);
		// The landscape menus hide themselves after 5 seconds unless a touch restarts the timer.
		mHandler.sendEmptyMessageDelayed(1, 5 * 1000);

		landscapeTrafficText.setVisibility(View.VISIBLE);
		landscapeTrafficAnimView.setVisibility(View.VISIBLE);
		landscapeTrafficAnimView.setImageResource(R.drawable.anim_network_status);
		// The cast requires the drawable resource to be an animation list.
		AnimationDrawable trafficAnimationDrawable = (AnimationDrawable) landscapeTrafficAnimView.getDrawable();
		trafficAnimationDrawable.start();
	}

	/**
	 * 切换到竖屏播放
	 */
	private void switchToPortrait() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		titleLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		zoomInView.setVisibility(View.VISIBLE);
		bottomMenuLayout.setVisibility(View.GONE);
		landscapeHeadLayout.setVisibility(View.GONE);
		landscapeVolumeLayout.setVisibility(View.INVISIBLE);
		// Only the window flag used below API 16 is cleared here; the system UI flags are not
		// reset in this method.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playVideoLayout.getLayoutParams();
		params.width = screenWidth;
		// Keeps the player at 16:9 using integer math. Example: width 1080 gives 9720 / 16 = 607
		// px high.
		params.height = screenWidth * 9 / 16;
		playVideoLayout.setLayoutParams(params);
		landscapeTrafficText.setVisibility(View.GONE);
		landscapeTrafficAnimView.setVisibility(View.GONE);

		trafficAnimView.setVisibility(View.VISIBLE);
		trafficAnimView.setImageResource(R.drawable.anim_network_status2);
		AnimationDrawable trafficAnimationDrawable = (AnimationDrawable) trafficAnimView.getDrawable();
		trafficAnimationDrawable.start();
	}

	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@SuppressWarnings("deprecation")
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches do nothing in portrait or for playtype 2. Returning false everywhere leaves
			// every event unconsumed.
			if (playtype == 2 || isPortrait) {
				return false;
			}

			// A press brings back the landscape bars and menus. Any other action posts the hide
			// message at once.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (Build.VERSION.SDK_INT < 16) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					unusedFlag = View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE;
					getWindow().getDecorView().setSystemUiVisibility(unusedFlag);
				}

				bottomMenuLayout.setVisibility(View.VISIBLE);
				landscapeHeadLayout.setVisibility(View.VISIBLE);
				landscapeVolumeLayout.setVisibility(View.VISIBLE);

				// Removing before posting keeps a single pending hide, so each press restarts the
				// full 5-second countdown.
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
			} else {
				mHandler.sendEmptyMessage(1);
			}

			return false;
		}
	};
	/**
	 * Starts at -1, the value of PLAYSTATUS_STOP.
	 */
	protected int playStatus = -1;

	/**
	 * 重置录像图标
	 */
	public void resetRecordVideo() {
		// Resets only the local UI: both checkboxes, the timer loop and the labels. No server call
		// is made, so the recording schedule is not changed.
		isRecording = false;
		recordVideoCheckBox.setChecked(isRecording);
		recordVideoCheckBox.setButtonDrawable(R.drawable.btn_video_recording);
		landscapeRecordCheckBox.setChecked(isRecording);
		landscapeRecordCheckBox.setButtonDrawable(R.drawable.landscape_video_recording);

		mHandler.removeMessages(6);
		recordTimeText.setText(ToolUtils.formatMiliTime(0));
		recordTimeText.setVisibility(View.GONE);
		recordingText.setText(getString(R.string.video_recording));
		landscapeRecordingText.setText(getString(R.string.video_recording2));
	}

	/**
	 * 开始播放
	 */
	public void startPlay() {

		// 网络视频
		if ((ci.getDeviceType() == 2 || ci.getDeviceType() == 6) && cid == 0) {
			// For device types 2 and 6, channel 0 gives a "no channel" message and no playback is
			// attempted.
			ib_play.setVisibility(View.GONE);
			tv_loadText.setText(getString(R.string.no_channl));
			tv_loadText.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
			return;
		} else {
			// Only a live view checks that the device is online and open. Other views go straight
			// to doplay.
			if (isLive) {
				if (ci.isOnline()) {
					if (ci.isOpen()) {
						doplay();

						// Starts the 5-second countdown that hides the menus once playback is
						// under way.
						mHandler.sendEmptyMessageDelayed(1, 5000);
						ib_play.setVisibility(View.GONE);
						isPlaying = true;
					} else {
						isPlaying = false;
						ib_play.setVisibility(View.GONE);
						tv_loadText.setText(getString(R.string.cam_off));
						tv_loadText.setVisibility(View.VISIBLE);
						iv_loading.setVisibility(View.GONE);
						iv_loading.clearAnimation();
					}
				} else {
					isPlaying = false;
					ib_play.setVisibility(View.GONE);
					tv_loadText.setText(getString(R.string.camera_offline));
					tv_loadText.setVisibility(View.VISIBLE);
					iv_loading.setVisibility(View.GONE);
					iv_loading.clearAnimation();
				}
			} else {

				doplay();

				isPlaying = true;
				mHandler.sendEmptyMessageDelayed(1, 5000);
				ib_play.setVisibility(View.GONE);
			}
		}
	}

	protected void doplay() {

		// Any playtype other than 1 or 2 takes the default path: message 2 is posted after 100 ms
		// and leads to requestPlayStream.
		switch (playtype) {
			case 1:
			case 2:
				mHandler.sendEmptyMessageDelayed(10, 10);
				break;
			default:
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(2, 100);
				break;
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		// The player is told to stop only while it is marked as playing. The UI is always reset,
		// pending messages 1 and 3 are dropped and the play button comes back.
		if (isPlaying) {
			PlayVideoUtil.getInstance().stopPlay();
		}
		tv_loadText.setVisibility(View.GONE);
		iv_loading.setVisibility(View.GONE);
		iv_loading.clearAnimation();

		mHandler.removeMessages(1);
		mHandler.removeMessages(3);
		ib_play.setVisibility(View.VISIBLE);
		isPlaying = false;
	}

	/**
	 * 截屏
	 */
	public void cutPicture() {
		if (!isPlaying)
			return;
		// The file goes in the user directory under a generated name with a .jpg extension. The
		// callback reports result 0 as saved and anything else as a failure.
		snapshotPath = FileUtils.getUserPath(this, false) + "/" + ToolUtils.getImageName(OfficeActivity.this) + ".jpg";
		SnapshotRequest request = new SnapshotRequest();
		request.setFullFileName(snapshotPath);
		request.setPlayType(playtype);
		request.setRequestCallback(new SnapshotRequest.IRequestCallback() {

			@Override
			public void requestCallback(int result) {
				if (result == 0)
					ToolUtils.showTip(OfficeActivity.this, getString(R.string.save_img), true);
				else
					ToolUtils.showTip(OfficeActivity.this, R.string.fail);
			}
		});
		PersonManager.getPersonManager().doSnapshot(request);
	}


	/**
	 * 保存最后一帧画面
	 */
	public void getLastFrame() {

		if (!isPlaying)
			return;

		String path = FileUtils.getDevicePath(this, false);
		// The empty-string prefix makes this string concatenation, not addition. For ipcId 1234
		// and cid 1 it gives "12341", where plain addition would give 1235.
		String name = "" + ipcId + cid;

		snapshotPath = path + "/" + name + ".bmp";
		SnapshotRequest request = new SnapshotRequest();
		request.setFullFileName(snapshotPath);
		request.setPlayType(playtype);
		// The callback ignores the result, so a failed last-frame save goes unnoticed.
		request.setRequestCallback(new SnapshotRequest.IRequestCallback() {

			@Override
			public void requestCallback(int result) {

			}
		});
		PersonManager.getPersonManager().doSnapshot(request);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			// Both branches start the same task, and the task itself reads isRecording to decide
			// whether to start or stop. A CheckBox click has already toggled its checked state,
			// which stays until the task's onPostExecute sets it.
			case R.id.cb_landscape_record_video:
			case R.id.cb_record_video:// 录像
				bottomShareLayout.setVisibility(View.GONE);
				captureType = 1;
				if (isRecording) {
					// 更新录像计划
					new RecordScheduleTask(ipcId + "", cid + "").execute();
				} else {
					if (isPlaying) {
						// 更新录像计划
						new RecordScheduleTask(ipcId + "", cid + "").execute();
					} else {
						// Recording is refused when nothing is playing. resetRecordVideo undoes
						// the checkbox toggle the click just made.
						resetRecordVideo();
						ToolUtils.showTip(OfficeActivity.this, R.string.video_no_play);
					}
				}
				break;
			case R.id.play:

				startPlay();
				break;
			case R.id.iv_zoom_in:
				// Landscape is requested only if it is not already requested. The layout switch
				// happens later, in onConfigurationChanged.
				if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					mHandler.sendEmptyMessageDelayed(5, 3 * 1000);
				}
				break;
			case R.id.ib_talk_back:// 语音对讲按钮
				if (talking) {
					talkBackButton.setBackgroundResource(R.drawable.btn_talk_back);
					stopTalkBack();
				} else {
					// 开启对讲功能
					if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
						return;
					}

					talkBackButton.setBackgroundResource(R.drawable.btn_talk_back_press);
					startTalkBack();
				}
				break;
			case R.id.iv_video_loog_back:// 视频回看
			case R.id.iv_landscape_look_back:// 视频回看
				// The replay screen is given the same device and channel, plus the DeviceInfo id
				// as deviceId.
				intent = new Intent(this, VideoLookBackAcitivity.class);
				intent.putExtra("ipc_id", ipcId);
				intent.putExtra("cid", cid);
				intent.putExtra("ipc_name", ipcName);
				intent.putExtra("deviceId", ci.getId());
				startActivity(intent);
				break;
			case R.id.ib_take_photo:
			case R.id.iv_landscape_sceen_shot:
				captureType = 0;
				bottomShareLayout.setVisibility(View.GONE);
				cutPicture();
				break;
			case R.id.iv_head_title_left:// 返回
				// The current frame is saved before finish, while isPlaying is still true.
				getLastFrame();
				finish();
				break;
			case R.id.iv_head_title_right:// 分享
			case R.id.iv_landscape_head_title_right:// 分享
				showShareDialog();
				break;
			case R.id.tv_bottom_share:// 分享图标

				shareDialog = new ShareDialog(OfficeActivity.this);
				// This dialog opens from the share bar and differs from the one in showShareDialog
				// only in its first visibility argument, GONE here instead of VISIBLE.
				shareDialog.setVisibale(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
				shareDialog.show();
				shareDialog.setCallBack(new BottomShareCallBack(this));
				break;
			case R.id.iv_landscape_head_title_left:// 返回

				// In landscape, the landscape back arrow goes back to portrait instead of leaving
				// the activity.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mHandler.sendEmptyMessageDelayed(5, 3 * 1000);
				}

				break;

			default:
				break;
		}
	}

	public void getShareVideoList(SHARE_MEDIA share_media) {

		// These fields are read by ShareVideoTask.doInBackground, so they must be set before
		// execute.
		shareDeviceId = (int) ci.getId();
		shareType = 7;
		imei = ToolUtils.getImei(OfficeActivity.this);
		shareUserId = (int) TgApplication.getCurrentUser().getId();
		ShareVideoTask shareVideoTask = new ShareVideoTask(share_media);
		shareVideoTask.execute();
	}

	/**
	 * 分享视频网页
	 */
	class ShareVideoTask extends AsyncTask<Void, Void, String> {

		private SHARE_MEDIA share_media;

		public ShareVideoTask(SHARE_MEDIA share_media) {
			super();
			this.share_media = share_media;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Runs off the main thread and returns the raw response string, or null, for
			// onPostExecute.
			return HttpUtil.shareWeichat(shareDeviceId, shareUserId, shareType, imei);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response ends the task with no message to the user.
			if (result == null) {
				return;
			}
			try {
				JSONObject object = new JSONObject(result);
				// A missing "result" field counts as -1, so it is treated as a failure.
				int intResult = object.optInt("result", -1);
				String strUrl = object.optString("datas");
				String message = object.optString("message");
				LogUtil.d("devices  list : " + result + " , intResult : " + intResult + ", strUrl :" + strUrl);

				if (intResult == 0) {
					WeiChatShareUtils shareUtils = new WeiChatShareUtils(OfficeActivity.this);
					// The returned "datas" value is appended to a player page address and shared
					// to the chosen platform. This local strUrl hides the field of the same name.
					String strValue = "http://hlsplayer.vendor.example/hls.htm?hls=" + strUrl;
					shareUtils.shareVideo(share_media, strValue);
					// shareDialog was set by whichever share path opened the dialog.
					shareDialog.dismiss();
				} else {
					ToolUtils.showTip(OfficeActivity.this, message, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android calls this instead of recreating the activity only when the activity handles
		// orientation changes itself. The flag is updated before the layout switch so handlers
		// that run afterwards see the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
			switchToPortrait();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
			switchToLandscape();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the activity follows the sensor in all four rotations from
		// the start.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office);
		Intent intent = getIntent();
		ipcId = intent.getLongExtra("ipc_id", 0);
		ipcName = intent.getStringExtra("ipc_name");
		cid = intent.getIntExtra("cid", 1);
		isLive = intent.getBooleanExtra("is_live", false);
		// The lookup takes the device id as a string plus the channel.
		ci = DeviceListUtils.getCameraInfoById(ipcId + "", cid);

		if (null == ci) {
			ci = new DeviceInfo();
		}

		// The order matters: initViews creates bottomMenuLayout, which initLandscapeMenu fills,
		// and the switch methods below need the views from both.
		initViews();
		initLandscapeMenu();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
			switchToLandscape();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
			switchToPortrait();
		}

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		// Playback uses normal mode with the loudspeaker on.
		audioManager.setSpeakerphoneOn(true);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		currentVolume = originalVolume;
		LogUtil.e("---currentVolume = " + currentVolume);
		LogUtil.e("---maxVolume = " + maxVolume);
		// Both bars run from 0 to maxVolume. Their progress is set before the listener is
		// attached, so this setup does not call setStreamVolume.
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);
		landscapeVolumeSeekBar.setMax(maxVolume);
		landscapeVolumeSeekBar.setProgress(currentVolume);
		volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
		landscapeVolumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

		// Audio focus is requested before playback begins. onStop gives it back.
		requestAudioFocus();

		startPlay();
		LogUtil.d("office onCreate");
	}

	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Shared by both bars, with fromUser ignored, so a setProgress call from the volume
			// keys also changes the stream volume. Flag 0 shows no system volume panel.
			currentVolume = progress;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Puts back the music volume saved in onCreate.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean doIt = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 当按下返回键时
			// In landscape, Back switches to portrait and is consumed, so the activity stays open.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mHandler.sendEmptyMessageDelayed(5, 3 * 1000);
				return doIt;
			}
			// Otherwise Back saves the last frame, then reaches the default case, where super
			// handles it.
			getLastFrame();
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:

				// The volume keys move both bars one step and are clamped to 0..maxVolume.
				// Example: at 15 of 15, Up does nothing. The change reaches the stream through
				// seekBarListener.
				if (currentVolume < maxVolume) {
					currentVolume++;
					volumeSeekBar.setProgress(currentVolume);
					landscapeVolumeSeekBar.setProgress(currentVolume);
				}
				doIt = false;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:

				if (currentVolume > 0) {
					currentVolume--;
					volumeSeekBar.setProgress(currentVolume);
					landscapeVolumeSeekBar.setProgress(currentVolume);
				}
				doIt = false;
				break;
			default:
				doIt = super.onKeyDown(keyCode, event);
				break;
		}
		return doIt;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While recording, this runs with isRecording true, so the task sends an empty schedule
		// and, on success, switches the UI to the stopped state.
		if (isRecording) {
			new RecordScheduleTask(ipcId + "", cid + "").execute();
		}
		stopPlay();
		// Playback stops on every pause, and onResume does not restart it.
		surfaceView.destroyDrawingCache();
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d("onstop");

		// Relies on audioFocusManager having been set by requestAudioFocus in onCreate.
		audioFocusManager.abandonAudioFocus(audioFocusListener);
	}

	protected void showLoading() {
		tv_loadText.setVisibility(View.VISIBLE);
		tv_loadText.setText(getString(R.string.video_loading));
		// The rotating animation is started before the spinner is made visible. stopPlay and error
		// paths clear it.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_loading);
		iv_loading.startAnimation(anim);
		iv_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新录像状态
	 */
	class RecordScheduleTask extends AsyncTask<Void, Void, String> {

		String deviceId;
		String channel;

		public RecordScheduleTask(String deviceId, String channel) {
			super();
			this.deviceId = deviceId;
			this.channel = channel;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			JSONArray dayArray = new JSONArray();

			// Reads the outer isRecording on the worker thread. When not recording, it builds a
			// two-hour schedule that starts now; when recording, dayArray stays empty and is sent
			// as it is.
			if (!isRecording) {
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
				Date curDate = new Date();
				String startTime = formatter.format(curDate);
				LogUtil.d("startTime " + startTime);
				Calendar c = Calendar.getInstance();
				c.setTime(curDate);
				int week = c.get(Calendar.DAY_OF_WEEK);
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index here runs from 0
				// (Sunday) to 6.
				week = week - 1;

				LogUtil.d("星期   " + week);

				String[] times = startTime.split(":");
				if (times.length == 3) {
					try {
						// The end time is two hours after the start. Example: 14:25:30 gives end
						// time "16:25:30" on the same day.
						int hour = Integer.parseInt(times[0]) + 2;
						String endTime = "";

						LogUtil.d("hour " + c.get(Calendar.HOUR_OF_DAY));
						// From 22:00 on, the two hours cross midnight, so two day entries are
						// sent: today until 23:59:59, and the next day from 00:00:00. Example:
						// 23:40:15 gives hour 25 and a next-day end of "01:40:15".
						if (c.get(Calendar.HOUR_OF_DAY) >= 22) {
							JSONArray timeArray = new JSONArray();
							JSONObject timeObject = new JSONObject();
							endTime = "23:59:59";
							timeObject.put("StartTime", startTime);
							timeObject.put("EndTime", endTime);
							timeArray.put(timeObject);

							JSONObject dayObject = new JSONObject();
							dayObject.put("week", week);
							dayObject.put("time", timeArray);
							dayArray.put(dayObject);

							JSONArray timeArray2 = new JSONArray();
							JSONObject timeObject2 = new JSONObject();
							startTime = "00:00:00";
							endTime = "0" + (hour - 24) + ":" + times[1] + ":" + times[2];
							timeObject2.put("StartTime", startTime);
							timeObject2.put("EndTime", endTime);
							timeArray2.put(timeObject2);

							JSONObject dayObject2 = new JSONObject();
							// Saturday (6) wraps round to Sunday (0).
							int nextWeek = week >= 6 ? 0 : week + 1;
							dayObject2.put("week", nextWeek);
							dayObject2.put("time", timeArray2);
							dayArray.put(dayObject2);

							return HttpUtil.modifyTask(deviceId, channel, dayArray);
						} else {
							endTime = hour + ":" + times[1] + ":" + times[2];
						}

						JSONArray timeArray = new JSONArray();
						JSONObject timeObject = new JSONObject();
						timeObject.put("StartTime", startTime);
						timeObject.put("EndTime", endTime);
						timeArray.put(timeObject);

						JSONObject dayObject = new JSONObject();
						dayObject.put("week", week);
						dayObject.put("time", timeArray);
						dayArray.put(dayObject);

					} catch (JSONException e) {
						// If JSON building throws, the partly filled dayArray is still sent below.
						e.printStackTrace();
					}
				}
			}

			return HttpUtil.modifyTask(deviceId, channel, dayArray);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d("recording start " + result);
			if (null != result) {
				try {
					JSONObject object = new JSONObject(result);
					int affectedRows = object.optInt("affectedRows");

					LogUtil.d("affectedRows " + affectedRows);
					// A positive affectedRows counts as success. The branch then flips the
					// recording state in the opposite direction from the state the task started
					// from.
					if (affectedRows > 0) {
						if (!isRecording) {
							recordStartTime = System.currentTimeMillis();
							recordTimeText.setText(ToolUtils.formatMiliTime(0));
							isRecording = true;
							recordVideoCheckBox.setChecked(isRecording);
							recordVideoCheckBox.setButtonDrawable(R.drawable.video_recording_press);
							landscapeRecordCheckBox.setButtonDrawable(R.drawable.landscape_video_recording_press);
							landscapeRecordCheckBox.setChecked(isRecording);
							recordTimeText.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							// In landscape, the timer is pushed 62.5 dp down from the top.
							if (!isPortrait) {
								params.setMargins(0, DensityUtils.dp2px(OfficeActivity.this, 62.5f), 0, 0);
							}
							recordTimeText.setLayoutParams(params);
							// Starts the one-second message 6 loop, which shows the elapsed time.
							mHandler.sendEmptyMessage(6);
							recordingText.setText(getString(R.string.stop));
							landscapeRecordingText.setText(getString(R.string.stop_recording));
						} else {
							isRecording = false;
							recordVideoCheckBox.setChecked(isRecording);
							recordVideoCheckBox.setButtonDrawable(R.drawable.btn_video_recording);
							landscapeRecordCheckBox.setChecked(isRecording);
							landscapeRecordCheckBox.setButtonDrawable(R.drawable.landscape_video_recording);
							mHandler.removeMessages(6);
							recordTimeText.setVisibility(View.GONE);
							recordTimeText.setText(ToolUtils.formatMiliTime(0));
							recordingText.setText(getString(R.string.video_recording));
							landscapeRecordingText.setText(getString(R.string.video_recording2));
						}

					} else {
						// Zero or missing affectedRows, and a null response below, both show the
						// start-failed tip, even when the task was stopping.
						ToolUtils.showTip(OfficeActivity.this, R.string.start_record_failed);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToolUtils.showTip(OfficeActivity.this, R.string.start_record_failed);
			}
		}
	}

	/**
	 * 显示分享dialog
	 */
	private void showShareDialog() {
		// Opened from either title bar. Unlike the share-bar dialog, its first visibility argument
		// is VISIBLE.
		ShareDialogCallBack callback = new ShareDialogCallBack(this);
		shareDialog = new ShareDialog(this);
		shareDialog.setVisibale(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		shareDialog.setCallBack(callback);
		shareDialog.show();
	}

}
