/*
 * Plays one video, described by a LiveInfo from the intent, in a MediaPlayer drawn on a
 * SurfaceView, and switches between a portrait detail layout and a full-screen landscape layout.
 * onCreate resolves the address: for share type 1 it fetches a cloud file list through
 * CloudFileTask; otherwise it takes the HLS address and checks the device status on a worker
 * thread. When the surface is created, a new player is built and startPlayback is called, which
 * runs setDataSource and prepareAsync either directly or through PlayUrlCallback. onPrepared then
 * starts the video and a once-a-second progress loop. Worker threads post their results to
 * uiHandler, which updates the collect icon, the offline text and the layout, while savedPosition
 * (-1 meaning none) carries a resume point between pause, prepare and seek.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.entity.VideoInfo;
import com.tg.yj.personal.entity.album.CloudFileInfo;
import com.tg.yj.personal.entity.album.CloudFileRequest;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.DeviceStatusRequest;
import com.tg.yj.personal.request.OpreaShareVideoRequest;
import com.tg.yj.personal.request.QueryVideoInfoRequest;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.CircleImageView;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.tg.yj.personal.view.dialog.ShareDialog.ShareCallBack;
import com.tg.yj.personal.utils.LogUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for MediaPlayer prepare, completion, error and buffering events
 * and its own click listener. initMediaPlayer and resetMediaPlayer both register this instance, so
 * every player it drives reports back here.
 */
public class PlayLiveVideoActivity extends BaseActivity implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener {

	MediaPlayer mediaPlayer;
	public ImageView zoomIn;
	private RelativeLayout playRootLayout;
	LinearLayout bottomLayout;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private TextView timesText;
	private TextView titleText;
	private TextView nameText;
	private CircleImageView headImage;
	private LinearLayout userLayout;
	private LinearLayout titleLayout;
	SeekBar seekBar;
	ProgressBar progressBar;
	ImageView pauseButton;
	ImageView collectButton;
	private AudioManager audioManager;
	private long duration;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Guards the progressUpdater loop. It is set true in onPrepared and false on completion, reset
	 * or destroy, and the loop exits at its next one-second check.
	 */
	boolean isPlaying = false;
	boolean isPortrait = true;
	private TextView descriptionText;
	/**
	 * Playback position in milliseconds, where -1 means nothing to restore. togglePlayPause
	 * resumes only when it is 0 or more, and onPrepared seeks to it and then sets it back to -1.
	 */
	int savedPosition = -1;
	/**
	 * Set by onCompletion, so the next play tap calls startPlayback and starts over instead of
	 * resuming.
	 */
	private boolean playbackEnded;
	/**
	 * Becomes true in onPrepared. destoryMediaPlayer releases the player at once only when this is
	 * true; otherwise it polls on a background thread until it turns true.
	 */
	private boolean isPrepared = false;
	boolean isPaused = false;
	View fmTitleLayout;
	TextView notOnlineText;
	/**
	 * Decides whether a collect tap sends request type 4 (when true) or 3 (when false). It is
	 * updated from the server's video info and after a successful collect request.
	 */
	boolean isCollected;

	private ImageView landscapeBackButton;
	private TextView landscapeTitleText;
	private ImageView landscapeShareButton;
	private View titleView;
	private ImageView titleBackButton;
	private TextView titleCenterText;

	private final int defaultState = 1;

	// 后台云地址
	protected CloudFileRequest cloudFileRequest = new CloudFileRequest();
	private LiveInfo liveInfo;
	private int sourceId;
	/**
	 * The playback address. It is the LiveInfo HLS address unless shareType is 1; in that case it
	 * is the fileUrl from the cloud list, and the last entry in that list wins.
	 */
	public String strUrl;
	boolean isLoading = false;
	/**
	 * Set in onDestroy so that MyHandler drops any message that is still delivered afterwards.
	 */
	boolean isFinishing = false;
	private AudioManager.OnAudioFocusChangeListener focusChangeListener = null;
	public boolean isBanner = false;
	/**
	 * Created with the activity on the main thread. Worker threads send messages through it so
	 * that all view updates run on that thread.
	 */
	Handler uiHandler = new MyHandler();
	VideoInfo videoInfo;
	private QueryVideoInfoRequest videoInfoRequest = new QueryVideoInfoRequest();
	private OpreaShareVideoRequest shareVideoRequest = new OpreaShareVideoRequest();
	/**
	 * Read from the SHARE_TYPE extra, defaulting to -1. Only the value 1 shows the seek bar and
	 * takes the cloud-list path.
	 */
	public int shareType = -1;
	ShareDialog shareDialog;
	public static final String SHARE_TYPE = "share_type";
	/**
	 * Fetches the collect and like state on a worker thread. When the result is "0" and a "msg"
	 * object is present, it fills a new VideoInfo and sends MSG_REQUEST_VIDEOINFO; any other
	 * result posts the server message as a tip on the main thread. A null response or a
	 * JSONException sends nothing, so the collect icon stays as the layout set it.
	 */
	class VideoInfoTask implements Runnable {

