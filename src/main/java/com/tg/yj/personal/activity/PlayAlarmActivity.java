/*
 * Plays back the recorded clip around one alarm for one camera channel. It reads the alarm from
 * the launching intent and widens the window to start 15 seconds before the alarm time and end 45
 * seconds after the alarm duration. It then requests that time range as a stream drawn on a
 * surface view. The play button moves playStatus between stopped, requesting, playing and paused.
 * startPlay builds parameters with getPlayParams, and the stream callback reports to
 * startPlayResult, which on success starts a one-second handler tick that advances the seek bar.
 * Pausing stops the stream and turns the current position into a wall-clock time, so the next
 * startPlay requests from that point.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.EventReminderInfo;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.request.SeekVodRequest;
import com.tg.yj.personal.entity.StreamParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：播放报警视频
 */
public class PlayAlarmActivity extends Activity implements View.OnClickListener
{
    /**
     * Message code for the one-second tick posted after a stream opens; while playing, the handler
     * below advances the playback progress and posts the next tick.
     */
    public static final int EVENT_TIMMER = 0;

    /**
     * Intent extra key. loadAlarmInfo reads a Serializable EventReminderInfo under this key and
     * dereferences it with no null check, so the launching intent must supply it.
     */
    public static final String EXTRA_ALARM_INFO = "EXTRA_ALARM_INFO";
    /**
     * 初始时，点击播放键，先让界面显示Loading,然后让其进入播放流程获取各项参数,并开始播放,状态为requesting.
     */
    public static final int PLAYSTATUS_REQUESTING = 0;

    /**
     * 正在播放状态，点击播放键，状态为pause。
     */
    public static final int PLAYSTATUS_PLAYING = 1;

    /**
     * 暂停状态，点击播放键，继续播放。
     */
    public static final int PLAYSTATUS_PAUSE = 2;

    /**
     * 停止状态，点击播放键，开始拉流播放。
     */
    public static final int PLAYSTATUS_STOP = -1;

    StreamParams streamParams;
    private ImageView loadingView;
    protected int cid;
    private TextView loadingText;
    private RelativeLayout surfaceContainer;
    private SurfaceView surfaceView;
    private View fragmentView;
    private ImageView cancelButton;
    private ImageView cancelLandscapeButton;
    private ImageView playButton;
    TextView timeText;
    SeekBar seekBar;
    /**
     * Window start in yyyy-MM-dd HH:mm:ss form, already shifted 15 seconds earlier than the alarm
     * time.
     */
    private String startTime;
    /**
     * Resume position written by pausePlay and sent as the start time when playback resumes from
     * the paused state.
     */
    private String pauseTime;
    protected long nid;
    private String endTime;
    /**
     * Clip length in milliseconds, also used as the seek bar maximum. For example, an alarm
     * duration of 10 gives 15 + 10 + 45 = 70 s, which is 70000 ms.
     */
    long duration;
    private int screenWidth;

    /**
     * Offsets in seconds from the alarm time: the start moves 15 s earlier, and the end moves 45 s
     * plus the alarm duration later.
     */
    public final int offsetStartTime = -15;
    public final int offsetEndTime = 45;

    int playStatus = PLAYSTATUS_STOP;

    /**
     * Playback position in milliseconds from startTime, on the same scale as the seek bar
     * progress.
     */
    long seekProgress = 0;

