/*
 * Shows a camera video stream on a SurfaceView and lets the user record or snapshot it while it
 * plays. onAttach fills the error tips, and onCreateView binds the views that every later call
 * uses. startPlay shows a loading state and either asks PlayVideoUtil for the stream or shows the
 * tip for the stream's status; startPlayResult then ends loading and sets playStatus. Record and
 * snapshot requests go through PersonManager with callbacks that hold this fragment, and
 * playStatus decides whether they may start.
 */
package com.tg.yj.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.request.SnapshotRequest;
import com.tg.yj.personal.request.StartRecordRequest;
import com.tg.yj.personal.entity.StreamParams;

import java.io.File;
import java.text.DecimalFormat;

@SuppressLint("NewApi")
public class PlayerFragment extends Fragment
{

	/** 请求中 */
	public static final int PLAYSTATUS_REQUESTING = 0;
	/** 播放中 */
	public static final int PLAYSTATUS_PLAYING = 1;
	/** 停止 */
	public static final int PLAYSTATUS_STOP = -1;
	
	protected RelativeLayout rl_player_container;
	//视频播放控件
	protected SurfaceView sv_player;
	//加载状态
	protected ImageView iv_loading;
	protected TextView tv_loadText;
	/**
	 * Starts as STOP; only startPlay, startPlayResult and stopPlay change it, and recording or
	 * snapshots need PLAYING.
	 */
	protected int playStatus = PLAYSTATUS_STOP;
	//播放错误码对应的文字描述
	public String[] tips;
	/**
	 * Both this callback and the handler are built with this fragment, so their code can reach its
	 * state and methods.
	 */
	PlayVideoUtil.CallBackInterface callback = new PlayCallback(this);
	Handler handler = new PlayerHandler(this);
	//顶部菜单栏
	private LinearLayout topMenu;
	//底部菜单栏
	LinearLayout bottomMenu;
	protected PopupWindow popTop;
	protected PopupWindow popBottom;
	
	//是否正在录像
	boolean recording;
	//开始录像时间
	long recordTime;
	//录像文件名
	String recordFileName;
	//截图文件名
	String snapshotFileName;
	//播放对象
	private StreamParams streamParams;
	private DecimalFormat decimalFormat;
	//播放类型
	protected int playType;
	
	public void setPlayType(int playType)
	{
		this.playType = playType;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		initTipString(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Formats with at least one integer digit and exactly two decimals, e.g. 3.14159 gives
		// "3.14" and 0.5 gives "0.50".
		decimalFormat = new DecimalFormat("##0.00");
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the root's layout params are not resolved against container;
		// the framework attaches the returned view.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_player, null);
		initView(rootView);
		return rootView;
	}
	
	
	public void initTipString(Activity activity)
	{
		// Indexed by StreamParams status in startPlay: index 0 and index 6 both hold the play-fail
		// text, and a status above 6 would throw ArrayIndexOutOfBoundsException.
		tips = new String[7];
		tips[0] = getString(R.string.tip_play_fail);
		tips[1] = getString(R.string.tip_net_exception);
		tips[2] = getString(R.string.tip_camera_offline);
		tips[3] = getString(R.string.tip_camera_closed);
		tips[4] = getString(R.string.tip_select_period);
		tips[5] = getString(R.string.tip_param_error);
		tips[6] = getString(R.string.tip_play_fail);
	}
	
	public void initView(View rootView)
	{
		rl_player_container = (RelativeLayout) rootView.findViewById(R.id.rl_player_container);
		sv_player = (SurfaceView) rootView.findViewById(R.id.vgs_player_surface);
		iv_loading = (ImageView) rootView.findViewById(R.id.iv_player_loading);
		tv_loadText = (TextView) rootView.findViewById(R.id.tv_player_loadText);
		topMenu = (LinearLayout) rootView.findViewById(R.id.ll_player_top_menu);
		bottomMenu = (LinearLayout) rootView.findViewById(R.id.ll_player_bottom_menu);
	}
	


	public void startPlay(StreamParams streamParams)
	{
		// Loading is shown before the status check, so a failing status still passes through the
		// loading state before startPlayResult replaces it.
		playStatus = PLAYSTATUS_REQUESTING;
		showLoading();
		this.streamParams = streamParams;
		// Status 0 means playable; any other status skips the request, e.g. status 2 shows the
		// camera-offline text and sets STOP.
		if(this.streamParams.getStatus() == 0)
		{
			playVideo();
		}else
		{
			startPlayResult(false, tips[this.streamParams.getStatus()]);
		}
	}
	
	public void showLoading()
	{
		tv_loadText.setVisibility(View.VISIBLE);
		tv_loadText.setText(getString(R.string.video_loading));
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_loading);
		iv_loading.startAnimation(anim);
		iv_loading.setVisibility(View.VISIBLE);
	}
	
	
	public void playVideo()
	{
		PlayVideoUtil.getInstance().requestStream(streamParams, callback, sv_player);
	}
	
	
	

