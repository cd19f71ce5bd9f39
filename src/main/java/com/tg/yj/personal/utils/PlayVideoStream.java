/*
 * Plays a video stream through one shared instance. init copies the views and callback from
 * InitStreamParams, asks FamilyManager to open the stream and, on result 0, polls the native
 * connection status in getsocketConnectValue. Once that status is 1, a Timer task runs every 5 ms
 * and, when the previous frame is done, posts CONNECT_FAIL to a main-thread Handler. The Handler
 * calls showImage, which pulls a frame from FfmpegJni into the shared bitmap and draws it scaled
 * onto the surface. The volatile isFinishAFrame flag links the timer thread and the main thread.
 * stopPlayStream cancels the timer and resets state so the next init starts from the 100x100
 * default size.
 */
package com.tg.yj.personal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.adapter.CallBackInterface;
import com.tg.yj.personal.adapter.FamilyManager;
import com.tg.yj.personal.adapter.InitStreamParams;
import com.tg.yj.personal.adapter.InitStreamRequest;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.gl.MyGLSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class PlayVideoStream {
	/**
	 * Single instance, created on the first call to getpPlayVideoStream and reused for every later
	 * playback, so all fields below carry over between streams unless initParams or stopPlayStream
	 * resets them.
	 */
	private static PlayVideoStream playVideoStream = null;
	private Activity mActivity;
	private MyGLSurfaceView surfaceView;
	private TextView textView;
	private ImageView loading;
	private TextView loadText;
	private AnimationDrawable animationDrawable;
	private PreferencesHelper preferencesHelper;

	/**
	 * Last frame size the bitmap was built for. showImage compares each decoded frame against it
	 * and rebuilds the bitmap on any difference; stopPlayStream puts it back to 100x100.
	 */
	private int defaultWidth = 100;
	private int defaultHeight = 100;

	/**
	 * Size of the most recent decoded frame; setNormalMatrix divides by these, and showImage only
	 * reaches it when both are non-zero.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Buffer that FfmpegJni.drawFrame fills. ChangeImageThread creates it at the default size, and
	 * showImage replaces it when the resolution changes.
	 */
	private Bitmap bitmap = null;

	/**
	 * Gate read by the timer task: frames are requested only while this is true. It is set on
	 * status 1 and cleared on statuses 2 and 3 and in stopPlayStream.
	 */
	private boolean isStartPlay = false;

	/**
	 * True once the surface background has been made transparent for the current playback, so that
	 * is done only once per stream.
	 */
	public boolean isShowed = false;
	/**
	 * Keeps the family_friend toast to one showing; initParams clears it, and so does the first
	 * drawn frame.
	 */
	private boolean showFriendTip = false;

	/**
	 * Written by the timer thread, which clears it before posting a frame request, and by the main
	 * thread, which sets it back after each showImage branch; volatile makes each side see the
	 * other's write.
	 */
	private volatile boolean isFinishAFrame = true;

	private Canvas canvas = null;
	private int screenW = 0;
	private int screenH = 0;
	/**
	 * Cached scale matrix, rebuilt only when one of the two orientation flags below is false.
	 */
	private Matrix matrix = null;

	/**
	 * Mark which orientation the cached matrix was built for; clearing both forces a rebuild on
	 * the next frame.
	 */
	private boolean isPortraitMatrix = false;
	private boolean isLandscapeMatrix = false;
	private CallBackInterface callback;

	private Timer mTimer;

	/**
	 * CONNECT_SUCCESS makes the Handler poll the status again; CONNECT_FAIL makes it draw one
	 * frame.
	 */
	private static final int CONNECT_SUCCESS = 1;
	private static final int CONNECT_FAIL = 2;
	private static final int VODSTREAM_TIMEOUT = 3;
	private static final int FRIEND_TIP = 4;
	private static final int INIT_VALUE = 0;

	private ImageControl imageControl = null;

	public static PlayVideoStream getpPlayVideoStream() {
		if (playVideoStream == null) {
			playVideoStream = new PlayVideoStream();
		}
		return playVideoStream;
	}

	/**
	 * 传递参数
	 * 
	 * @param params
	 * @param callbackReturn
	 */
	private void initParams(InitStreamParams params,
			CallBackInterface callbackReturn) {
		// The surface is cast to MyGLSurfaceView, so any other surface type throws
		// ClassCastException here.
		mActivity = params.getActivity();
		surfaceView = (MyGLSurfaceView) params.getSurface();
		textView = params.getTextview();
		loading = params.getLoadng();
		loadText = params.getLoadText();
		imageControl = params.getImageControl();
		
		// Per-playback flags are reset here because the single instance keeps them from the
		// previous stream.
		isShowed = false;
		callback = callbackReturn;

		showFriendTip = false;
		isFinishAFrame = true;
		isPortraitMatrix = false;
		isLandscapeMatrix = false;
		preferencesHelper = new PreferencesHelper(mActivity);

	}

	/**
	 * 连接视频流入口
	 * 
	 * @param params
	 * @param callbackReturn
	 */
	public void init(InitStreamParams params, CallBackInterface callbackReturn) {

		initParams(params, callbackReturn);

		InitStreamRequest initStreamRequest = new InitStreamRequest();
		initStreamRequest.setWhatStream(params.getWhatStream());
		// Smoothing is always requested; the other fields are copied unchanged from params.
		initStreamRequest.setIsNeedSmooth(1);
		initStreamRequest.setUserName(params.getUserid());
		initStreamRequest.setNid(params.getNid());
		initStreamRequest.setCid(params.getCid());
		initStreamRequest.setType(params.getType());
		initStreamRequest.setStarttime(params.getStarttime());
		initStreamRequest.setEndtime(params.getEndtime());

		initVideoStream(initStreamRequest);

	}

	/**
	 * 开始对接
	 * 
	 * @param initStreamRequest
	 */
	private void initVideoStream(InitStreamRequest initStreamRequest) {
		ToolUtils.cancelToast();
		textView.setVisibility(8);
		if (textView.getVisibility() == 8) {
			loading.setVisibility(0);
			// The loading animation is looked up by resource name; stop() followed by start()
			// restarts it from its first frame even if it was still running.
			loading.setBackgroundResource(ToolUtils.findIdByResName(mActivity,
					"anim", "family_loading"));
			animationDrawable = (AnimationDrawable) loading.getBackground();
			animationDrawable.setOneShot(false);
			animationDrawable.stop();
			animationDrawable.start();
			loadText.setVisibility(View.VISIBLE);
		}
		// Result 0 starts status polling and any other value hides the loading view; in both cases
		// the caller's callback then receives the raw result.
		FamilyManager.getFamilyManager().playVideoStream(initStreamRequest,
				new PDialogListener() {
					@Override
					public void onPostExecute(int result) {
						if (result == 0) {
							getsocketConnectValue();
						}else{
							stopAnimation();
						}
						callback.callBack(result);
					}
				});
	}

	/**
	 * Runs on the main thread once per CONNECT_FAIL message. It returns 0 only when a frame was
	 * drawn to a surface with a non-zero size, and -1 otherwise. Every branch sets isFinishAFrame
	 * back to true, and that flag is what lets the timer post the next frame.
	 */
	private int showImage() {
		/**
		 * 判断接收数据是否出错
		 */
		int status = -1;

		// Status 0 and 4 only clear the way for the next timer tick, so frames are retried every 5
		// ms until the status changes.
		if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 0) {

			isFinishAFrame = true;
			// 连接视频websocket服务器中
		} else if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 2) {
			// Statuses 2 and 3 clear isStartPlay, which stops the timer from requesting further
			// frames, and show a black background with a message.
			isShowed = false;
			isStartPlay = false;

			ToolUtils.showBlackBG(textView, surfaceView, "family_reconnect");

			isFinishAFrame = true;
		} else if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 3) {
			isShowed = false;
			isStartPlay = false;
			ToolUtils.showBlackBG(textView, surfaceView, "family_vodstream");

			isFinishAFrame = true;
			// 回放stream的时候,现在时间存在
		} else if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 4) {
			if (!showFriendTip) {
				showFriendTip = true;
				Toast.makeText(mActivity, ToolUtils.findIdByResName(mActivity,
						"string", "family_friend"), Toast.LENGTH_LONG).show();
			}
			isFinishAFrame = true;
		} else {

			// 当传入的bitmap与视频分辨率不相等时,lockCanvas后bitmap处将不会显示
			final int ret = FfmpegJni.getffmpegJni().drawFrame(bitmap);
			if (ret <= 0) {

				isFinishAFrame = true;
			} else {
				width = FfmpegJni.getffmpegJni().getFrameWidth();
				height = FfmpegJni.getffmpegJni().getFrameHeight();
				if ((width != 0) && (height != 0)) {
					// Example: after stopPlayStream the size is 100x100, so a first 1280x720 frame
					// differs, a new 1280x720 RGB_565 bitmap replaces the old one, and both matrix
					// flags are cleared so setNormalMatrix rebuilds the scale.
					if ((width != defaultWidth) || (height != defaultHeight)) {
						LogUtil.e("分辨率改变了");
						defaultWidth = width;
						defaultHeight = height;
						isPortraitMatrix = false;
						isLandscapeMatrix = false;
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
						}
						bitmap = Bitmap.createBitmap(width, height,
								Bitmap.Config.RGB_565);

					}

					stopAnimation();
					/**
					 * 视频已打开，则取消后台提示消息
					 */
					if (showFriendTip) {
						showFriendTip = false;

					}

					if (textView != null && textView.getVisibility() == 0) {
						textView.setVisibility(View.GONE);
					}

					if (!isShowed) {
						isShowed = true;
						// Clearing the background to transparent lets the drawn frames show
						// through.
						surfaceView.setBackgroundColor(Color
								.parseColor("#00000000"));
					}

					/**
					 * 声音开关
					 */
					if (preferencesHelper.getBoolean("sound_switch", true)) {
						PlayAudioStream.getpAudioStream().initAudioStream();

					} else {
						PlayAudioStream.getpAudioStream().releaseAudio();
					}

					screenW = mActivity.getWindowManager().getDefaultDisplay()
							.getWidth();
					screenH = mActivity.getWindowManager().getDefaultDisplay()
							.getHeight();
					/**
					 * 锁定画布
					 */
					canvas = surfaceView.getHolder().lockCanvas();

					// With no screen width or a zero-height surface nothing is drawn, the canvas
					// is still released, and status stays -1.
					if (screenW > 0 && surfaceView.getHeight() > 0) {

						if (canvas != null) {

							setNormalMatrix();

						}

						if (canvas != null) {

							surfaceView.getHolder().unlockCanvasAndPost(canvas);
							canvas = null;
						}
						isFinishAFrame = true;

						status = 0;
					} else {
						if (canvas != null) {
							surfaceView.getHolder().unlockCanvasAndPost(canvas);
						}
						canvas = null;
						isFinishAFrame = true;
					}

				} else {

					isFinishAFrame = true;

				}
			}
		}
		return status;

	}

	/**
	 * 根据服务器返回值进行的操作
	 */
	private void getsocketConnectValue() {
		// Statuses 0 and 4 post CONNECT_SUCCESS after 100 ms, whose handler calls this method
		// again, so polling repeats until another status arrives; a status outside 0 to 4 ends
		// polling with no action.
		if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 0) {
			// 连接视频websocket服务器中,tcp
			mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 100);
		} else if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 1) {
			// 延迟进行绘制
			isStartPlay = true;
			// A new Timer is needed after cancelTimer, because a cancelled Timer cannot schedule
			// tasks.
			if (mTimer == null) {
				mTimer = new Timer();
			}

			// The thread only creates the bitmap if needed and schedules the timer task, then
			// ends.
			new Thread(new ChangeImageThread()).start();
		} else if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 2) {
			isStartPlay = false;
			stopAnimation();
			ToolUtils.showBlackBG(textView, surfaceView, "family_reconnect");
		} else if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 3) {
			isStartPlay = false;
			stopAnimation();
			ToolUtils.showBlackBG(textView, surfaceView, "family_vodstream");
		} else if (FfmpegJni.getffmpegJni().getSocketIsConnect() == 4) {// 关注的好友
			mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 100);
			if (!showFriendTip) {
				showFriendTip = true;
				Toast.makeText(mActivity, ToolUtils.findIdByResName(mActivity,
						"string", "family_friend"), Toast.LENGTH_LONG).show();
			}
		}
	}

	public void cutPic(Activity activity, String cidString) {
		// Snapshots the view's current bitmap, not the decode buffer field; a null snapshot shows
		// a tip instead of saving.
		Bitmap bitmap = surfaceView.getCurrentBitmap();
		if (bitmap == null) {
			ToolUtils.showTip(activity, "cannot_cut_picture", false);
		} else {
			ToolUtils.savePic(activity, bitmap,cidString);

		}
	}

	/**
	 * The scale matrix is rebuilt only when the orientation or the frame size changes, because the
	 * two flags cache which matrix is current. Portrait height is fixed at 600 px: for a 1280x720
	 * frame on a 1080-wide screen, the scale is 1080/1280≈0.84 by 600/720≈0.83. Landscape fills the
	 * screen minus the status bar.
	 */
	private void setNormalMatrix() {
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			// 切换成竖屏时,设置竖屏的matrix

			if (!isPortraitMatrix) {

				isPortraitMatrix = true;
				isLandscapeMatrix = false;
				matrix = new Matrix();
				float scaleWidht = ((float) screenW / width);
				float scaleHeight = (600.0F / height);

				matrix.postScale(scaleWidht, scaleHeight);
			}

		} else {

			// 切换成横屏时,设置横屏的matrix
			if (!isLandscapeMatrix) {

				isPortraitMatrix = false;
				isLandscapeMatrix = true;

				matrix = new Matrix();
				float scaleWidht = ((float) screenW / width);
				float scaleHeight = ((float) (screenH - ToolUtils.getStatusBarHeight(mActivity)) / height);
				matrix.postScale(scaleWidht, scaleHeight);
			}

		}


		// imageControl is given the current bitmap, canvas and screen size on every drawn frame.
		if (bitmap != null) {
			if( canvas!=null){
				imageControl.imageInit(mActivity, bitmap, canvas, screenW, screenH);
			}
		}
		
		/**
		 * 是否处于缩放状态
		 */
		if (!imageControl.isBig) {
			canvas.drawBitmap(bitmap, matrix, null);
		}

	}





	private class ChangeImageThread implements Runnable {

		public void run() {
			// Built at the default size before the first frame; showImage resizes it once the real
			// resolution is known.
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(defaultWidth, defaultHeight,
						Bitmap.Config.RGB_565);

			}
			// 传递给底层需要的bitmap
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (isStartPlay && isFinishAFrame) {
						isFinishAFrame = false;
						mHandler.sendEmptyMessage(CONNECT_FAIL);
					}
				}
			}, 5, 5);
		}
	}

	/**
	 * Bound to the main looper, so showImage and view updates run on the UI thread;
	 * BaseActivity.getActivity() must be non-null when the instance is built.
	 */
	Handler mHandler = new Handler(BaseActivity.getActivity().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_SUCCESS:
				getsocketConnectValue();
				break;
			case CONNECT_FAIL:

				// showImage returns -1 on every tick without a drawn frame. Until a frame is
				// drawn, a portrait request stays portrait and a USER request becomes landscape;
				// each drawn frame hands orientation back to the sensor.
				if (showImage() == -1) {
					if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
						mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else {
					mActivity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);

		}
	};

	/**
	 * 停止视频时动画停止
	 */
	private void stopAnimation() {
		// The drawable reference is dropped only when it was running; the loading views are hidden
		// in every case.
		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
				animationDrawable = null;
			}
		}
		if (loadText != null) {
			loadText.setVisibility(View.GONE);
		}
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止播放视频,声音和timer
	 */
	public void stopPlayStream() {
		// The timer is cancelled first so no new frame requests are posted while state is being
		// reset.
		cancelTimer();
		if (preferencesHelper != null) {
			// Audio is released only when the sound switch is on, matching the case in which
			// showImage started it.
			if (preferencesHelper.getBoolean("sound_switch", true)) {
				PlayAudioStream.getpAudioStream().releaseAudio();
			}
		}
		stopAnimation();

		isFinishAFrame = true;
		isStartPlay = false;
		if (textView != null) {
			textView.setVisibility(View.GONE);
		}
		// Resetting to 100x100 makes the next stream's first frame of any other size rebuild the
		// bitmap and matrix.
		defaultWidth = 100;
		defaultHeight = 100;
		isShowed = false;

	}

	/**
	 * 取消timer监听
	 */
	public void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			// Nulling the field lets getsocketConnectValue create a fresh Timer for the next
			// stream.
			mTimer = null;
		}

	}

}