    /**
     * Same pattern as shiftTime uses, so the strings shiftTime produces parse back here.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * 向前或向后偏移时间<br>
     * 文件播放开始时间为开始时间前15s，时长为持续时间+45s
     */
    private String shiftTime(String time, int shiftSecond)
    {
        // Stays empty if parsing fails. loadAlarmInfo then cannot parse it either, and duration
        // keeps its default of 0.
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try
        {
            Date date = format.parse(time);
            // Works in whole seconds. For example, 10:00:00 shifted by -15 becomes 09:59:45.
            long newTime = date.getTime() / 1000 + shiftSecond;
            date.setTime(newTime * 1000);
            result = format.format(date);
        }
        catch (ParseException e)
        {
            LogUtil.e(e.getMessage());
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Resizes the video area and toggles fullscreen for the new orientation instead of relying
        // on layout resources.
        orientationChange(newConfig.orientation);

    }

    private void loadAlarmInfo()
    {
        EventReminderInfo eventInfo = (EventReminderInfo) getIntent().getSerializableExtra(EXTRA_ALARM_INFO);

        nid = eventInfo.getIpcid();
        cid = eventInfo.getCid();

        // 向前偏移15s
        startTime = shiftTime(eventInfo.getAlarmTime(), offsetStartTime);

        // Ends 45 s plus the alarm duration after the alarm time. For example, a duration of "10"
        // ends 55 s after the alarm. A non-numeric duration makes parseInt throw.
        endTime = shiftTime(eventInfo.getAlarmTime(), offsetEndTime + Integer.parseInt(eventInfo.getAlarmDuration()));

        LogUtil.d("startTime = " + startTime + ", endTime = " + endTime);

        try
        {
            Date startDate = timeFormat.parse(startTime);
            Date endDate = timeFormat.parse(endTime);
            // For a window of -15 s to +55 s, this gives 70000 ms.
            duration = endDate.getTime() - startDate.getTime();
            LogUtil.d("duration = " + duration);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Requires bindViews to have run first, because the seek bar is assigned there.
        seekBar.setMax((int)duration);

    }

    private void bindViews()
    {
        surfaceContainer = (RelativeLayout) findViewById(R.id.ll_replace_surface);

        cancelButton = (ImageView) findViewById(R.id.paly_cancle);
        cancelButton.setOnClickListener(this);

        cancelLandscapeButton = (ImageView) findViewById(R.id.paly_cancle_landscape);
        // Hidden until orientationChange reports landscape.
        cancelLandscapeButton.setVisibility(View.GONE);
        cancelLandscapeButton.setOnClickListener(this);

        playButton = (ImageView) findViewById(R.id.iv_paly_button);
        playButton.setOnClickListener(this);

        timeText = (TextView) findViewById(R.id.paly_time);

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarHandler());

        // The loading indicator, loading text and video surface are looked up inside the
        // fragment_play_alarm view rather than the activity root.
        fragmentView = findViewById(R.id.fragment_play_alarm);
        loadingView = (ImageView) fragmentView.findViewById(R.id.iv_player_loading);
        loadingText = (TextView) fragmentView.findViewById(R.id.tv_player_loadText);
        surfaceView = (SurfaceView) fragmentView.findViewById(R.id.vgs_player_surface);

    }

    /**
     * 停止动画，播放按钮变为播放图标，关闭超时回调,关闭文件播放
     */
    private void resetPlayerViews()
    {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.playvideo_play2);
        // Drops any pending tick so the seek bar stops advancing, then stops the stream held by
        // the shared PlayVideoUtil instance.
        handler.removeMessages(EVENT_TIMMER);
        PlayVideoUtil.getInstance().stopPlay();
    }

