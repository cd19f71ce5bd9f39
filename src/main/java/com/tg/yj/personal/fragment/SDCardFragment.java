/*
 * Plays back recordings stored on a camera's SD card for a user-chosen time window and drives the
 * player's overlay controls (play/stop, sound, snapshot, recording, traffic readout and a progress
 * bar). Setup runs in a fixed order: onAttach points playerController at this fragment,
 * onCreateView reads the camera id, channel and name from the arguments, then builds the menu and
 * the main views. Pressing play leads to startPlay, which asks getPlayParams for a StreamParams
 * whose status code either starts a stream request through PlayVideoUtil or shows a failure text
 * through startPlayResult. playStatus, recording, flow and the seek marks are shared state read by
 * the playback, snapshot, recording, traffic and progress methods.
 */
package com.tg.yj.personal.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.date.DatePickerUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.request.SnapshotRequest;
import com.tg.yj.personal.request.StartRecordRequest;
import com.tg.yj.personal.entity.StreamParams;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 播放SD卡录像
 */
public class SDCardFragment extends Fragment implements PlayerController {

    /**
     * 播放状态：请求中
     */
    public static final int PLAYSTATUS_REQUESTING = 0;
    /**
     * 播放状态：播放中
     */
    public static final int PLAYSTATUS_PLAYING = 1;
    /**
     * 播放状态：停止播放
     */
    public static final int PLAYSTATUS_STOP = -1;

    /**
     * Text for a failed request; filled in onAttach, before any view exists.
     */
    String reRequestText;

    /**
     * Both texts start empty and are given real values in initViews; getPlayParams treats an empty
     * text as "no period selected".
     */
    String startTimeText = "";
    String endTimeText = "";

    Date startDate;
    Date endDate;

    /**
     * Path of the file being recorded; startRecord sets it and stopRecordVideo sends the same path
     * so the stop request matches the start request.
     */
    String recordPath;
    long recordStartTime;
    DecimalFormat trafficFormat;
    /**
     * 播放类型
     */
    protected int playType;
    LinearLayout bottomMenuLayout;

    PlayerController playerController;


    // 摄像头id
    private long ipcId;

    private String ipcName;

    private int cid;

    /**
     * Total byte count seen at the last traffic reading; 0 means no reading yet, so the next speed
     * shown is 0.
     */
    protected double flow;
    /**
     * Playback position and file length; updateProgress multiplies both by 1000 before formatting,
     * so they are held in seconds.
     */
    public int playTime;
    public int fileTime;

    //进度，开始拖动位置
    int seekStart;
    //进度，放开拖动位置
    int seekEnd;

    /**
     * Refreshed on each orientationChange and used to give the portrait player a 16:9 height.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    // 录像类型
    int recordType = 1;

    /**
     * 播放状态
     */
    protected int playStatus = PLAYSTATUS_STOP;

    /**
     * While true, stopPlay and recordVideo send a stop-record request before anything else.
     */
    boolean recording;

    PreferencesHelper preferences;
    Activity activity;

    private View rootView;

    private LinearLayout replaceSurfaceLayout;

    //开始日期
    Button startTimeButton;
    //结束日期
    Button endTimeButton;

    private TextView playButton;

    private Spinner videoTypeSpinner;
    private ArrayAdapter videoTypeAdapter;


    // 播放块
    protected TextView tv_loadText;
    protected ImageView iv_loading;

    protected RelativeLayout rl_player_container;
    // 底部菜单
    protected View menuView;
    // 录像进度菜单
    protected LinearLayout ll_menu_progress;
    protected TextView tv_menu_progress_start;
    protected TextView tv_menu_progress_end;
    protected SeekBar sb_menu_progress;

    //播放按钮
    protected ImageButton ib_play;

    protected ImageView iv_thumbnail;

    protected CheckBox cb_menu_play;
    // 底部菜单-声音
    protected CheckBox cb_menu_sound;

    // 底部菜单-拍照
    protected ImageButton ib_menu_take_photo;
    // 底部菜单-录制视频
    protected CheckBox cb_menu_record_video;

