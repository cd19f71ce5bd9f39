/*
 * Plays a camera's video on a SurfaceView and layers controls over it: a bottom menu that hides
 * itself, a draggable PTZ pad, snapshots, recording, push-to-talk, seeking and a traffic readout.
 * Playback begins in startPlay, which calls doplay. doplay either posts message 2 (which leads to
 * startRealStream and then PlayVideoUtil.init) or message 10 (which hands starting to the playback
 * listener). The single Handler mHandler runs all timed UI work by message number, including a
 * one-second loop (3) for speed and progress and another (6) for the recording timer. Snapshot,
 * record, seek and PTZ requests go through PersonManager, and isPlaying and isRecording decide
 * which of these actions are allowed.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.CallBackInterface;
import com.tg.yj.personal.adapter.CameraInfo;
import com.tg.yj.personal.adapter.InitStreamParams;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.PTZControlRequest;
import com.tg.yj.personal.request.SeekVodRequest;
import com.tg.yj.personal.request.SnapshotRequest;
import com.tg.yj.personal.request.StartRecordRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.AudioEncoderUtils;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.utils.ImageControl;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The layout depends on orientation. Portrait shows the title bar, the function row and the
 * history button above a 16:9 video area. Landscape goes full screen and moves the snapshot and
 * record controls into the bottom menu.
 */
public class PlayVideoActivity extends BaseActivity {

    /**
     * Static, so every instance of this activity shares one value, and it outlives a finished
     * instance. startPlay, stopPlay and the stream callback keep it in step with cb_menu_play.
     */
    public static boolean isPlaying = true;
    protected ImageButton ib_menu_take_photo;
    protected TextView iv_menu_ptz;
    protected TextView tv_menu_traffic;
    protected CheckBox cb_menu_play;
    protected CheckBox cb_menu_sound;
    protected CheckBox cb_menu_record_video;
    protected View menuView;
    protected LinearLayout ll_menu_progress;
    protected TextView tv_menu_progress_start;
    protected TextView tv_menu_progress_end;
    protected SeekBar sb_menu_progress;
    protected ImageView iv_menu_traffic_anim;
    private AnimationDrawable animationDrawable;
    ImageControl imageControl = new ImageControl();
    protected Button btn_history_video;
    private RelativeLayout rl_ptz;
    private ImageView iv_thumbnail;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private LinearLayout ll_function;
    private TextView tv_record_audio_portrait;
    private CheckBox cb_record_video_portrait;
    private TextView tv_take_photo_portrait;
    private TextView tv_share_portrait;
    private RelativeLayout rl_press_talk_portrait;
    private TextView tv_record_time;
    private long recordStartTime;
    private long recordEndTime;
    private ImageButton ib_close_record_audio;
    private ImageButton ib_press_talk;
    private TextView tv_press_talk;
    /**
     * Last reading of ToolUtils.getTotalBytes. Message 3 subtracts it from the next reading to get
     * the traffic for that tick. A value of 0 means no baseline has been taken yet.
     */
    protected long currentSpeed = 0;
    /**
     * Play position in seconds, copied from PlayVideoUtil.playTime on each message-3 tick. The
     * seek listener reads it as the position before the seek.
     */
    protected int progress = 0;
    /**
     * target and former describe a pending seek: target is where the thumb was released, and
     * former is the position before the release. While both are non-zero, the tick leaves the bar
     * alone until playback catches up, then zeroes both.
     */
    protected int target = 0;
    protected int former = 0;
    /**
     * Seek position as a whole percent of the bar maximum, sent in SeekVodRequest.
     */
    private int seekbar_now;
    /**
     * Screen size in pixels, refreshed by showPortraitView and showLandscapeView. The PTZ drag
     * bounds and the recentring in onConfigurationChanged read it.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * 标志是否是录像回放
     */
    protected boolean playback = false;
    /**
     * 展示录像类型
     */
    protected int playtype = 0;
    boolean isPortrait = true;
    /**
     * Top of the window's visible frame, set in onWindowFocusChanged. The PTZ drag adds it to the
     * pad's bottom edge when checking against screenHeight.
     */
    int statusBarHeight = 0;
    protected TextView tv_videoStatus;
    protected ImageView iv_loading;
    protected TextView tv_loadText;