	public void startPlayResult(boolean result, String tip) 
	{
		// Clearing message 3 first keeps at most one pending; success queues it again 1000 ms
		// later, failure leaves none queued.
		handler.removeMessages(3);
		iv_loading.clearAnimation();
		iv_loading.setVisibility(View.GONE);
		if(result)
		{
			playStatus = PLAYSTATUS_PLAYING;
			tv_loadText.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(3, 1000);
		}else
		{
			playStatus = PLAYSTATUS_STOP;
			tv_loadText.setText(tip);
			tv_loadText.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 停止播放
	 */
	public void stopPlay()
	{
		// Recording is stopped before the stream so the stop request still has a live stream and
		// the current recordFileName.
		if(recording)
		{
			stopRecordVideo();
		}
		
		iv_loading.clearAnimation();
		iv_loading.setVisibility(View.GONE);
		tv_loadText.setVisibility(View.GONE);
		// Drops pending messages 1 and 3 so the handler does not act on a stream that has been
		// stopped.
		handler.removeMessages(1);
		handler.removeMessages(3);
		PlayVideoUtil.getInstance().stopPlay();
		playStatus = PLAYSTATUS_STOP;
	}
	


	/***************************************************************************************
	 * 方向转换处理
	 * @param flag 转后方向
	 **************************************************************************************/
	public void orientationChanged(boolean flag)
	{
		
	}
	
	public int getPlayStatus()
	{
		return playStatus;
	}

	public SurfaceView getSurfaceView()
	{
		return sv_player;
	}
	
	public void recordVideo(String recordfileName)
	{
		// Toggles: a second call while recording stops it; starting is refused with a tip unless
		// the stream is PLAYING.
		if(this.recording)
		{
			stopRecordVideo();
		}else
		{
			if(playStatus == PLAYSTATUS_PLAYING)
			{
				startRecord(recordfileName);
			}else
			{
				ToolUtils.showTip(getActivity(), R.string.tip_video_not_play);
			}
		}
		
	}
	
	/**
	 * 停止录像
	 */
	public void stopRecordVideo()
	{
		if(this.recording)
		{
			// The stop request reuses the start request type, carrying the same file name and play
			// type the recording began with.
			StartRecordRequest request = new StartRecordRequest();
			request.setFullFileName(recordFileName);
			request.setPlayType(playType);
			request.setRequestCallback(new StopRecordCallback(this));
			PersonManager.getPersonManager().doStopRecord(request);
		}
	}
	
	private void startRecord(String recordfileName)
	{
		if(! recording)
		{
			File file = new File(recordfileName);
			if(file != null)
			{
				// Any old file at this path is removed so the new recording does not mix with
				// earlier content.
				FileUtils.deleteFile(file);
			}
			// Saved on the fragment so stopRecordVideo can later name the same file.
			this.recordFileName = recordfileName;
			StartRecordRequest request = new StartRecordRequest();
			request.setFullFileName(recordFileName);
			request.setPlayType(playType);
			request.setRequestCallback(new StartRecordCallback(this));
			PersonManager.getPersonManager().doStartRecord(request);
		}
	}
	
	public void cutPicture(String cutFileName)
	{
		if(playStatus == PLAYSTATUS_PLAYING)
		{
			SnapshotRequest request = new SnapshotRequest();
			// Kept on the fragment, which the snapshot callback receives, so the saved file's name
			// stays reachable after the request.
			snapshotFileName = cutFileName;
			request.setFullFileName(snapshotFileName);
			request.setPlayType(playType);
			request.setRequestCallback(new SnapshotCallback(this));
			PersonManager.getPersonManager().doSnapshot(request);
		}else
		{
			ToolUtils.showTip(getActivity(), R.string.tip_video_not_play);
		}
	}
	
}