    public StreamParams getPlayParams()
    {
        StreamParams streamParams = new StreamParams();
        streamParams.setNid(nid);
        streamParams.setCid(cid);

        // Must be read before startPlay overwrites playStatus. When paused, playback resumes at
        // pauseTime; otherwise the progress resets to zero and playback starts from startTime.
        if (playStatus == PLAYSTATUS_PAUSE)
        {
            streamParams.setStarttime(pauseTime);
            LogUtil.d("pauseTime --" + pauseTime);

        }
        else
        {
            seekProgress = 0;
            seekBar.setProgress(0);
            streamParams.setStarttime(startTime);
            LogUtil.d("startTime --" + startTime);
        }
        streamParams.setEndtime(endTime);
        streamParams.setPlayType(1);
        streamParams.setRecordType(3);
        // Status 0 means request the stream, and 1 means no network. startPlay switches on this
        // value.
        if (ToolUtils.isNetworkAvailable(this))
        {
            streamParams.setStatus(0);
        }
        else
        {
            streamParams.setStatus(1);
        }

        return streamParams;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.paly_cancle:
        case R.id.paly_cancle_landscape:
            this.finish();
            break;
        case R.id.iv_paly_button:
            LogUtil.e("click_play-----" + playStatus);
            // Clicks while the status is requesting fall through every branch, so a second tap
            // during loading sends no duplicate request.
            if (playStatus == PLAYSTATUS_STOP)
            {
                // 开始播放
                startPlay();
            }
            else if (playStatus == PLAYSTATUS_PLAYING)
            {
                // 暂停播放
                pausePlay();
            }
            else if (playStatus == PLAYSTATUS_PAUSE)
            {
                startPlay();
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_alarm_activity);
        // Keeps the display awake while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Captured in portrait at creation and used by orientationChange to give the video a 16:9
        // height.
        screenWidth = dm.widthPixels;// 画面宽度
        bindViews();
        loadAlarmInfo();
        // Playback begins as soon as the screen opens, with no tap needed.
        startPlay();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes queued ticks so the handler does not post again after the activity is gone.
        handler.removeMessages(EVENT_TIMMER);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // In landscape, Back rotates the screen to portrait instead of leaving. In portrait, Back
        // stops the tick and finishes. Any other key, or any orientation that was not handled,
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            int screenOritentation = getResources().getConfiguration().orientation;
            if (screenOritentation == Configuration.ORIENTATION_LANDSCAPE)
            {
                // 按返回键时要求屏幕恢复为竖向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handled = true;
            }
            else if (screenOritentation == Configuration.ORIENTATION_PORTRAIT)
            {
                // 竖向时按返回键退出当前窗口
                handler.removeMessages(EVENT_TIMMER);
                finish();
                handled = true;
            }
        }

        if (!handled)
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the foreground stops the stream and sets the status to stopped. onResume does
        // not restart playback, so the next tap restarts from startTime, not from the old
        // position.
        stopPlay();
        surfaceView.destroyDrawingCache();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    public void orientationChange(int orientian)
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (orientian == Configuration.ORIENTATION_LANDSCAPE)
        {
            cancelLandscapeButton.setVisibility(View.VISIBLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
            // -1 is MATCH_PARENT, so the video fills the screen in landscape.
            layoutParams.width = -1;
            layoutParams.height = -1;
            surfaceContainer.setLayoutParams(layoutParams);
        }
        else if (orientian == Configuration.ORIENTATION_PORTRAIT)
        {
            cancelLandscapeButton.setVisibility(View.GONE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
            layoutParams.width = -1;
            // Integer arithmetic. For example, a width of 1080 gives 1080 * 9 / 16 = 607.
            layoutParams.height = screenWidth * 9 / 16;
            surfaceContainer.setLayoutParams(layoutParams);
        }
    }

    public void pausePlay()
    {
        resetPlayerViews();
        // Set after resetPlayerViews so that getPlayParams sees the paused state and uses
        // pauseTime on the next startPlay.
        playStatus = PLAYSTATUS_PAUSE;

        try
        {
            // For example, a startTime of 09:59:45 with seekProgress 30000 gives a pauseTime of
            // 10:00:15.
            Date startD = timeFormat.parse(startTime);
            // seekProgress is milliseconds from the clip start, because the seek bar max is the
            // duration in ms. It is updated when the user seeks and on each playback tick.
            Date pauseD = new Date(startD.getTime() + seekProgress);
            pauseTime = timeFormat.format(pauseD);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

    }

    public void playVideo(StreamParams params)
    {

        // Returns without a result. The outcome arrives later through playCallback.
        PlayVideoUtil.getInstance().requestStream(params, playCallback, surfaceView);

    }

    /**
     * 描述：播放详细返回结果
     */
    PlayVideoUtil.CallBackInterface playCallback = new PlayVideoUtil.CallBackInterface()
    {
        @Override
        public void onOpenSuccess(String connectMode)
        {
            // Only this path sets the playing state and starts the progress tick.
            startPlayResult(true, getString(R.string.request_stream_success));
        }

        @Override
        public void onCallBack(int result, String msg)
        {
            // Every onCallBack is treated as a failure. The result code is ignored, and only msg
            // is shown.
            startPlayResult(false, msg);
        }
    };

    public void showLoading()
    {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.video_loading));
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_loading);
        loadingView.startAnimation(loadingAnimation);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 启动播放，根据播放参数的状态进行相应处理
     */
    public void startPlay()
    {
        // 显示界面Loading,然后让其进入播放流程获取各项参数,并开始发送请求。
        showLoading();
        // getPlayParams runs while playStatus still holds the previous state, which decides
        // between pauseTime and startTime.
        streamParams = getPlayParams();
        playStatus = PLAYSTATUS_REQUESTING;

        // Only status 0 sends a request. Every other value shows a message through startPlayResult
        // and leaves the status stopped.
        switch (streamParams.getStatus())
        {
        case 0:
            playVideo(streamParams);
            break;
        case 1:
            startPlayResult(false, getString(R.string.family_networkconnent));
            break;
        case 2:
            startPlayResult(false, getString(R.string.camera_offline));
            break;
        case 3:
            startPlayResult(false, getString(R.string.cam_off));
            break;
        case 4:
            startPlayResult(false, getString(R.string.tip_select_period));
            break;
        default:
            startPlayResult(false, getString(R.string.re_request));
            break;
        }
    }