		/**
		 * Shadows the activity's videoInfo field. The instance travels in msg.obj, and the handler
		 * copies it to the outer field.
		 */
		VideoInfo videoInfo;

		@Override
		public void run() {
			String info = HttpUtil.queryVideoInfo(videoInfoRequest);
			if (info != null) {
				try {
					videoInfo = new VideoInfo();
					JSONObject object = new JSONObject(info);
					// getString throws when the key is absent, so a reply without "message" or
					// "result" goes straight to the catch and updates nothing.
					final String message = object.getString("message");
					String result = object.getString("result");
					if (result.equals("0")) {

						object = object.getJSONObject("msg");
						if (object != null) {
							int collected = object.getInt("isCollected");

							int liked = object.getInt("isLiked");
							String id = object.getString("id");
							videoInfo.setId(Integer.valueOf(id));
							videoInfo.setIsCollected(collected);
							videoInfo.setIsLiked(liked);

							LogUtil.i("videoInfoRequest result -----" + info);

							Message msg = new Message();
							msg.obj = videoInfo;
							msg.what = MSG_REQUEST_VIDEOINFO;
							uiHandler.sendMessage(msg);
						}

					} else {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								ToolUtils.showTip(PlayLiveVideoActivity.this,
										message, true);
							}
						});

					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	/**
	 * Sends shareVideoRequest with whatever type the caller set last. On result "0", types 3 and 4
	 * trigger MSG_VIDEO_COLLECTED to flip the icon, while type 2, sent from onCreate, changes
	 * nothing on screen. On any other result the server message is shown from this worker thread
	 * after a Looper is prepared for it.
	 */
	class ShareVideoTask implements Runnable {
		@Override
		public void run() {
			String result = HttpUtil.getOperaShareVideo(shareVideoRequest);
			if (result != null) {
				JSONObject object;
				try {
					object = new JSONObject(result);

					String msg = object.optString("result");
					String message = object.optString("message");

					if (msg.equals("0")) {
						if (shareVideoRequest.getType() != 2) {
							uiHandler.sendEmptyMessage(MSG_VIDEO_COLLECTED);
						}
					} else {
						Looper.prepare();
						ToolUtils.showTip(getApplicationContext(), message,
								true);
						Looper.loop();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Always sends MSG_REQUEST_DEVICE_STATUS. Its obj is the first element of the "msg" array, or
	 * null when the response is null, the array is empty or parsing fails, and the handler ignores
	 * a null obj.
	 */
	class DeviceStatusTask implements Runnable {
		DeviceStatusRequest request;

		public DeviceStatusTask(DeviceStatusRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			String deviceStatus = HttpUtil.getDeviceStatus(request);
			JSONObject object = null;
			if (deviceStatus != null) {
				try {
					JSONArray jsonArray = new JSONObject(deviceStatus)
							.getJSONArray("msg");
					if (jsonArray != null && jsonArray.length() > 0) {
						object = jsonArray.getJSONObject(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message message = uiHandler.obtainMessage();
			message.what = MSG_REQUEST_DEVICE_STATUS;
			message.obj = object;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Fetches the AudioManager on first use and asks for lasting music-stream focus. The manager
	 * is kept so that onDestroy can abandon focus with the same listener.
	 */
	private boolean requestAudioFocus() {
		if (audioManager == null) {
			audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
		}
		int result = audioManager.requestAudioFocus(audioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	/**
	 * The portrait title's back button goes through onClick, which returns the LiveInfo id with
	 * result code 12.
	 */
	private void initTitleBar() {
		titleView = findViewById(R.id.include_play_video_title);
		titleBackButton = (ImageView) findViewById(R.id.iv_head_title_left);
		titleCenterText = (TextView) findViewById(R.id.tv_head_title_center);
		titleCenterText.setText(R.string.video_detail);

		titleBackButton.setOnClickListener(this);

		titleCenterText.setVisibility(View.VISIBLE);
		titleBackButton.setVisibility(View.VISIBLE);

	}

	/**
	 * Must run after liveInfo and shareType are set, because it reads the hit count, nickname and
	 * description and hides the seek bar unless shareType is 1.
	 */
	private void initViews() {

		userLayout = (LinearLayout) findViewById(R.id.ll_live_play_user);
		headImage = (CircleImageView) findViewById(R.id.iv_live_play_head);
		nameText = (TextView) findViewById(R.id.tv_live_play_name);
		titleLayout = (LinearLayout) findViewById(R.id.ll_live_play_title);

		if (isBanner) {
			titleLayout.setVisibility(View.GONE);
		}
		titleText = (TextView) findViewById(R.id.tv_live_play_title);
		timesText = (TextView) findViewById(R.id.tv_live_play_times);

		// Shows the stored hit count plus one; how it is formatted is up to ToolUtils.conversion.
		timesText.setText(ToolUtils.conversion(liveInfo.getHits() + 1, 1));

		fmTitleLayout = findViewById(R.id.fm_include_play_video_title);
		// The landscape overlay title stays hidden until orientationChange shows it in landscape.
		fmTitleLayout.setVisibility(View.GONE);

		landscapeBackButton = (ImageView) findViewById(R.id.iv_landscape_head_title_left);
		landscapeBackButton.setOnClickListener(this);

		landscapeTitleText = (TextView) findViewById(R.id.tv_landscape_head_title_center);
		landscapeTitleText.setText(getString(R.string.video_details));

		landscapeShareButton = (ImageView) findViewById(R.id.iv_landscape_head_title_right);
		landscapeShareButton.setVisibility(View.VISIBLE);
		landscapeShareButton.setImageResource(R.drawable.icon_share);
		landscapeShareButton.setOnClickListener(this);

		surfaceView = (SurfaceView) findViewById(R.id.paly_surfaceView);
		descriptionText = (TextView) findViewById(R.id.tv_live_player_description);
		pauseButton = (ImageView) findViewById(R.id.paly_pause);
		collectButton = (ImageView) findViewById(R.id.paly_collect);
		zoomIn = (ImageView) findViewById(R.id.zoom_in);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// INVISIBLE keeps the bar's space in the layout, so the controls do not shift between
		// share types.
		if (shareType != 1) {
			seekBar.setVisibility(View.INVISIBLE);
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		playRootLayout = (RelativeLayout) findViewById(R.id.rl_play_video);
		// Touches on the player area restart the five-second MSG_CHANGE_LAYOUT timer while in
		// portrait.
		playRootLayout.setOnTouchListener(touchListener);

		pauseButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		zoomIn.setOnClickListener(this);

		if (!TextUtils.isEmpty(liveInfo.getAccNickName())) {
			nameText.setText(liveInfo.getAccNickName());
		} else {
			nameText.setText(getString(R.string.unknow_user));
		}
		descriptionText.setText(liveInfo.getDescription());
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Playback follows the surface lifecycle. Each time the surface is created, the old player
		// is released, a new one is bound to this holder and playback starts; surfaceDestroyed
		// does nothing, so a player lives until the next creation or onDestroy.
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				initMediaPlayer();
				startPlayback();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});

		notOnlineText = (TextView) findViewById(R.id.tv_not_online);

	}

	/**
	 * 开始播放
	 */
	final void startPlayback() {

		// Each call returns the UI to a loading state: the spinner is shown, the pause icon is
		// set, progress is zeroed and the ended flag is cleared. It then loads the source, while
		// savedPosition is kept so that onPrepared can seek back to it.
		LogUtil.e("playVideo-----");

		progressBar.setVisibility(View.VISIBLE);
		pauseButton.setImageResource(R.drawable.playvideo_pause2);
		seekBar.setProgress(0);
		playbackEnded = false;
		// Puts the player in the idle state that setDataSource needs. mediaPlayer must already
		// exist, which surfaceCreated ensures by calling initMediaPlayer first.
		resetMediaPlayer();
		try {
			if (shareType == 1) {
				// For cloud recordings (shareType 1) the address may not be known yet. This installs
				// the callback; CloudFileTask calls it once the file list arrives, or it is called at
				// once when strUrl is already set, and that is when setDataSource and prepareAsync run.
				playUrlCallback = new PlayUrlCallback() {
					@Override
					public void onUrlReady(final String url) {

						// A null address only shows a toast, and the player stays idle with the
						// spinner visible.
						if (url == null) {
							Toast.makeText(PlayLiveVideoActivity.this,
									"视频地址为空 " + "strUrl " + strUrl,
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								// Resets again because CloudFileTask may call this callback later,
								// or once per list entry, after an earlier source was set.
								// setDataSource on a player that is not idle throws
								// IllegalStateException.
								resetMediaPlayer();
								mediaPlayer.setDataSource(url);
								mediaPlayer.prepareAsync();
							} catch (IOException e) {
								e.printStackTrace();
								LogUtil.d("加载视频错误！");
							}

						}
					}
				};
				// If CloudFileTask finished before the surface existed, strUrl already holds its
				// address and playback starts here; otherwise the task calls the callback when the
				// list arrives.
				if (strUrl != null) {
					playUrlCallback.onUrlReady(strUrl);
				}

			} else {
				// Other share types depend on the HLS address copied in onCreate, so a null
				// address leaves the player idle.
				if (strUrl == null) {
					Toast.makeText(PlayLiveVideoActivity.this,
							"视频地址为空 " + "strUrl " + strUrl,
							Toast.LENGTH_SHORT).show();
				} else {
					mediaPlayer.setDataSource(strUrl);
					mediaPlayer.prepareAsync();

				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d("加载视频错误！");
		}
	}

	/**
	 * Fills in the share id, account id and client id, then sends the request on a new thread.
	 * Callers set the request type first: 2 from onCreate, 3 to collect and 4 to remove a
	 * collection.
	 */
	private void requestShareVideo() {

		shareVideoRequest.setShareType(shareType);
		shareVideoRequest.setShareId(liveInfo.getId());
		shareVideoRequest.setAccountId((int) TgApplication.getCurrentUser()
				.getId());
		shareVideoRequest.setClientId(ToolUtils.getImei(PlayLiveVideoActivity.this));

		new Thread(new ShareVideoTask()).start();
	}

	/**
	 * While playing, a tap saves the position and pauses. While stopped, a saved position resumes
	 * from that point, and ended playback clears the position and restarts through startPlayback;
	 * if neither holds, the tap only hides the offline text.
	 */
	private void togglePlayPause() {

		notOnlineText.setVisibility(View.GONE);
		if (mediaPlayer.isPlaying()) {
			pauseButton.setImageResource(R.drawable.palyvideo_stop1);
			savedPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		} else {
			if (savedPosition >= 0) {
				mediaPlayer.seekTo(savedPosition);
				mediaPlayer.start();
				pauseButton.setImageResource(R.drawable.playvideo_pause2);
			}
			if (playbackEnded) {
				savedPosition = -1;
				startPlayback();
			}
		}
	}

	/**
	 * Pauses the same way togglePlayPause does, so that a later play tap resumes from the saved
	 * position. The dialog's collect action mirrors the collect button, choosing type 4 or 3 from
	 * isCollected.
	 */
	private void showShareDialog() {
		if (mediaPlayer.isPlaying()) {
			savedPosition = mediaPlayer.getCurrentPosition(); // 记录视频进度
			mediaPlayer.pause();

			pauseButton.setImageResource(R.drawable.palyvideo_stop1);

		}
		shareDialog = new ShareDialog(PlayLiveVideoActivity.this);
		shareDialog.show();
		shareDialog.setVisibale(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		shareDialog.setCallBack(new ShareCallBack() {
			@Override
			public void onAddCollect() {
				if (isCollected) {
					shareVideoRequest.setType(4);
				} else {
					shareVideoRequest.setType(3);
				}
				requestShareVideo();

			}

			@Override
			public void onShare(int position) {

			}
		});

	}

	/**
	 * Builds the cloud list request from the sourceId taken in onCreate, with fixed fileType and
	 * fileCategory values. The result reaches playback through CloudFileTask.
	 */
	private void requestCloudFile() {

		cloudFileRequest.fileId = String.valueOf(sourceId);
		cloudFileRequest.fileType = "0";
		cloudFileRequest.fileCategory = "2";
		cloudFileRequest.clientId = ToolUtils
				.getTerminalId(BaseActivity.getActivity());
		new CloudFileTask(cloudFileRequest).execute();
	}

	/**
	 * Only drags by the user seek the player; progress updates coming from progressUpdater pass
	 * fromUser as false. Progress is in milliseconds because onPrepared sets the bar's max to the
	 * duration.
	 */
	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (progress >= 0 && fromUser) {
				mediaPlayer.seekTo(progress);
				// Keeps the dragged point, so a pause followed by a resume returns there. For
				// example, dragging to 30000 seeks to 30 s and stores 30000.
				savedPosition = progress;
			}
		}

	}

	/**
	 * The network call runs in doInBackground, and parsing runs in onPostExecute on the main
	 * thread, so the callback can drive the player directly. For each record it sets strUrl and
	 * calls the callback; with three records the player is reset and prepared three times, and the
	 * last fileUrl is the one left loading. A null result or an empty list starts nothing.
	 */
	class CloudFileTask extends AsyncTask<Void, Void, String> {
		CloudFileRequest request;

		public CloudFileTask(CloudFileRequest request) {
			this.request = request;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtil.getCloudFileList(request);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
			} else {
				LogUtil.d("getCloudFileList result" + result);

				JSONObject object;
				try {
					object = new JSONObject(result);

					String msg = object.getString("result");
					String message = object.getString("message");

					if (msg.equals("0")) {
						JSONObject jsonObject = object.getJSONObject("msg");
						JSONArray recordListArray = jsonObject
								.optJSONArray("recordList");

						if (recordListArray != null) {
							for (int i = 0; i < recordListArray.length(); i++) {
								JSONObject temp = recordListArray
										.getJSONObject(i);
								CloudFileInfo info = new CloudFileInfo();
								info.fileUrl = temp.optString("fileUrl");
								strUrl = info.fileUrl;
								LogUtil.e("strUrl cloud -----" + strUrl);
								if (playUrlCallback != null) {
									LogUtil.i("strUrl--callBack-JSONObject-"
											+ info.fileUrl);
									playUrlCallback.onUrlReady(info.fileUrl);
								}

							}
						}
					} else {

						ToolUtils.showTip(BaseActivity.getActivity(), message,
								true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Carries a resolved address into the closure that startPlayback installs for cloud playback.
	 */
	interface PlayUrlCallback {
		public void onUrlReady(String url);
	}

	/**
	 * Stops the player if it is playing. A prepared player is released at once; otherwise a
	 * background thread checks every 100 ms until isPrepared becomes true or the field is null,
	 * and then releases it.
	 */
	public void destoryMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			if (isPrepared) {
				mediaPlayer.release();
			} else {
				new Thread() {
					@Override
					public void run() {
						while (mediaPlayer != null && !isPrepared) {
							try {
								Thread.sleep(100);
							} catch (Exception e) {
							}
						}
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
					};
				}.start();
			}
		}
	}

	/**
	 * Creates the player on the music stream, registers this activity for all four callbacks and
	 * binds it to surfaceHolder, which initViews must have assigned first.
	 */
	public void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setDisplay(surfaceHolder);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * The portrait back button returns the LiveInfo id with result code 12 and finishes, the same
	 * as the back key in onKeyDown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			Intent intent = new Intent();
			intent.putExtra("id", liveInfo.getId());
			setResult(12, intent);
			finish();
			break;
		case R.id.iv_landscape_head_title_left:
			// In landscape, the overlay back button rotates to portrait instead of leaving. The
			// delayed message re-runs orientationChange after 3 s with whatever orientation is
			// current by then.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				uiHandler.sendEmptyMessageDelayed(MSG_CHANGE_LAYOUT, 3000);
			}
			break;
		case R.id.iv_landscape_head_title_right:

			showShareDialog();

			break;
		case R.id.zoom_in:
			// onCreate requests FULL_SENSOR, so the first tap always asks for landscape, and later
			// taps do nothing while landscape is still requested.
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				uiHandler.sendEmptyMessageDelayed(MSG_CHANGE_LAYOUT, 3000);
			}
			break;
		case R.id.paly_pause:
			togglePlayPause();
			break;
		case R.id.paly_collect:
			if (isCollected) {
				shareVideoRequest.setType(4);
			} else {
				shareVideoRequest.setType(3);
			}
			requestShareVideo();

			break;

		default:
			break;
		}
	}


	PlayUrlCallback playUrlCallback;

	/**
	 * Marks playback as ended so the next play tap restarts from the beginning, and fills the seek
	 * bar to the end.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		playbackEnded = true;
		// duration was stored from the int returned by getDuration, so it parses back to an int
		// within range.
		seekBar.setProgress(Integer.parseInt(String.valueOf(duration)));
		// Ends the progressUpdater loop at its next check.
		isPlaying = false;
		pauseButton.setImageResource(R.drawable.palyvideo_stop1);


	}
	private static final int MSG_CHANGE_LAYOUT = 5;
	private static final int MSG_REQUEST_VIDEOINFO = 123;
	private static final int MSG_VIDEO_COLLECTED = 456;
	private static final int MSG_REQUEST_DEVICE_STATUS = 457;
	/**
	 * Runs on the main thread and ignores everything once onDestroy has set isFinishing. Because
	 * the portrait branch of orientationChange posts MSG_CHANGE_LAYOUT again, the layout is
	 * reapplied every 5 s while in portrait.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing) {
				return;
			}
			switch (msg.what) {
			case MSG_CHANGE_LAYOUT:
				orientationChange(PlayLiveVideoActivity.this
						.getResources().getConfiguration().orientation);
				break;
			case MSG_REQUEST_VIDEOINFO:
				videoInfo = (VideoInfo) msg.obj;
				if (videoInfo != null) {
					int isCollected = videoInfo.getIsCollected();
					// The server value 2 means collected; any other value is treated as not
					// collected.
					if (isCollected == 2) {
						PlayLiveVideoActivity.this.isCollected = true;
						collectButton
								.setImageResource(R.drawable.video_collected);
					} else {
						PlayLiveVideoActivity.this.isCollected = false;
						collectButton
								.setImageResource(R.drawable.video_collect);
					}
				}
				break;
			case MSG_VIDEO_COLLECTED:
				// Type 4 was a removal, so the icon goes back to uncollected; type 3 collects.
				// Type 2 never reaches this case.
				if (shareVideoRequest.getType() == 4) {
					isCollected = false;
					collectButton
							.setImageResource(R.drawable.video_collect);
				} else {
					isCollected = true;
					collectButton
							.setImageResource(R.drawable.video_collected);
				}

				break;
			case MSG_REQUEST_DEVICE_STATUS:
				if (msg != null){
					JSONObject object = (JSONObject) msg.obj;
					if (object != null){
						String status=  object.optString("status");
						// A status of "1" hides the offline text and keeps the spinner showing;
						// any other status shows the offline text instead. The case then falls
						// into default, which does nothing.
						if (status.equals("1")){
							notOnlineText.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
						}else{
							notOnlineText.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					}
				}

			default:
				break;
			}

		}
	}

	/**
	 * On any focus change it only logs and clears focusChangeListener; playback is neither paused
	 * nor resumed here.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			LogUtil.e("playVideo-----audioFocusStateReset");
			if (focusChangeListener != null) {
				focusChangeListener = null;
			}
		}
	};

	/**
	 * Handler messages and onPostExecute run on the main thread only after onCreate returns, so
	 * the views found in initViews exist before any network result is applied, even though the
	 * requests start earlier.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Lets the sensor rotate the screen freely until the zoom or landscape back button
		// requests a fixed orientation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_live);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Measured in whatever orientation the activity is created in. orientationChange uses
		// screenWidth to size the portrait player.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		/**
		 * 获取audio焦点
		 */
		requestAudioFocus();

		Intent intent = getIntent();
		// A banner view hides the title block and skips the video-info and type 2 requests. Its
		// device status uses the deviceNum extra with type 2 instead of the sourceId with type 3.
		isBanner = intent.getBooleanExtra("isBanner", false);
		String deviceNum = intent.getStringExtra("deviceNum");


		// liveInfo is dereferenced without a check throughout onCreate and initViews, so the extra
		// must be present.
		liveInfo = intent.getParcelableExtra("live_info");
		// 1为云录像
		shareType = intent.getIntExtra(PlayLiveVideoActivity.SHARE_TYPE, -1);
		LogUtil.d("shareType = " + shareType);
		// 获取当前播放地址
		if (shareType == 1) {
			sourceId = liveInfo.getSourceId();
			LogUtil.i("sourceId ----" + sourceId);
			requestCloudFile();
		} else {
			strUrl = liveInfo.getHLS();

			LogUtil.i("HLS ----" + strUrl);
			DeviceStatusRequest request = new DeviceStatusRequest();
			if (isBanner){
				request.setDeviceNum(deviceNum);
				request.setType(2);
			}else{
				request.setDeviceNum(liveInfo.getSourceId()+"");
				request.setType(3);
			}
			new Thread(new DeviceStatusTask(request)).start();
		}

		LogUtil.i("liveInfo : " + liveInfo.toString());

		initTitleBar();
		initViews();
		// 五秒后要改变的视图
		uiHandler.sendEmptyMessageDelayed(MSG_CHANGE_LAYOUT, 5000);

		videoInfoRequest.setShareId(liveInfo.getId() + "");
		videoInfoRequest.setAccountId(String.valueOf(TgApplication
				.getCurrentUser().getId()));
		videoInfoRequest.setClientId(ToolUtils.getImei(PlayLiveVideoActivity.this));

		// 不是品牌,才需要请求接口
		if (!isBanner) {
			// Only non-banner views fetch the collect state and send the type 2 share request.
			new Thread(new VideoInfoTask()).start();
			shareVideoRequest.setType(2);
			requestShareVideo();
		}

	}

	/**
	 * The flag is set first so that messages already being dispatched are dropped. Clearing
	 * isPlaying ends the progress loop, removing all messages cancels the pending layout
	 * refreshes, and then the player and audio focus are released.
	 */
	@Override
	protected void onDestroy() {
		isFinishing = true;
		isPlaying = false;
		uiHandler.removeCallbacksAndMessages(null);
		destoryMediaPlayer();
		if (audioManager != null) {
			audioManager.abandonAudioFocus(audioFocusListener);
		}
		super.onDestroy();
	}

	/**
	 * Shows the failure text and hides the spinner. An unknown error, or an unsupported or
	 * timed-out extra code, resets the player, while a dead media server restarts it through
	 * startPlayback. Returning false makes MediaPlayer call onCompletion next, which marks
	 * playback as ended so a play tap starts over.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.e("onError----------");
		notOnlineText.setVisibility(View.VISIBLE);
		notOnlineText.setText("播放失败");
		progressBar.setVisibility(View.GONE);
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			startPlayback();
			break;
		default:
			break;
		}
		switch (extra) // 更详细的错误信息
		{
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press, not a held repeat, leaves with the id result; other keys keep
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("id", liveInfo.getId());
			setResult(12, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.e("play onPause ");
	}

	/**
	 * Hides the spinner and offline text and restores any saved position, clearing it afterwards.
	 * It sets the seek bar range to the duration, marks the player as prepared, starts it and
	 * launches a new progress thread.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		progressBar.setVisibility(View.GONE);
		notOnlineText.setVisibility(View.GONE);
		LogUtil.e("onPrepared----------");
		if (mediaPlayer == null) {
			LogUtil.e("onPrepared-----mediaPlayer null-----");
			return;
		}
		pauseButton.setImageResource(R.drawable.playvideo_pause2);

		// For example, pausing at 45000 and then getting a new surface rebuilds the player, and
		// this seeks the fresh player back to 45 s.
		if (savedPosition >= 0) {
			mediaPlayer.seekTo(savedPosition);
			savedPosition = -1;
		}

		isPlaying = true;
		seekBar.setMax(mediaPlayer.getDuration());
		duration = mediaPlayer.getDuration();

		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
		mediaPlayer.setScreenOnWhilePlaying(true);
		surfaceHolder.setKeepScreenOn(true);
		isPrepared = true;
		mediaPlayer.start();
		new Thread(progressUpdater).start();

	}

	/**
	 * Copies the player position to the seek bar once a second from a worker thread. Any exception
	 * is swallowed so that the loop keeps going until isPlaying turns false.
	 */
	private Runnable progressUpdater = new Runnable() {

		@Override
		public void run() {
			while (mediaPlayer != null && isPlaying) {
				try {
					Thread.sleep(1000);
					int tempTime = mediaPlayer.getCurrentPosition(); // 当前进度
					seekBar.setProgress(tempTime);
				} catch (Exception e) {

				}
			}
		}
	};

	@Override
	protected void onResume() {
		LogUtil.e("play onResume------playPosition : " + savedPosition);

		super.onResume();

	}

	/**
	 * Refreshes savedPosition only when a position is already being remembered; a value of -1
	 * stays -1.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mediaPlayer != null && savedPosition >= 0) {
			savedPosition = mediaPlayer.getCurrentPosition();

		}
	}

	@Override
	public void onStop() {
		LogUtil.d("onstop");
		super.onStop();
	}

	/**
	 * Applies the layout for the new orientation right away, without waiting for the delayed
	 * message.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientationChange(newConfig.orientation);

	}

	/**
	 * Ignores its argument and reads the current configuration instead. Landscape hides the
	 * portrait controls, shows the 50 percent transparent overlay title and makes the player fill
	 * its parent; portrait restores them and sizes the player from screenWidth.
	 */
	public void orientationChange(int orientation) {

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
			zoomIn.setVisibility(View.GONE);
			descriptionText.setVisibility(View.GONE);
			userLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			fmTitleLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			fmTitleLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent_50));

			// The cast needs the player root's parent to be a LinearLayout.
			LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) playRootLayout
					.getLayoutParams();
			rl.width = LinearLayout.LayoutParams.MATCH_PARENT;
			rl.height = LinearLayout.LayoutParams.MATCH_PARENT;

			rl.leftMargin = (int) DensityUtils.px2dp(this, 0);
			rl.rightMargin = (int) DensityUtils.px2dp(this, 0);
			playRootLayout.setLayoutParams(rl);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
			titleView.setVisibility(View.VISIBLE);
			zoomIn.setVisibility(View.VISIBLE);
			descriptionText.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.VISIBLE);

			if (isBanner) {
				titleLayout.setVisibility(View.GONE);
			} else {
				titleLayout.setVisibility(View.VISIBLE);
			}
			fmTitleLayout.setVisibility(View.GONE);

			LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) playRootLayout
					.getLayoutParams();
			// For a screenWidth of 1080, the width is 1080 * 43 / 45 = 1032 and the height is 1080
			// * 9 / 16 = 607 after integer division.
			rl.width = screenWidth * 43 / 45;
			rl.height = screenWidth * 9 / 16;

			playRootLayout.setLayoutParams(rl);
			// Reschedules itself, so portrait layout is reapplied every 5 s; the touch listener
			// pushes this back on each touch.
			uiHandler.sendEmptyMessageDelayed(MSG_CHANGE_LAYOUT, 5000);

		}
	}

	/**
	 * Stops a playing player, logging any IllegalStateException from that step, then resets it to
	 * idle and reapplies the same setup as initMediaPlayer. Only the stop step checks for null, so
	 * mediaPlayer must already exist.
	 */
	public void resetMediaPlayer() {
		try {
			if (mediaPlayer != null) {
				isPlaying = false;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setDisplay(surfaceHolder);

	}

	/**
	 * Replaces the callback, although startPlayback installs its own callback on every cloud
	 * playback.
	 */
	public void setMyCallBack(PlayUrlCallback callback) {
		this.playUrlCallback = callback;
	}

	/**
	 * Only in portrait does a touch postpone the next layout refresh by 5 s; returning false lets
	 * the touch continue to other handlers.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			LogUtil.e("onTouch------------");
			if (isPortrait) {
				uiHandler.removeMessages(MSG_CHANGE_LAYOUT);
				uiHandler.sendEmptyMessageDelayed(MSG_CHANGE_LAYOUT, 5000);
			}
			return false;//修改true ，截取事件，不让传到seekbar
		}
	};

}