    private String ipcName;
    private LinearLayout ll_bottom_menu;
    private String screenshotPath;// 当前播放视频的截图文件路径
    private RelativeLayout surfaceParent;
    private RelativeLayout rl_title;
    protected SurfaceView surfaceView;
    private Button btn_ptz_left;
    private Button btn_ptz_right;
    private Button btn_ptz_top;
    private Button btn_ptz_bottom;
    /**
     * Path of the current recording. startRecordVideo sets it, and stopRecordVideo reuses it both
     * for the stop request and for the media-scanner broadcast.
     */
    private String videoFilePath;
    private boolean isRecording = false;
    /**
     * Raw screen coordinates of the last touch while dragging the PTZ pad. They are updated after
     * each move, so every step uses only the delta since the previous event.
     */
    private int startx;
    private int starty;
    /**
     * Camera record looked up by id and channel in onCreate. startPlay reads its online and open
     * flags, ptzListener reads its id and channel, and getLastFrame stores the thumbnail path in
     * it.
     */
    protected CameraInfo ci;
    /**
     * Taken from the is_live extra, false by default. When true, startPlay checks the camera's
     * state before playing; when false, it plays without checking.
     */
    private boolean isLive;
    protected long ipcId;
    protected int cid;
    private int position;
    protected ImageButton ib_play;
    protected PreferencesHelper helper;
    /**
     * Every timed or cross-callback UI step is posted here by message number. They all run on the
     * main thread, in the order their delays expire.
     */
    protected Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://是否显示底部控制菜单
                    // Showing the menu schedules this same message 5 s later, and that message
                    // hides it again. Hiding removes any pending message 1, so an old timer cannot
                    // toggle the menu back.
                    if (ll_bottom_menu.getVisibility() == View.VISIBLE) {
                        ll_bottom_menu.setVisibility(View.GONE);
                        mHandler.removeMessages(1);
                    } else {
                        ll_bottom_menu.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(1, 5000L);
                    }
                    break;
                case 2://实时视频播放
                    // A handle of -1 means there is no login, so no stream is started. The
                    // progress loop is scheduled either way.
                    int _loginhandle = PersonManager.getPersonManager().getLoginHandle();
                    if (_loginhandle != -1)
                        startRealStream(_loginhandle, ipcId + "", cid);
                    mHandler.sendEmptyMessageDelayed(3, 1000L);
                    break;
                case 3://展示播放时间、播放速度
                    if (isPlaying) {
                        long currTotalBytes = ToolUtils.getTotalBytes(BaseActivity.getActivity());
                        // Traffic per tick is the growth of the counter since the last tick
                        // divided by 1024. For example, readings of 2,048,000 and then 2,099,200
                        // give 51,200 / 1024 = 50.00. When no baseline exists yet (currentSpeed
                        // 0), the tick shows 0.00.
                        double scale = (currTotalBytes - currentSpeed) / 1024.0;
                        if (currentSpeed == 0) {
                            scale = 0;
                        }
                        DecimalFormat fnum = new DecimalFormat("##0.00");
                        String dd = fnum.format(scale);
                        tv_menu_traffic.setText(getString(R.string.internet_speed, dd));
                        currentSpeed = currTotalBytes;

                        // 判断累放还是某一段录像
                        int total = PlayVideoUtil.getInstance().fileTime;
                        // fileTime and playTime are in seconds. They are multiplied by 1000 for
                        // formatTime and used directly as the seek bar's maximum and progress.
                        tv_menu_progress_end.setText(ToolUtils.formatTime(total * 1000L));
                        sb_menu_progress.setMax(total);

                        progress = PlayVideoUtil.getInstance().playTime;

                        // No pending seek, so the bar follows playTime directly. Because a zero in
                        // either field counts as no seek, a seek to or from position 0 is not
                        // held.
                        if (target == 0 || former == 0) {
                            tv_menu_progress_start.setText(ToolUtils.formatTime(progress * 1000L));
                            sb_menu_progress.setProgress(progress);
                        } else {
                            // Forward seek, for example former 30 and target 90. The bar stays
                            // where the user released it until playTime reaches 90, so positions
                            // reported before the jump cannot pull it back. Both fields are then
                            // cleared.
                            if (target >= former) {
                                if (progress >= target) {
                                    tv_menu_progress_start.setText(ToolUtils.formatTime(progress * 1000L));
                                    sb_menu_progress.setProgress(progress);
                                    target = 0;
                                    former = 0;
                                }
                            } else {
                                // Backward seek, for example former 90 and target 20. The bar
                                // resumes following playTime once playTime is at or below 90, and
                                // both fields are cleared.
                                if (progress <= former) {
                                    tv_menu_progress_start.setText(ToolUtils.formatTime(progress * 1000L));
                                    sb_menu_progress.setProgress(progress);
                                    target = 0;
                                    former = 0;
                                }
                            }
                        }
                    }
                    // Reschedules itself every second even while isPlaying is false. Only
                    // removeMessages(3) ends the loop, and stopPlay, the back handlers and the
                    // stream callback all call it.
                    mHandler.sendEmptyMessageDelayed(3, 1000L);
                    break;
                case 4://隐藏截屏的缩小图片
                    // Posted 300 ms after a successful snapshot, so the thumbnail shows only for
                    // the length of its zoom animation.
                    iv_thumbnail.setVisibility(View.GONE);
                    break;
                case 5:
                    // Posted 3 s after back in landscape forced portrait. It hands orientation
                    // control back to the sensor.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);// 启用重力感应
                    break;
                case 6:
                    // Recording timer. It shows the time elapsed since recordStartTime and repeats
                    // every second until stopRecordVideo or resetRecordVideo removes message 6.
                    recordEndTime = System.currentTimeMillis();
                    tv_record_time.setText(ToolUtils.formatTime(recordEndTime - recordStartTime));
                    mHandler.sendEmptyMessageDelayed(6, 1000L);
                    break;
                case 7:
                    // msg.obj must be a String. The time of the toast is kept in countTime.
                    Toast.makeText(PlayVideoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    countTime = System.currentTimeMillis();
                    break;
                case 9:
                    // Posted 100 ms after the talk button is released, so audio capture stops a
                    // moment after the finger lifts.
                    AudioEncoderUtils.getAudioEncoderUtilsInstance(PlayVideoActivity.this).stopRecordAudio();
                    break;
                case 10:
                    // For playback types 1 and 2, starting is handed to this listener, so
                    // setPlaybackCallback must be called before startPlay in those modes.
                    playbackCallback.onPlayback();
                    break;
            }
        }

        ;
    };
    /**
     * Set through setPlaybackCallback; only message 10 calls it.
     */
    private OnPlaybackListeners playbackCallback;

    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener myTouchListener = new View.OnTouchListener() {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.rl_play_video) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHandler.sendEmptyMessage(1);
                }
            } else if (v.getId() == R.id.rl_ptz_menu) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.i("手指按下");
                        startx = (int) event.getRawX();
                        starty = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.i("手指移动");
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // Each axis is moved by the finger delta only if the moved edges stay
                        // inside the screen. For example, with screenWidth 1080 and the pad
                        // spanning 900 to 1050, a dx of 40 would put the right edge at 1090. That
                        // horizontal step is dropped, while a valid vertical step still applies.
                        int dx = x - startx;
                        int dy = y - starty;
                        int l = rl_ptz.getLeft();
                        int r = rl_ptz.getRight();
                        int t = rl_ptz.getTop();
                        int b = rl_ptz.getBottom();
                        if (l + dx > 0 && r + dx < screenWidth) {
                            l = l + dx;
                            r = r + dx;
                        }
                        // The bottom edge is checked with statusBarHeight added. This means the
                        // pad can go no lower than screenHeight minus the status bar height.
                        if (t + dy > 0 && (b + dy + statusBarHeight) < screenHeight) {
                            t = t + dy;
                            b = b + dy;
                        }
                        rl_ptz.layout(l, t, r, b);
                        // Resetting the start point makes the next move event use only its own
                        // delta rather than the total distance since the press.
                        startx = (int) event.getRawX();
                        starty = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.i("手指离开屏幕");
                        // 记录最后图片在窗体的位置
                        int lastx = rl_ptz.getLeft();
                        int lasty = rl_ptz.getTop();
                        helper.put("lasty", lasty);
                        helper.put("lastx", lastx);

                        // A position set only by layout() is lost at the next layout pass. It is
                        // therefore turned into margins, and CENTER_IN_PARENT is cleared so those
                        // margins take effect.
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rl_ptz.getLayoutParams();
                        p.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        int ori = getResources().getConfiguration().orientation; // 获取屏幕方向
                        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                            p.leftMargin = lasty;
                            p.topMargin = lastx;
                        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                            p.leftMargin = lastx;
                            p.topMargin = lasty;
                        }
                        p.leftMargin = lastx;
                        p.topMargin = lasty;
                        LogUtil.i("ptz Margin " + p.leftMargin + "-----" + p.topMargin);
                        rl_ptz.setLayoutParams(p);

                        break;
                }
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so orientation follows the sensor from the start. Message 5
        // restores this same mode later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR); //启用重力感应
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        helper = new PreferencesHelper(this);

        Intent intent = getIntent();
        // Missing extras fall back to ipc id 0, channel 1 and non-live.
        ipcId = intent.getLongExtra("ipc_id", 0);
        ipcName = intent.getStringExtra("ipc_name");
        cid = intent.getIntExtra("cid", 1);
        isLive = intent.getBooleanExtra("is_live", false);
        // startPlay and ptzListener read ci directly, so the id and channel passed in must match a
        // camera known to IPCListUtils.
        ci = IPCListUtils.getCameraInfoById("" + ipcId, cid);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //创建文件路径
        ToolUtils.mkDirs(PlayVideoActivity.this, ToolUtils.getUserParh(PlayVideoActivity.this, true));
        // The flag picks the folder: true is the folder startRecordVideo writes into, and false
        // the one used by cutPicture and getLastFrame. Both folders are created before any capture
        // can happen.
        ToolUtils.mkDirs(PlayVideoActivity.this, ToolUtils.getUserParh(PlayVideoActivity.this, false));

        // Order matters. showView attaches menuView built by initBottomMenu, and the orientation
        // methods it calls use rl_title from initTitle. startPlay needs ib_play and the status
        // views that showView looks up.
        initTitle();
        initBottomMenu();
        showView();
        //开始播放
        startPlay();
    }

    /**
     * 获得状态栏高度
     */
    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The top of the visible display frame is taken as the status bar height. It is recomputed
        // on every focus change.
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        statusBarHeight = rectangle.top;
        LogUtil.d(" status bar height : " + statusBarHeight);
    }

    @SuppressLint("InflateParams")
    private void initBottomMenu() {
        // menu切换相关
        menuView = LayoutInflater.from(this).inflate(R.layout.menu_play_video, null);
        // menuView is inflated without a parent and attached to ll_bottom_menu only later in
        // showView, so all its child views are looked up here first.
        ll_menu_progress = (LinearLayout) menuView.findViewById(R.id.ll_menu_progress);
        tv_menu_progress_start = (TextView) menuView.findViewById(R.id.tv_menu_progress_start);
        tv_menu_progress_end = (TextView) menuView.findViewById(R.id.tv_menu_progress_end);
        sb_menu_progress = (SeekBar) menuView.findViewById(R.id.sb_menu_progress);
        // A seek is sent only when the thumb is released; dragging by itself sends nothing.
        sb_menu_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPlaying) {
                    former = progress;// 之前的参考点
                    target = seekBar.getProgress();
                    SeekVodRequest svr = new SeekVodRequest();
                    if (seekBar.getMax() != 0) {
                        // The seek is a whole percent of the bar. For example, target 45 of max
                        // 120 gives 4500 / 120 = 37. An empty duration (max 0) sends 0 instead of
                        // dividing by zero.
                        seekbar_now = (target * 100) / seekBar.getMax();
                        svr.setFilePercent(seekbar_now);
                    } else {
                        svr.setFilePercent(0);
                    }
                    svr.setSeekTime("");
                    PersonManager.getPersonManager().doSeekVod(svr, new PDialogListener());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        cb_menu_play = (CheckBox) menuView.findViewById(R.id.cb_menu_play);
        cb_menu_play.setChecked(isPlaying);
        cb_menu_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts on isPlaying rather than on the box, which the click has already
                // flipped. startPlay and stopPlay then set the box to match. An active recording
                // is stopped before playback stops.
                if (isPlaying) {
                    if (isRecording) {
                        stopRecordVideo();
                    }
                    stopPlay();
                } else {
                    startPlay();
                }
            }
        });
        cb_menu_sound = (CheckBox) menuView.findViewById(R.id.cb_menu_sound);
        // The initial state is read from PlayVideoUtil, and each change is written straight back
        // there.
        boolean soundSwitch = PlayVideoUtil.getInstance().isSoundSwitcherOn();
        cb_menu_sound.setChecked(soundSwitch);
        cb_menu_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayVideoUtil.getInstance().toggleSoundSwitcher(isChecked);
            }
        });
        ib_menu_take_photo = (ImageButton) menuView.findViewById(R.id.ib_menu_take_photo);
        ib_menu_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutPicture();
            }
        });
        cb_menu_record_video = (CheckBox) menuView.findViewById(R.id.cb_menu_record_video);
        cb_menu_record_video.setChecked(isRecording);
        cb_menu_record_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording can start only while playing. Both record boxes are set from
                // isRecording in the start and stop callbacks.
                if (isRecording) {
                    stopRecordVideo();
                } else {
                    if (isPlaying) {
                        startRecordVideo();
                    } else {
                        ToolUtils.showTip(PlayVideoActivity.this, "视频未播放", true);
                    }
                }
            }
        });
        iv_menu_ptz = (TextView) menuView.findViewById(R.id.iv_menu_ptz);
        iv_menu_ptz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the draggable PTZ pad.
                if (rl_ptz.getVisibility() == View.VISIBLE) {
                    rl_ptz.setVisibility(View.GONE);
                } else {
                    rl_ptz.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_menu_traffic = (TextView) menuView.findViewById(R.id.tv_menu_traffic);
        // Shows zero traffic until the first message-3 tick replaces it.
        tv_menu_traffic.setText(getString(R.string.internet_speed, (double) 0));
        iv_menu_traffic_anim = (ImageView) menuView.findViewById(R.id.iv_menu_traffic_anim);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showView() {
        tv_videoStatus = (TextView) findViewById(R.id.errortext);
        iv_loading = (ImageView) findViewById(R.id.loading);
        tv_loadText = (TextView) findViewById(R.id.loadText);

        surfaceParent = (RelativeLayout) findViewById(R.id.rl_play_video);
        iv_thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);

        rl_ptz = (RelativeLayout) findViewById(R.id.rl_ptz_menu);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_ptz.getLayoutParams();
        // Restores the pad position saved by the last drag or orientation change. The defaults
        // apply only when nothing has been saved.
        lp.leftMargin = helper.getInt("lastx", screenWidth / 2 - 50);
        lp.topMargin = helper.getInt("lasty", screenHeight / 2 - 50);
        LogUtil.i("ptz Margin " + lp.leftMargin + "-----" + lp.topMargin);
        rl_ptz.setLayoutParams(lp);
        rl_ptz.setOnTouchListener(myTouchListener);

        btn_ptz_left = (Button) findViewById(R.id.btn_ptz_left);
        btn_ptz_right = (Button) findViewById(R.id.btn_ptz_right);
        btn_ptz_top = (Button) findViewById(R.id.btn_ptz_top);
        btn_ptz_bottom = (Button) findViewById(R.id.btn_ptz_bottom);
        // All four direction buttons share ptzListener, which picks the command from the button
        // id.
        btn_ptz_left.setOnTouchListener(ptzListener);
        btn_ptz_right.setOnTouchListener(ptzListener);
        btn_ptz_top.setOnTouchListener(ptzListener);
        btn_ptz_bottom.setOnTouchListener(ptzListener);

        ll_function = (LinearLayout) findViewById(R.id.ll_function);
        tv_record_audio_portrait = (TextView) findViewById(R.id.tv_record_audio);
        cb_record_video_portrait = (CheckBox) findViewById(R.id.cb_record_video);
        tv_take_photo_portrait = (TextView) findViewById(R.id.tv_take_photo);
        tv_share_portrait = (TextView) findViewById(R.id.tv_share);
        btn_history_video = (Button) findViewById(R.id.btn_history_video);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        ll_bottom_menu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        // The container is emptied before menuView is added, so it holds only this menu.
        ll_bottom_menu.removeAllViews();
        RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll_bottom_menu.addView(menuView, lpp);

        //横竖屏显示不同view
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            showLandscapeView();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            showPortraitView();
        }
        ib_play = (ImageButton) findViewById(R.id.play);
        ib_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay();
            }
        });
        // startRealStream hands this surface to PlayVideoUtil, so it must be found before
        // startPlay runs.
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceParent.setOnTouchListener(myTouchListener);
        rl_press_talk_portrait = (RelativeLayout) findViewById(R.id.rl_press_talk);
        tv_record_audio_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_press_talk_portrait.setVisibility(View.VISIBLE);
            }
        });
        ib_close_record_audio = (ImageButton) findViewById(R.id.ib_close_record_audio);
        ib_press_talk = (ImageButton) findViewById(R.id.ib_press_talk);
        tv_press_talk = (TextView) findViewById(R.id.duijiangtext);
        ib_close_record_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_press_talk_portrait.setVisibility(View.GONE);
            }
        });
        ib_press_talk.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Push to talk. Pressing relabels the button and starts audio capture in
                // AudioEncoderUtils. Releasing restores the label and posts message 9, which stops
                // capture 100 ms later. Only DOWN and UP are handled.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        tv_press_talk.setText(R.string.record_release_end_talk);
                        ib_press_talk.setBackgroundResource(R.drawable.record_press_talk_selected);
                        AudioEncoderUtils.getAudioEncoderUtilsInstance(PlayVideoActivity.this).startRecordAudio();
                        break;
                    case MotionEvent.ACTION_UP:
                        tv_press_talk.setText(R.string.record_press_talk);
                        ib_press_talk.setBackgroundResource(R.drawable.record_press_talk_normal);
                        mHandler.sendEmptyMessageDelayed(9, 100);
                        break;
                }
                return true;
            }
        });
        // This portrait record box mirrors cb_menu_record_video; both start and stop the same
        // recording and show the same isRecording.
        cb_record_video_portrait.setChecked(isRecording);
        cb_record_video_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    stopRecordVideo();
                } else {
                    if (isPlaying) {
                        startRecordVideo();
                    } else {
                        // The click has already ticked the box. resetRecordVideo unticks both
                        // boxes and clears the timer, because nothing is playing.
                        resetRecordVideo();
                        ToolUtils.showTip(PlayVideoActivity.this, "视频未播放", true);
                    }
                }
            }
        });
        tv_take_photo_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutPicture();
            }
        });
        tv_share_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动分享界面
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Only a subject and a fixed text are attached. The chooser is titled with the
                // activity title.
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, "世界大同 观者自在  远见随时看");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getTitle()));
            }
        });

        btn_history_video = (Button) findViewById(R.id.btn_history_video);
        btn_history_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(PlayVideoActivity.this, CloudVideoActivity.class);
                mIntent.putExtra("ipc_id", ipcId);
                startActivity(mIntent);
                // After opening the cloud recordings screen for this camera, a snapshot of the
                // current frame is requested to refresh the camera's thumbnail.
                getLastFrame();
            }
        });
    }


    /**
     * 创建标题栏
     */
    public void initTitle() {
        rl_title = (RelativeLayout) findViewById(R.id.include_play_video_title);
        // 标题栏-左侧图标点击事件
        iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the talk panel is open, the tap hides it. Otherwise it stops the progress
                // loop and any recording and snapshots the last frame. finish follows in both
                // cases, unlike the hardware back key in onKeyDown.
                if (rl_press_talk_portrait.getVisibility() == View.VISIBLE) {
                    rl_press_talk_portrait.setVisibility(View.GONE);
                } else {
                    mHandler.removeMessages(3);
                    if (isRecording) {
                        stopRecordVideo();
                        isRecording = false;
                    }
                    getLastFrame();
                }
                finish();
            }
        });
        // 标题栏-标题
        tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
        tv_title.setText(ipcName);
        // 标题栏-右侧图标点击事件
        tv_right = (TextView) findViewById(R.id.tv_inner_title_right);
        tv_right.setVisibility(View.VISIBLE);
        // 更多功能按钮图标
        Drawable drawable = getResources().getDrawable(R.drawable.more_function);
        // setCompoundDrawables draws only within explicit bounds, so the icon is given a 45 by 45
        // pixel box.
        drawable.setBounds(0, 0, 45, 45);
        tv_right.setCompoundDrawables(null, null, drawable, null);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen receives the camera's name, id, channel and position.
                Intent intent = new Intent(getActivity(), PhotoSettingActivity.class);
                intent.putExtra("ipc_name", ipcName);
                intent.putExtra("ipc_id", ipcId);
                intent.putExtra("cid", cid);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
    /**
     * Clears the local recording state and timer without sending a stop request. Used when
     * recording cannot start, or when the stop request fails.
     */
    public void resetRecordVideo() {
        isRecording = false;
        cb_record_video_portrait.setChecked(false);
        cb_menu_record_video.setChecked(false);
        mHandler.removeMessages(6);
        tv_record_time.setText(ToolUtils.formatTime(0L));
        tv_record_time.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Recording is stopped before playback, so neither keeps running once the screen is left.
        // Since isPlaying is static, it reads false afterwards for every instance.
        if (isRecording) {
            stopRecordVideo();
        }
        if (isPlaying) {
            stopPlay();
        }
        surfaceView.destroyDrawingCache();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops this activity's reference to the surface that was passed to PlayVideoUtil.
        surfaceView = null;
        super.onDestroy();
    }

    /**
     * Runs only when the activity handles orientation changes itself instead of being recreated.
     * It swaps the layout, recentres the PTZ pad and hides the bottom menu.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            showPortraitView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            showLandscapeView();
        }
        // 控制面板的位置放到中间去
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rl_ptz.getLayoutParams();
        // The orientation method above has just reread the screen size, so the pad is placed near
        // the centre of the new screen. For example, 1920 by 1080 gives margins 860 and 440. That
        // position is also saved as the new default.
        lp1.leftMargin = screenWidth / 2 - 100;
        lp1.topMargin = screenHeight / 2 - 100;
        rl_ptz.setLayoutParams(lp1);
        helper.put("lastx", lp1.leftMargin);
        helper.put("lasty", lp1.topMargin);
        if (ll_bottom_menu.getVisibility() == View.VISIBLE) {
            ll_bottom_menu.setVisibility(View.GONE);
        }

    }

    @SuppressLint("NewApi")
    private void showPortraitView() {
        // The screen size is reread here because width and height swap with orientation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        rl_title.setVisibility(View.VISIBLE);
        ll_function.setVisibility(View.VISIBLE);
        btn_history_video.setVisibility(View.VISIBLE);
        cb_menu_play.setBackgroundResource(R.drawable.selector_cb_menu_play_portrait);
        cb_menu_sound.setBackgroundResource(R.drawable.selector_cb_sound_portrait);
        ib_menu_take_photo.setVisibility(View.GONE);
        cb_menu_record_video.setVisibility(View.GONE);
        iv_menu_traffic_anim.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 动态修改surface的高度
        RelativeLayout.LayoutParams surfeceLayoutParam = (RelativeLayout.LayoutParams) surfaceParent
                .getLayoutParams();
        surfeceLayoutParam.width = screenWidth;
        // The video area keeps a 16:9 frame at full width. For example, width 1080 gives 1080 * 9
        // / 16 = 607 pixels after integer division.
        surfeceLayoutParam.height = screenWidth * 9 / 16;
        surfaceParent.setLayoutParams(surfeceLayoutParam);
    }

    @SuppressLint("NewApi")
    private void showLandscapeView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Landscape hides the title, the function row and the history button, shows snapshot,
        // record and the traffic animation in the bottom menu, goes full screen and lets the video
        // fill its parent.
        rl_title.setVisibility(View.GONE);
        ll_function.setVisibility(View.GONE);
        btn_history_video.setVisibility(View.GONE);
        cb_menu_play.setBackgroundResource(R.drawable.selector_cb_menu_play_landscape);
        cb_menu_sound.setBackgroundResource(R.drawable.selector_cb_sound_landscape);
        ib_menu_take_photo.setVisibility(View.VISIBLE);
        cb_menu_record_video.setVisibility(View.VISIBLE);
        iv_menu_traffic_anim.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceParent
                .getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        surfaceParent.setLayoutParams(layoutParams);
    }


    /**
     * 开始播放
     */
    public void startPlay() {
        // In live mode, playback starts only if the camera is online and open; otherwise the
        // matching message is shown and the play button stays hidden. Non-live mode always plays.
        if (isLive) {
            if (ci.isOnline()) {
                if (ci.isOpen()) {
                    doplay();
                    // Message 1 toggles the bottom menu in 5 s. isPlaying is set once the request
                    // is queued, and the stream callback sets it false again if the request fails.
                    mHandler.sendEmptyMessageDelayed(1, 5000L);
                    ib_play.setVisibility(View.GONE);
                    isPlaying = true;
                    cb_menu_play.setChecked(true);
                } else {
                    isPlaying = false;
                    cb_menu_play.setChecked(false);
                    ib_play.setVisibility(View.GONE);
                    tv_videoStatus.setText(getString(R.string.cam_off));
                    tv_videoStatus.setVisibility(View.VISIBLE);
                    tv_loadText.setVisibility(View.GONE);
                    iv_loading.setVisibility(View.GONE);
                    iv_loading.clearAnimation();
                }
            } else {
                isPlaying = false;
                cb_menu_play.setChecked(false);
                ib_play.setVisibility(View.GONE);
                tv_videoStatus.setText(getString(R.string.camera_offline));
                tv_videoStatus.setVisibility(View.VISIBLE);
                tv_loadText.setVisibility(View.GONE);
                iv_loading.setVisibility(View.GONE);
                iv_loading.clearAnimation();
            }
        } else {
            doplay();
            mHandler.sendEmptyMessageDelayed(1, 5000L);
            ib_play.setVisibility(View.GONE);
            isPlaying = true;
            cb_menu_play.setChecked(true);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // The player's times are zeroed so the progress readout starts from 0 on the next play.
        // Messages 1 and 3 are removed, so the menu timer and the progress loop stop.
        PlayVideoUtil.getInstance().stopPlay();

        tv_loadText.setVisibility(View.GONE);
        iv_loading.setVisibility(View.GONE);
        iv_loading.clearAnimation();
        tv_videoStatus.setVisibility(View.GONE);

        mHandler.removeMessages(1);
        mHandler.removeMessages(3);
        ib_play.setVisibility(View.VISIBLE);
        PlayVideoUtil.getInstance().fileTime = 0;
        PlayVideoUtil.getInstance().playTime = 0;
        isPlaying = false;
        cb_menu_play.setChecked(false);
    }

    /**
     * 手动截屏
     */
    public void cutPicture() {
        // Works only while playing. The file goes into the image folder as .bmp, named by
        // ToolUtils.getImageName.
        if (isPlaying) {
            String folder = ToolUtils.getSDPath(PlayVideoActivity.this)
                    + ToolUtils.getUserParh(PlayVideoActivity.this, false);
            String fileName = ToolUtils.getImageName();
            screenshotPath = folder + "/" + fileName + ".bmp";
            SnapshotRequest sr = new SnapshotRequest();
            sr.setFullFileName(screenshotPath);
            sr.setPlayType(playtype);
            // screenshotPath is a field shared with getLastFrame, so this callback reads whichever
            // path was set last.
            PersonManager.getPersonManager().doSnapshot(sr, new PDialogListener() {
                @Override
                public void onPostExecute(int result) {
                    if (result == 0) {
                        iv_thumbnail.setVisibility(View.VISIBLE);
                        // The thumbnail is scaled to the video area and flashed with the zoom
                        // animation. The broadcast asks the media scanner to index the new file.
                        iv_thumbnail.setImageBitmap(ToolUtils.getImageThumbnail(screenshotPath,
                                surfaceParent.getWidth(), surfaceParent.getHeight()));
                        Animation animation = AnimationUtils.loadAnimation(PlayVideoActivity.this, R.anim.zoom_enter);
                        iv_thumbnail.startAnimation(animation);
                        mHandler.sendEmptyMessageDelayed(4, 300);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + screenshotPath)));
                    } else {
                        ToolUtils.showTip(PlayVideoActivity.this, R.string.snapshot_fail);
                    }
                }
            });

        }

    }

    /**
     * 开始录像
     */
    public void startRecordVideo() {
        // The file name is a millisecond timestamp followed by the camera name, in the video
        // folder. Any existing file with that path is deleted first.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
        String videoName = time + ipcName;
        videoFilePath = ToolUtils.getSDPath(PlayVideoActivity.this)
                + ToolUtils.getUserParh(PlayVideoActivity.this, true) + "/" + videoName + ".mp4";
        File videoFile = new File(videoFilePath);
        if (videoFile != null) {
            ToolUtils.deleteFile(videoFile);
        }
        StartRecordRequest srr = new StartRecordRequest();
        srr.setFullFileName(videoFilePath);
        srr.setPlayType(playtype);
        PersonManager.getPersonManager().doStartRecord(srr, new PDialogListener() {
            @Override
            public void onPostExecute(int result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // isRecording is set only after the request returns 0. The timer then starts
                    // from this moment, and message 6 updates it each second.
                    recordStartTime = System.currentTimeMillis();
                    tv_record_time.setText(ToolUtils.formatTime(0));
                    isRecording = true;
                    cb_record_video_portrait.setChecked(isRecording);
                    cb_menu_record_video.setChecked(isRecording);
                    tv_record_time.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(6);
                } else {
                    ToolUtils.showTip(PlayVideoActivity.this, R.string.start_record_failed);
                }
            }
        });
    }

    /**
     * 停止录像
     */
    public void stopRecordVideo() {
        // The stop request reuses the start request type and carries the same path and play type
        // as the recording being stopped.
        StartRecordRequest srr = new StartRecordRequest();
        srr.setFullFileName(videoFilePath);
        srr.setPlayType(playtype);
        PersonManager.getPersonManager().doStopRecord(srr, new PDialogListener() {
            @Override
            public void onPostExecute(int result) {
                // On success, the finished file is handed to the media scanner. On failure, the
                // local state is reset anyway, so the UI does not stay in recording mode.
                if (result == 0) {
                    isRecording = false;
                    cb_record_video_portrait.setChecked(isRecording);
                    cb_menu_record_video.setChecked(isRecording);
                    mHandler.removeMessages(6);
                    tv_record_time.setVisibility(View.GONE);
                    tv_record_time.setText(ToolUtils.formatTime(0L));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + videoFilePath)));
                } else {
                    resetRecordVideo();
                    ToolUtils.showTip(PlayVideoActivity.this, R.string.record_error);
                }
            }
        });
    }

    /***
     * 开始实时流
     */
    private void startRealStream(int loginHandle, String ipcNodeid, int chanleId) {
        // Without a network, it shows the error, stops the progress loop and marks playback as
        // stopped.
        if (ToolUtils.isNetworkAvailable(PlayVideoActivity.this)) {
            InitStreamParams initStreamParams = new InitStreamParams();
            // The stream receives the surface and the status and loading views, and the callback
            // below hides those views once a result arrives.
            initStreamParams.setActivity(PlayVideoActivity.this);
            initStreamParams.setSurface(surfaceView);
            initStreamParams.setImageControl(imageControl);
            initStreamParams.setTextview(tv_videoStatus);
            initStreamParams.setLoadng(iv_loading);
            initStreamParams.setLoadText(tv_loadText);
            initStreamParams.setNid(ipcNodeid);
            initStreamParams.setCid(chanleId);
            initStreamParams.setType(0);
            initStreamParams.setWhatStream(3);
            initStreamParams.setUserid("");
            initStreamParams.setStarttime("");
            initStreamParams.setEndtime("");
            initStreamParams.setLoginHandle(loginHandle);
            PlayVideoUtil.getInstance().init(initStreamParams, new CallBackInterface() {
                @Override
                public void callBack(int result) {
                    // Every result re-enables the play box that doplay disabled. -7 blacks out the
                    // video with an error key. 0 is handled as a failed request and asks the user
                    // to retry. Any other value counts as started: the indicators hide, the
                    // traffic baseline is taken and the one-second loop restarts.
                    cb_menu_play.setEnabled(true);
                    if (result == -7) {
                        ToolUtils.showBlackBG(tv_videoStatus, surfaceView, "es_not_exist");
                    } else if (result == 0) {
                        mHandler.removeMessages(3);
                        tv_videoStatus.setText(getString(R.string.Re_request));
                        tv_videoStatus.setVisibility(View.VISIBLE);
                        cb_menu_play.setChecked(false);
                        tv_loadText.setVisibility(View.GONE);
                        iv_loading.setVisibility(View.GONE);
                        iv_loading.clearAnimation();
                        isPlaying = false;
                    } else {
                        tv_videoStatus.setVisibility(View.GONE);
                        tv_loadText.setVisibility(View.GONE);
                        iv_loading.setVisibility(View.GONE);
                        iv_loading.clearAnimation();
                        currentSpeed = ToolUtils.getTotalBytes(BaseActivity.getActivity());
                        mHandler.removeMessages(3);
                        mHandler.sendEmptyMessageDelayed(3, 1000L);
                    }
                }
            }, 0);
        } else {
            mHandler.removeMessages(3);
            isPlaying = false;
            tv_videoStatus.setText(getString(R.string.family_networkconnent));
            tv_videoStatus.setVisibility(View.VISIBLE);
            cb_menu_play.setChecked(false);
            tv_loadText.setVisibility(View.GONE);
            iv_loading.setVisibility(View.GONE);
            iv_loading.clearAnimation();
        }
    }

    /**
     * 云回放,ui界面回调接口
     * 通知云回放页面
     */
    public interface OnPlaybackListeners {
        /**
         * Called on the main thread by message 10 whenever doplay runs with playtype 1 or 2.
         */
        void onPlayback();
    }

    public OnPlaybackListeners getPlaybackCallback() {
        return playbackCallback;
    }

    public void setPlaybackCallback(OnPlaybackListeners playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    protected void doplay() {
        // The play box stays disabled until a stream result re-enables it. For types 1 and 2,
        // starting is left to the playback listener.
        cb_menu_play.setEnabled(false);
        switch (playtype) {
            case 1:// 拍照回放
            case 2:// 录像回放
                mHandler.sendEmptyMessageDelayed(10, 10L);// 交给回放回调执行播放
                break;
            case 0:// 监控
            default:// 监控
                // Message 3 is removed before message 2 is scheduled, because message 2 starts a
                // new progress loop; this keeps only one loop running.
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessageDelayed(2, 100L);// 开始显示实时视频
                break;
        }
    }

    /** 获取最后一帧截图 */
    public void getLastFrame() {
        // Runs only when both the player and this screen report playing. The file is named by the
        // camera id, so each call overwrites the previous thumbnail. The path is stored in ci
        // whatever the result code.
        if (PlayVideoUtil.isPlaying && isPlaying) {
            String folder = ToolUtils.getSDPath(PlayVideoActivity.this) + ToolUtils.getUserParh(PlayVideoActivity.this, false);
            String fileName = String.valueOf(ipcId);
            screenshotPath = folder + "/" + fileName + ".bmp";
            SnapshotRequest sr = new SnapshotRequest();
            sr.setFullFileName(screenshotPath);
            sr.setPlayType(playtype);
            PersonManager.getPersonManager().doSnapshot(sr, new PDialogListener() {
                @Override
                public void onPostExecute(int result) {
                    super.onPostExecute(result);
                    ci.setThumbnailPath(screenshotPath);
                }
            });
        }
    }

    /**
     * 转动摄像机前后左右PTZ
     */
    View.OnTouchListener ptzListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A new request is built for each event with the camera's id and channel, and each
            // button id maps to its own command code.
            PTZControlRequest req = new PTZControlRequest();
            req.setNodeId(ci.getId());
            req.setChnId(ci.getCid());
            switch (v.getId()) {
                case R.id.btn_ptz_left:
                    req.setCmd(23);
                    break;
                case R.id.btn_ptz_right:
                    req.setCmd(24);
                    break;
                case R.id.btn_ptz_top:
                    req.setCmd(21);
                    break;
                case R.id.btn_ptz_bottom:
                    req.setCmd(22);
                    break;
                default:
                    req.setCmd(30);// 不会执行到这个分支
                    break;
            }
            switch (event.getAction()) {
                // A press starts continuous movement and a release stops it, with no result
                // listener. Returning false leaves the event to the button's own handling.
                case MotionEvent.ACTION_DOWN:
                    countTime = System.currentTimeMillis();
                    PersonManager.getPersonManager().doStartPTZControl(req, null);
                    break;
                case MotionEvent.ACTION_UP:

                    PersonManager.getPersonManager().doStopPTZControl(req, null);
                    break;
            }
            return false;
        }
    };
    /**
     * Time of the last PTZ press or of the last toast from message 7.
     */
    long countTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape does not leave: it forces portrait, and 3 s later message 5 returns
        // orientation to the sensor. In portrait, back closes the talk panel if it is open;
        // otherwise it stops the loop and any recording, snapshots and finishes. Repeated key
        // events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            int orientation = getResources().getConfiguration().orientation; // 获取屏幕方向
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mHandler.sendEmptyMessageDelayed(5, 3000L);
                return true;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (rl_press_talk_portrait.getVisibility() == View.VISIBLE) {
                    rl_press_talk_portrait.setVisibility(View.GONE);
                } else {
                    mHandler.removeMessages(3);
                    if (isRecording) {
                        stopRecordVideo();
                    }
                    getLastFrame();
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