    protected SurfaceView sv_player;
    protected ImageView iv_menu_ptz;
    protected TextView tv_menu_traffic;
    protected ImageView iv_menu_traffic_anim;

    protected TextView tv_record_time;

    String snapshotPath;
    StreamParams streamParams;

    /**
     * The handlers and the stream callback get this fragment as an argument when they are built,
     * as fields, before any lifecycle method runs.
     */
    private Handler playHandler = new Handler(new PlayHandlerCallback(this));

    PlayVideoUtil.CallBackInterface playCallback = new PlayCallback2(this);

    /**
     * stopPlay, startPlayResult and resetRecordVideo remove pending messages 1, 3 and 6 from this
     * handler.
     */
    Handler uiHandler = new UiHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two decimals are always shown, e.g. 3.14159 becomes "3.14" and 0 becomes "0.00".
        trafficFormat = new DecimalFormat("##0.00");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved before any view code runs, because initMenuView and initViews both inflate and
        // load resources through it.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_sdcard, container, false);
        // Keeps the screen on while this fragment is shown, so playback is not cut off by the
        // display timeout.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        preferences = new PreferencesHelper(activity);

        // getArguments must not be null here; a missing id or channel falls back to 1, and a
        // missing name stays null.
        Bundle arguments = getArguments();
        ipcId = arguments.getLong("ipc_id", 1L);
        cid = arguments.getInt("cid", 1);
        ipcName = arguments.getString("ipc_name");
        LogUtil.i("play sdcard  : ipc_id " + ipcId + " ,ipcName :  " + ipcName + " , cid " + cid);