    public void startPlayResult(boolean result, String msg)
    {
        // 停止Loading动画
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        if (result)
        {
            // 如果成功
            playStatus = PLAYSTATUS_PLAYING;
            loadingText.setVisibility(View.GONE);
            playButton.setImageResource(R.drawable.playvideo_pause2);
            // The first tick fires one second after the stream opens. handleMessage then
            // reschedules it for as long as playback continues.
            handler.sendEmptyMessageDelayed(EVENT_TIMMER, 1000);

        }
        else
        {
            // 如果失败，提示错误原因
            playStatus = PLAYSTATUS_STOP;
            // The error text stays visible in the loading text view until the next showLoading.
            loadingText.setText(msg);
            LogUtil.e("msg --- " + msg);
            playButton.setImageResource(R.drawable.playvideo_play2);
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    public void stopPlay()
    {
        resetPlayerViews();
        playStatus = PLAYSTATUS_STOP;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case EVENT_TIMMER:
                // The tick chain ends once the status leaves playing, because no further message
                // is posted.
                if (playStatus == PLAYSTATUS_PLAYING)
                {
                    // Clamped at the clip length. For example, 69500 + 1000 becomes 70000, not
                    // 70500.
                    seekProgress = Math.min(seekProgress + 1000, duration);
                    seekBar.setProgress((int) seekProgress);
                    sendEmptyMessageDelayed(EVENT_TIMMER, 1000);
                }
                break;
            default:
                break;
            }
        }
    };

    class SeekBarHandler implements SeekBar.OnSeekBarChangeListener
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            if (playStatus == PLAYSTATUS_PLAYING)
            {
                // Integer percentage of the clip. For example, progress 35000 of 70000 gives 50.
                // The seek time is left empty, so only the percentage conveys the position.
                int percent = seekBar.getProgress() * 100 / seekBar.getMax();
                SeekVodRequest seekRequest = new SeekVodRequest();
                seekRequest.setFilePercent(percent);
                seekRequest.setSeekTime("");
                PersonManager.getPersonManager().doSeekVod(seekRequest);
                // Updates the position so ticks continue from the new point and a later pause
                // computes pauseTime from it. A drag made while not playing leaves seekProgress
                // unchanged.
                seekProgress = seekBar.getProgress();
            }

        }

    }

}