        // initMenuView must run first: initViews puts menuView into the bottom bar and calls
        // showProgress, which needs ll_menu_progress.
        initMenuView();
        initViews();
        return rootView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the new orientation to switch the menu styles, the fullscreen flag and the player
        // size.
        orientationChange(newConfig.orientation);
    }

    /**
     * Finds the main views, sets the default query window and wires the listeners.
     */
    private void initViews() {
        replaceSurfaceLayout = (LinearLayout) rootView.findViewById(R.id.ll_replace_surface);
        startTimeButton = (Button) rootView.findViewById(R.id.btn_vod_query_start_time);
        endTimeButton = (Button) rootView.findViewById(R.id.btn_vod_query_end_time);
        // 设置开始和结束时间
        startTimeButton.setOnClickListener(new QueryTimeListener());
        endTimeButton.setOnClickListener(new QueryTimeListener());
        // Uses the device's default locale; these texts go into the stream request as the start
        // and end time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Default window is the last hour: the end is now, then the calendar moves back one hour
        // for the start.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        endDate = calendar.getTime();
        endTimeText = format.format(endDate);
        endTimeButton.setText(endTimeText);
        calendar.add(Calendar.HOUR, -1);
        startDate = calendar.getTime();
        startTimeText = format.format(startDate);
        startTimeButton.setText(startTimeText);

        playButton = (TextView) rootView.findViewById(R.id.tv_play);
        playButton.setText(getString(R.string.start_play));
        playButton.setOnClickListener(new PlayButtonClickListener(this));

        videoTypeSpinner = (Spinner) rootView.findViewById(R.id.sp_video_type);
        String videoTypes[] = getResources().getStringArray(R.array.video_type);
        videoTypeAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, videoTypes);
        videoTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoTypeSpinner.setAdapter(videoTypeAdapter);
        videoTypeSpinner.setOnItemSelectedListener(new VideoTypeSelectedListener(this));

        // 加载动画
        iv_loading = (ImageView) rootView.findViewById(R.id.iv_player_loading);
        tv_loadText = (TextView) rootView.findViewById(R.id.tv_player_loadText);
        // 视频容器
        rl_player_container = (RelativeLayout) rootView.findViewById(R.id.rl_player_container);
        // 视频封面
        iv_thumbnail = (ImageView) rootView.findViewById(R.id.iv_player_thumbnail);
        // 录像耗时时间
        tv_record_time = (TextView) rootView.findViewById(R.id.tv_player_record_time);

        bottomMenuLayout = (LinearLayout) rootView.findViewById(R.id.ll_player_bottom_menu);
        // Clears the bottom bar first so that menuView is the only child there.
        bottomMenuLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomMenuLayout.addView(menuView, params);

        // 播放按钮
        ib_play = (ImageButton) rootView.findViewById(R.id.ib_player_play);
        ib_play.setOnClickListener(new PlayerPlayClickListener(this));
        sv_player = (SurfaceView) rootView.findViewById(R.id.vgs_player_surface);
        // Touches on the player area are handled by ProgressTouchListener.
        replaceSurfaceLayout.setOnTouchListener(new ProgressTouchListener(this));
        // The progress bar only shows when playType is 2; playType is still 0 here unless
        // setPlayType was called before the view was made.
        showProgress(playType == 2);
    }

    /**
     * Runs before onCreateView, so reRequestText exists before the views are built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Always true because this class implements PlayerController, so playerController is this
        // fragment and calls through it reach this class's own overrides.
        if (this instanceof PlayerController) {
            playerController = (PlayerController) this;
            // 初始化文本资源
            reRequestText = activity.getString(R.string.re_request);
        }
    }

    /**
     * Inflates the bottom menu with no parent; initViews attaches it later. The menu starts in
     * portrait style.
     */
    private void initMenuView() {
        // 设置视频播放菜单布局
        menuView = LayoutInflater.from(activity).inflate(R.layout.sdcard_menu_play_video, null);

        // 录像进度条
        ll_menu_progress = (LinearLayout) menuView.findViewById(R.id.ll_menu_progress);
        // 录像开始时间
        tv_menu_progress_start = (TextView) menuView.findViewById(R.id.tv_menu_progress_start);
        // 录像结束时间
        tv_menu_progress_end = (TextView) menuView.findViewById(R.id.tv_menu_progress_end);
        // 拖动条
        sb_menu_progress = (SeekBar) menuView.findViewById(R.id.sb_menu_progress);
        sb_menu_progress.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        // 播放按钮
        cb_menu_play = (CheckBox) menuView.findViewById(R.id.cb_menu_play);
        // The play and record switches start unchecked to match the stopped state.
        cb_menu_play.setChecked(false);
        cb_menu_play.setOnClickListener(new PlaySwitchClickListener(this));
        // 声音开关
        cb_menu_sound = (CheckBox) menuView.findViewById(R.id.cb_menu_sound);
        // The sound switch starts from the player's current sound setting.
        cb_menu_sound.setChecked(PlayVideoUtil.getInstance().getSoundStatus());
        cb_menu_sound.setOnCheckedChangeListener(new SoundCheckedListener(this));
        // 拍照
        ib_menu_take_photo = (ImageButton) menuView.findViewById(R.id.ib_menu_take_photo);
        ib_menu_take_photo.setOnClickListener(new TakePhotoClickListener(this));
        // 录制视频
        cb_menu_record_video = (CheckBox) menuView.findViewById(R.id.cb_menu_record_video);
        cb_menu_record_video.setChecked(false);
        cb_menu_record_video.setOnClickListener(new RecordClickListener(this));
        // 云台
        iv_menu_ptz = (ImageView) menuView.findViewById(R.id.iv_menu_ptz);
        iv_menu_ptz.setOnClickListener(new PtzClickListener(this));

        // 显示流量消耗
        tv_menu_traffic = (TextView) menuView.findViewById(R.id.tv_menu_traffic);
        // Shows a speed of zero until the first updateNetSpeed call.
        tv_menu_traffic.setText(getString(R.string.internet_speed, 0.0));
        iv_menu_traffic_anim = (ImageView) menuView.findViewById(R.id.iv_menu_traffic_anim);

        // 播放按钮样式
        cb_menu_play.setBackgroundResource(R.drawable.selector_cb_menu_play_portrait_sdcard);
        // 声音按钮样式
        cb_menu_sound.setBackgroundResource(R.drawable.selector_cb_sound_protrait_sdcard);
        // 拍照仅横屏展示
        ib_menu_take_photo.setVisibility(View.GONE);
        // 录像仅横屏展示
        cb_menu_record_video.setVisibility(View.GONE);
        // 流量消耗仅横屏展示
        iv_menu_traffic_anim.setVisibility(View.GONE);
    }

    /**
     * 播放视频
     */
    public void playVideo(StreamParams params) {
        // Status 0 leads here from startPlay; the stream is drawn on sv_player and results come
        // back through playCallback.
        PlayVideoUtil.getInstance().requestStream(params, playCallback, sv_player);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        playerController = null;
    }

    /**
     * Playback does not go on in the background: leaving the screen stops the stream and any
     * recording.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The request is always built for SD-card playback (play type 1), whatever the playType
        // field holds.
        stopPlay();
    }

    @Override
    public StreamParams getPlayParams() {
        StreamParams playParams = new StreamParams();
        // 设置参数
        playParams.setNid(ipcId);
        playParams.setCid(cid);
        playParams.setName(ipcName);
        // 录像类型
        playParams.setRecordType(recordType);
        playParams.setStarttime(startTimeText);
        playParams.setEndtime(endTimeText);
        // 查看录像类型
        playParams.setPlayType(1);
        // 参数检查
        if (TextUtils.isEmpty(startTimeText) || TextUtils.isEmpty(endTimeText)) {
            // Either time text empty gives status 4, which startPlay shows as the "select a
            // period" text.
            ToolUtils.showTip(activity, R.string.tip_select_period);
            playParams.setStatus(4);
        } else {
            // Status 0 means the request can go ahead. The button reads stop and is not clickable
            // until startPlayResult turns it back on, so it cannot be pressed twice during a
            // request.
            if (ToolUtils.isNetworkAvailable(activity)) {
                playParams.setStatus(0);
                playButton.setText(getString(R.string.stop_play));
                playButton.setClickable(false);
            } else {
                // No network gives status 1. Statuses 2 and 3 are never set by this method, though
                // startPlay handles them.
                playParams.setStatus(1);
            }
        }
        return playParams;
    }

    /**
     * Called through playerController at the end of the two-argument startPlayResult, to turn the
     * query button back on and set its text.
     */
    @Override
    public void startPlayResult(boolean isSuccess) {
        // 播放结果
        playButton.setClickable(true);

        if (isSuccess) {
            playButton.setText(getString(R.string.stop_play));
        } else {
            playButton.setText(getString(R.string.start_play));
        }
    }

    /**
     * Called at the end of stopPlay so the query button offers play again.
     */
    @Override
    public void stopPlayResult() {
        playButton.setText(getString(R.string.start_play));
    }

    /**
     * These interface methods do nothing in this fragment.
     */
    @Override
    public void onSeekBarDrag(int progress, int time) {

    }

    @Override
    public void showPTZ() {

    }

    /**
     * 横竖屏切换处理
     */
    public void orientationChange(int orientation) {
        // Reads the screen size, then restyles the menu and resizes the player for the given
        // orientation; other orientation values change nothing.
        View view2;
        android.view.ViewGroup.LayoutParams para;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read again on each call because the width and height swap when the screen rotates.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // In landscape the snapshot, record and traffic controls show, the window goes fullscreen
        // and the player fills its parent with no top margin.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 播放按钮
            cb_menu_play.setBackgroundResource(R.drawable.selector_cb_menu_play_landscape);
            cb_menu_sound.setBackgroundResource(R.drawable.selector_cb_sound_landscape);
            ib_menu_take_photo.setVisibility(View.VISIBLE);

            cb_menu_record_video.setVisibility(View.VISIBLE);
            iv_menu_traffic_anim.setVisibility(View.VISIBLE);

            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The cast below needs replaceSurfaceLayout's parent to be a LinearLayout, or it
            // throws ClassCastException.
            view2 = replaceSurfaceLayout;
            para = view2.getLayoutParams();
            ((LinearLayout.LayoutParams) para).width = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) para).height = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) para).topMargin = 0;
            view2.setLayoutParams(para);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 播放按钮
            cb_menu_play.setBackgroundResource(R.drawable.selector_cb_menu_play_portrait_sdcard);
            cb_menu_sound.setBackgroundResource(R.drawable.selector_cb_sound_protrait_sdcard);

            // 水平转竖屏后隐藏
            ib_menu_take_photo.setVisibility(View.GONE);
            cb_menu_record_video.setVisibility(View.GONE);
            iv_menu_traffic_anim.setVisibility(View.GONE);

            // Portrait hides the landscape-only controls and leaves fullscreen.
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            view2 = replaceSurfaceLayout;
            para = view2.getLayoutParams();
            ((LinearLayout.LayoutParams) para).width = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) para).height = screenWidth * 9 / 16;
            ((LinearLayout.LayoutParams) para).topMargin = DensityUtils.dp2px(activity, 30.0F);
            // The height is a 16:9 box with integer division, e.g. 1080 * 9 / 16 = 607, placed
            // 30dp below the top.
            view2.setLayoutParams(para);
        }
    }

    /**
     * 根据Type设置显示影藏进度条
     */
    public void showProgress(boolean type) {
        // true shows the progress bar, false removes it from the layout (GONE).
        ll_menu_progress.setVisibility(type ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或隐藏云台按钮
     */
    public void showPTZButton(boolean show) {
        iv_menu_ptz.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public SurfaceView getSurfaceView() {
        return sv_player;
    }

    /**
     * Also sent with snapshot and record requests; set it before onCreateView if the progress bar
     * should show.
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * 显示加载中动画
     */
    public void showLoading() {
        // The play switch stays disabled until startPlayResult turns it back on, so it cannot be
        // pressed again during a request.
        cb_menu_play.setEnabled(false);
        tv_loadText.setVisibility(View.VISIBLE);
        tv_loadText.setText(getString(R.string.video_loading));
        // 加载动画显示
        Animation myAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_loading);
        iv_loading.startAnimation(myAnimation);
        iv_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // REQUESTING is not STOP, so a doplay call during the request runs stopPlay.
        playStatus = PLAYSTATUS_REQUESTING;
        // 设置播放按钮状态
        cb_menu_play.setChecked(true);
        ib_play.setVisibility(View.GONE);
        // 显示加载框
        showLoading();
        // The parameters come from getPlayParams through playerController, which is this fragment.
        streamParams = playerController.getPlayParams();
        // Only status 0 starts a stream; every other code ends at once with a failure text, and an
        // unknown code uses the generic re-request text.
        switch (streamParams.getStatus()) {
            case 0: {
                playVideo(streamParams);
                break;
            }
            case 1: {
                startPlayResult(false, getString(R.string.family_networkconnent));
                break;
            }
            case 2: {
                startPlayResult(false, getString(R.string.camera_offline));
                break;
            }
            case 3: {
                startPlayResult(false, getString(R.string.cam_off));
                break;
            }
            case 4: {
                startPlayResult(false, getString(R.string.tip_select_period));
                break;
            }
            default:
                startPlayResult(false, getString(R.string.re_request));
        }
    }

    /**
     * 结束播放
     */
    public void stopPlay() {
        // Any recording is stopped before the stream, while the stream is still running.
        if (recording) {
            stopRecordVideo();
        }
        ib_play.setVisibility(View.VISIBLE);
        // 标志，停止播放
        cb_menu_play.setChecked(false);
        // 隐藏视频加载动画
        iv_loading.clearAnimation();
        iv_loading.setVisibility(View.GONE);
        tv_loadText.setVisibility(View.GONE);
        // Drops pending handler messages 1 and 3, so no messages queued during playback run after
        // the stop.
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(3);
        // 停止播放
        PlayVideoUtil.getInstance().stopPlay();
        playStatus = PLAYSTATUS_STOP;
        playTime = 0;
        fileTime = 0;
        // Throws NullPointerException if called after onDetach has cleared playerController;
        // startPlayResult checks for null but this line does not.
        playerController.stopPlayResult();
    }

    /**
     * 开始播放结果
     *
     * @param status 播放结果
     * @param text   播放结果描述
     */
    public void startPlayResult(boolean status, String text) {
        // Removes any pending message 3 before a success schedules it again, so only one is
        // waiting.
        uiHandler.removeMessages(3);
        cb_menu_play.setEnabled(true);
        // 关闭加载动画
        iv_loading.clearAnimation();
        iv_loading.setVisibility(View.GONE);
        // The large play button is hidden on success and on failure; the failure text goes in
        // tv_loadText.
        ib_play.setVisibility(View.GONE);
        if (status) {
            // Sets flow to zero so the next updateNetSpeed shows 0 instead of a speed based on the
            // old byte total.
            flow = 0.0;
            playStatus = PLAYSTATUS_PLAYING;
            // 标志，正在播放
            cb_menu_play.setChecked(true);
            tv_loadText.setVisibility(View.GONE);
            // 启动定时器
            uiHandler.sendEmptyMessageDelayed(3, 1000);
        } else {
            playStatus = PLAYSTATUS_STOP;
            // 标志，停止播放
            cb_menu_play.setChecked(false);
            // 显示播放结果描述
            tv_loadText.setText(text);
            tv_loadText.setVisibility(View.VISIBLE);
        }
        // Checks for null because this result can come after onDetach.
        if (playerController != null) {
            playerController.startPlayResult(status);
        }
    }

    @Override
    public void switchRecord(boolean type) {

    }

    /**
     * 拍照【单个摄像头播放界面】
     */
    public void cutPicture() {
        // Snapshots are only allowed while playing; while requesting or stopped only a tip is
        // shown.
        if (playStatus == PLAYSTATUS_PLAYING) {
            String directory = FileUtils.getUserPath(activity, false);
            //拍照的照片名
            String imageName = ToolUtils.getImageName(activity);
            // Saved as a .bmp file named by ToolUtils in the user's picture folder (getUserPath
            // with false); the path is kept in snapshotPath.
            snapshotPath = directory + "/" + imageName + ".bmp";

            SnapshotRequest snapshotRequest = new SnapshotRequest();
            snapshotRequest.setFullFileName(snapshotPath);
            snapshotRequest.setPlayType(playType);
            snapshotRequest.setRequestCallback(new SnapshotCallback2(this));
            PersonManager.getPersonManager().doSnapshot(snapshotRequest);
        } else {
            ToolUtils.showTip(activity, R.string.cannot_cut_picture);
        }
    }

    /**
     * 录像【单个摄像头播放界面】
     */
    public void recordVideo() {
        // Works as a toggle: while recording it stops. A new recording starts only while playing;
        // otherwise the record switch is turned off through switchRecord and a tip is shown.
        if (recording) {
            stopRecordVideo();
        } else {
            if (playStatus == PLAYSTATUS_PLAYING) {
                startRecord();
            } else {
                // switchRecord does nothing in this class, so this call leaves the record switch
                // as it is.
                playerController.switchRecord(false);
                ToolUtils.showTip(activity, R.string.cannot_cut_picture);
            }
        }
    }

    /**
     * Toggles playback on playStatus: only STOP starts it, while REQUESTING or PLAYING stops it.
     */
    public void doplay() {
        if (playStatus == PLAYSTATUS_STOP) {
            startPlay();
        } else {
            stopPlay();
        }
    }


    public void stopRecordVideo() {
        // Sends nothing when no recording is running. The stop request uses recordPath, the path
        // given to the start request.
        if (recording) {
            StartRecordRequest request = new StartRecordRequest();
            request.setFullFileName(recordPath);
            request.setPlayType(playType);
            request.setRequestCallback(new StopRecordCallback2(this));
            PersonManager.getPersonManager().doStopRecord(request);
        }
    }

    /**
     * streamParams must have been set by startPlay, which holds whenever recordVideo allows a
     * start (playStatus is PLAYING).
     */
    private void startRecord() {
        if (!recording) {
            // Gives a 17-digit time stamp down to milliseconds, then the camera name is added and
            // the file goes in the user's video folder (getUserPath with true) as .mp4.
            SimpleDateFormat df_time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            String fileName = df_time.format(new Date());
            fileName += streamParams.getName();
            String directory = FileUtils.getUserPath(activity, true);
            recordPath = directory + "/" + fileName + ".mp4";

            // Any file already at this path is deleted before the request, so a new recording
            // never appends to an old one.
            File path = new File(recordPath);
            if (path != null) {
                ToolUtils.deleteFile(path);
            }
            StartRecordRequest request = new StartRecordRequest();
            request.setFullFileName(recordPath);
            request.setPlayType(playType);
            request.setRequestCallback(new StartRecordCallback2(this));
            PersonManager.getPersonManager().doStartRecord(request);
        }
    }

    /**
     * Turns off the record switch, removes pending message 6, and sets the record timer text to
     * zero and hides it.
     */
    public void resetRecordVideo() {
        cb_menu_record_video.setChecked(false);
        uiHandler.removeMessages(6);
        tv_record_time.setText(ToolUtils.formatTime(0L));
        tv_record_time.setVisibility(View.GONE);
    }


    /**
     * Speed is the byte growth since the last call, in KB. E.g. a last total of 2,048,000 and a
     * new total of 2,150,400 give 102,400 / 1024 = "100.00".
     */
    public void updateNetSpeed() {
        long total = ToolUtils.getTotalBytes(activity);
        double currentFlow = total - flow;
        double speed = 0.0;
        // When flow is 0 (first reading, or just reset by a successful start) there is no
        // baseline, so 0 is shown.
        if (flow != 0) {
            // 转换为KB
            speed = currentFlow / 1024.0;
        }
        // Saves this total as the baseline for the next call.
        flow = total;
        tv_menu_traffic.setText(getString(R.string.internet_speed, trafficFormat.format(speed)));
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /**
     * One instance is made for each time button; onClick picks the start or end picker by the
     * clicked view's id.
     */
    class QueryTimeListener implements View.OnClickListener {

        private QueryTimeListener() {
        }

        /**
         * Gives the picker callbacks, which receive this listener, a way to reach the fragment.
         */
        SDCardFragment getFragment() {
            return SDCardFragment.this;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_vod_query_start_time:
                    pickStartTime();
                    break;

                case R.id.btn_vod_query_end_time:
                    pickEndTime();
                    break;
            }
        }

        private void pickStartTime() {
            // The picker opens at the current start (or end) Date, so it shows the window last
            // chosen.
            DatePickerUtils pickerUtils = DatePickerUtils.getInstance(activity);
            pickerUtils.datetimePicker(startDate, getString(R.string.query_start_time), new StartTimePickerCallback(this));
        }

        private void pickEndTime() {
            DatePickerUtils pickerUtils = DatePickerUtils.getInstance(activity);
            pickerUtils.datetimePicker(endDate, getString(R.string.query_end_time), new EndTimePickerCallback(this));
        }
    }

    /**
     * Refreshes the time labels and seek bar from playTime and fileTime, and holds the display
     * still after a drag until the player's reported time catches up.
     */
    public void updateProgress() {

        // The seek bar's max is the file length in seconds; e.g. fileTime 600 gives an end label
        // of formatTime(600000) and max 600.
        int max = fileTime;

        tv_menu_progress_end.setText(ToolUtils.formatTime(max * 1000L));
        sb_menu_progress.setMax(max);
        int time = playTime;
        // A drag is pending only when both marks are non-zero, so a drag that starts or ends at
        // position 0 updates the display at once.
        if (seekStart != 0 && seekEnd != 0) {
            // Dragging backwards (start after end): the UI resumes once the reported time falls
            // below the drag start.
            if (seekStart > seekEnd) {
                // E.g. seekStart 300, seekEnd 100: a reported time of 320 is ignored, and 95 is
                // shown and clears both marks.
                if (time < seekStart) {
                    tv_menu_progress_start.setText(ToolUtils.formatTime(time * 1000L));
                    sb_menu_progress.setProgress(time);
                    seekStart = 0;
                    seekEnd = 0;
                }
            } else {
                // Dragging forwards: the UI resumes once the reported time reaches the drag end,
                // then both marks reset to 0 to leave pending mode.
                if (time >= seekEnd) {
                    tv_menu_progress_start.setText(ToolUtils.formatTime(time * 1000L));
                    sb_menu_progress.setProgress(time);
                    seekStart = 0;
                    seekEnd = 0;
                }
            }
        } else {
            // With no drag pending, every call shows the reported position as it is.
            tv_menu_progress_start.setText(ToolUtils.formatTime(time * 1000L));
            sb_menu_progress.setProgress(time);
        }

    }


}
