/*
 * Plays a video from a URL passed in the launching intent on a SurfaceView, with a pause/play
 * button, a seek bar with elapsed and total time, a share dialog and a full-screen layout in
 * landscape. Playback begins when the surface is created: playVideo builds a new MediaPlayer and
 * prepares it asynchronously, and onPrepared applies any saved position, starts playback and
 * launches a thread that moves the seek bar every half second. playPosition carries the resume
 * point from pausing (onPause, the button or the share dialog) to resuming (onResume, the button
 * or closing the dialog), with -1 meaning none. completed, set by onCompletion, makes the button
 * rebuild the player from the start instead of resuming.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.album.ShareDialogCallback;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.tg.yj.personal.utils.LogUtil;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 在线url视频播放
 *
 */

public class PlayURLVideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener {

    // 定义一个SurfaceView，用于视频播放
    private SurfaceView surfaceView;

    /**
     * Toggles pause and resume; shows the playing icon while playing and the stopped icon once
     * paused or finished.
     */
    private ImageView pauseButton;

    private ImageView collectButton;

    private ImageView cancelButton;

    /**
     * Hidden at start and shown only in landscape by onConfigurationChanged; both close buttons
     * finish the activity.
     */
    private ImageView cancelLandscapeButton;

    /**
     * Its max is set to the duration in milliseconds once prepared, so its progress values are
     * playback positions in ms.
     */
    SeekBar seekBar;

    private TextView timeText;

    private ProgressBar progressBar;

    /**
     * Shown when the data source can't be set or the player reports an error, and hidden again
     * each time playVideo starts.
     */
    private TextView offlineText;

    /**
     * Resized in onConfigurationChanged: it fills its parent in landscape and is screen width by
     * width*9/16 in portrait.
     */
    private RelativeLayout playLayout;

    // 定义一个SurfaceHolder,该类可控制Surface的绘制
    private SurfaceHolder surfaceHolder;

    // 定义一个MediaPlayer对象
    MediaPlayer mediaPlayer;

    /**
     * Public so subclasses can hide it after onCreate.
     */
    public ImageView share;

    /**
     * Set by onCompletion and cleared by playVideo; while true, the pause button releases the
     * player and restarts from the beginning.
     */
    private boolean completed;
    /**
     * Captured once in onCreate in the launch orientation and used for the portrait 16:9 height.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Intent key for the video URL; deviceId is read only when this extra is present.
     */
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    public String strUrl;

    // total time for displaying
    private String showTime;

    // total time
    private long durationMs;

    /**
     * -1 when the launching intent has no deviceId extra.
     */
    long deviceId;

    String imagePath;
    /**
     * Passed to ShareDialogCallback; stays 0 unless the intent supplies a value of 0 or more.
     */
    int fileId;

    ShareDialog shareDialog;

    /**
     * Set in onPrepared and onResume, cleared by onPause, onCompletion, surfaceDestroyed and
     * onDestroy; the progress thread checks isPlaying() instead of this flag.
     */
    boolean playing = false;
    /**
     * Saved resume point in milliseconds, -1 when none. surfaceCreated uses it to choose between
     * creating a new player (-1) and reattaching the display to the existing one.
     */
    int playPosition = -1;
    /**
     * Becomes true once onPrepared has run.
     */
    boolean prepared = false;

    /**
     * Copies the URL, device id, image path and file id from the launching intent, leaving each
     * field at its default when its extra is missing; a fileId of -1 or below is ignored.
     */
    private void loadIntentExtras() {
        if (getIntent() != null && getIntent().getStringExtra(EXTRA_VIDEO_PATH) != null) {
            strUrl = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
            deviceId = getIntent().getLongExtra("deviceId", -1);
        }
        if (getIntent().getStringExtra("imagePath") != null) {
            imagePath = getIntent().getStringExtra("imagePath");
        }
        if (getIntent().getIntExtra("fileId", -1) > -1) {
            fileId = getIntent().getIntExtra("fileId", -1);
        }

        LogUtil.e("strUrl = " + strUrl + " deviceId :" + deviceId + "imagePath : "
                + imagePath + " , fileId :" + fileId);
    }

    /**
     * Full-sensor orientation lets the screen rotate either way. Screen size is read before
     * initViews, and extras are loaded before the surface callback is registered, so strUrl is
     * already set when surfaceCreated calls playVideo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_palyeventremindervideo);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);



        // Screen size in pixels in the starting orientation; a width of 1080 gives a portrait
        // player height of 1080*9/16 = 607.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        loadIntentExtras();
        initViews();
    }

    /**
     * Binds the views, routes every button click to onClick, and registers the surface callback
     * that starts playback once the drawing surface exists.
     */
    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.paly_surfaceView);
        pauseButton = (ImageView) findViewById(R.id.paly_pause);
        collectButton = (ImageView) findViewById(R.id.paly_collect);
        share = (ImageView) findViewById(R.id.paly_share);
        cancelButton = (ImageView) findViewById(R.id.paly_cancle);
        cancelLandscapeButton = (ImageView) findViewById(R.id.paly_cancle_landscape);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        timeText = (TextView) findViewById(R.id.paly_time);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        offlineText = (TextView) findViewById(R.id.tv_not_online);
        playLayout = (RelativeLayout) findViewById(R.id.rl_play_video);

        // The landscape close button stays hidden until a landscape configuration change.
        cancelLandscapeButton.setVisibility(View.GONE);

        pauseButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        share.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelLandscapeButton.setOnClickListener(this);

        // 获得SurfaceView的SurfaceHolder
        surfaceHolder = surfaceView.getHolder();
        // 设置该SurfaceView自己不管理的缓冲区
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // 为surfaceHolder添加一个回调监听器
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            // On first creation (playPosition -1) this builds and prepares the player; with a
            // saved position, as after onPause, the existing player only gets the new surface. A
            // NullPointerException repeats the attempt, at most twice in all, and the break ends
            // the loop after a success.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 当SurfaceView中的Surface被创建的时候被调用
                int resumeCountMax = 2;
                for(int i = 0; i< resumeCountMax; i++){
                    try {
                        if(playPosition < 0) playVideo();
                        else if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
                        break;
                    } catch (NullPointerException e) {
                        // 重试一次
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // 当SurfaceView中的Surface发生改变时调用:主要是尺寸发生改变
            }

            // Marks playback as stopped but keeps the player, so a later surfaceCreated can
            // reattach its display.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    LogUtil.e("surfaceDestroyed----------");
                        playing = false;
                }
            }
        });
    }

    /**
     * Assigns a new instance to mediaPlayer, so any old player must be released by the caller
     * first, as the completed branch of onClick does. It resets the UI to loading (spinner, pause
     * icon, progress 0), makes this activity the completion, prepared, buffering and error
     * listener, and starts asynchronous preparation, so playback begins in onPrepared.
     */
    final void playVideo() {
        LogUtil.e("playVideo-----");
        progressBar.setVisibility(View.VISIBLE);
        pauseButton.setImageResource(R.drawable.playvideo_pause2);
        offlineText.setVisibility(View.GONE);
        seekBar.setProgress(0);
        // Cleared so the pause button resumes this run instead of restarting it.
        completed = false;
        // 实例化MediaPlayer对象
        mediaPlayer = new MediaPlayer();
        // 在MediaPlayer取得播放资源与stop()之后要准备PlayBack的状态前一定要使用reset()函数
        mediaPlayer.reset();

        // 设置音频流类型
        mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
        // 准备播放完事件监听
        mediaPlayer.setOnCompletionListener(this);
        // 准备事件监听
        mediaPlayer.setOnPreparedListener(PlayURLVideoActivity.this);
        // 缓冲更新事件监听
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        // If setDataSource throws, prepareAsync is skipped, so onPrepared never runs; the offline
        // text replaces the spinner.
        try {
            mediaPlayer.setDataSource(strUrl);
            // 通过异步的方式装载媒体资源
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();

            offlineText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Attached in onPrepared, so showTime is already set when it formats the label.
     */
    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Fires both for user drags and for setProgress calls from the progress thread and
         * onCompletion. Only user changes seek and store the position; every change rewrites the
         * elapsed/total label.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress >= 0) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    playPosition = progress;
                }
                timeText.setText(getShowTime(progress) + "/" + showTime);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    // 播放时定期刷新进度条
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a background thread and exits as soon as the player stops playing, so every
            // start() needs a new thread to resume updates, and each start() launches one.
            while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    // Sleeps before each read, so updates begin half a second after a start.
                    Thread.sleep(500);

                    long currentMs = mediaPlayer.getCurrentPosition();
                    // Converts the long position to an int for SeekBar, whose max is the duration
                    // set in onPrepared.
                    int value = Integer.parseInt(String.valueOf(currentMs));
                    if (value <= durationMs) {
                        seekBar.setProgress(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Formats a millisecond count as a time of day in the default Calendar. The hh:mm:ss pattern
     * is used only above 60 whole minutes: 3,700,000 ms is 61 minutes and gets it, while 3,600,000
     * ms is exactly 60 and uses mm:ss.
     */
    @SuppressLint("SimpleDateFormat")
    public String getShowTime(long currentMs) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMs);
        SimpleDateFormat dateformat = currentMs/(1000*60) > 60 ? new SimpleDateFormat("hh:mm:ss"): new SimpleDateFormat("mm:ss");
        return dateformat.format(calendar.getTime());
    }

    /*
     * 通过onPrepared播放
     */
    @Override
    public void onPrepared(MediaPlayer arg0) {
        progressBar.setVisibility(View.GONE);
        LogUtil.e("onPrepared----------");
        // Guards against a player already released and set to null.
        if(mediaPlayer==null){
            LogUtil.e("onPrepared-----mediaPlayer null-----");
            return;
        }
        pauseButton.setImageResource(R.drawable.playvideo_pause2);
        if(playPosition >= 0){
            mediaPlayer.seekTo(playPosition);
            playPosition = -1;
        }
        playing = true;
        seekBar.setMax(mediaPlayer.getDuration());
        durationMs = mediaPlayer.getDuration();
        showTime = getShowTime(durationMs);
        timeText.setText("00:00:00" + "/" + showTime);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());

        prepared = true;
        mediaPlayer.start();
        // 指定需要将影片画面显示到怎样的SurfaceView上
        mediaPlayer.setDisplay(surfaceHolder);
        new Thread(progressRunnable).start();
        // 播放时保持屏幕常亮
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceHolder.setKeepScreenOn(true);

    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
    }

    /**
     * Saves the position and pauses only if playing, so a player already paused by the button or
     * dialog keeps the position saved then. The non-negative playPosition makes the next
     * surfaceCreated reattach instead of building a new player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("play onPause ");

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                playing = false;
                pauseButton.setImageResource(R.drawable.palyvideo_stop1);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * With a saved position, resumes the existing player from it with a new progress thread, or
     * calls playVideo if the player was released; playPosition is not reset here. With no saved
     * position, as on first start, playback is left to surfaceCreated.
     */
    @Override
    protected void onResume() {
        LogUtil.e("play onResume------playPosition : " + playPosition);
        pauseButton.setImageResource(R.drawable.playvideo_pause2);

        super.onResume();
        if (playPosition >= 0) {
            if (mediaPlayer != null) {
                LogUtil.e("play onResume----bou null : " + playPosition);
                playing = true;
                mediaPlayer.seekTo(playPosition);
                mediaPlayer.start();
                new Thread(progressRunnable).start();
                pauseButton.setImageResource(R.drawable.playvideo_pause2);
            } else {
                LogUtil.e("play onResume------playvideo : " + playPosition);
                playVideo();
                pauseButton.setImageResource(R.drawable.playvideo_pause2);
            }
        }
    }

    /**
     * Records the current position in the field rather than in outState, so only this instance can
     * resume from it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mediaPlayer != null) {
            playPosition = mediaPlayer.getCurrentPosition();
        }
    }

    /**
     * Stops a playing player, releases it and sets the field to null so later callbacks see no
     * player, and resets playPosition to -1. An IllegalStateException from isPlaying or stop is
     * printed and skips the release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy--------");
        try {
            if (mediaPlayer != null) {
                playing = false;
                LogUtil.e("onDestroy---not null-----");
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    LogUtil.e("onDestroy----isplaying----");
                }
                playPosition = -1;
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Forwards every activity result to UMShareAPI as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The pause button has three cases. While playing, it saves the position and pauses. After
     * completion, it releases the player and starts again from position 0. Otherwise, with a saved
     * position, it seeks there, resumes and launches a progress thread, leaving playPosition set.
     * During preparation, with no saved position, the click does nothing.
     */
    @Override
    public void onClick(View v) {
        // 点击事件
        switch (v.getId()) {
            case R.id.paly_pause: {
                if (mediaPlayer.isPlaying()) {
                    playPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    pauseButton.setImageResource(R.drawable.palyvideo_stop1);
                } else if (completed) {
                    try {
                        if (mediaPlayer != null) {
                            LogUtil.e("play paly_pause 22");
                            playing = false;
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // Reset so onPrepared starts the new player from the beginning.
                    playPosition = -1;
                    playVideo();
                } else if (playPosition >= 0) {
                    mediaPlayer.seekTo(playPosition);
                    mediaPlayer.start();
                    new Thread(progressRunnable).start();
                    pauseButton.setImageResource(R.drawable.playvideo_pause2);
                }

                break;
            }
            case R.id.paly_share:
                showShareDialog();
                break;
            case R.id.paly_cancle:
            // Both close buttons end the activity, and onDestroy then releases the player.
            case R.id.paly_cancle_landscape: {
                finish();
                break;
            }
        }

    }

    /**
     * Pauses playback and saves the position while the dialog is open, then shows it with the
     * third of its four options hidden.
     */
    private void showShareDialog() {

        if (mediaPlayer.isPlaying()) {
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            pauseButton.setImageResource(R.drawable.palyvideo_stop1);
        }

        shareDialog = new ShareDialog(this);
        shareDialog.show();
        shareDialog.setVisibale(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        shareDialog.setCallBack(new ShareDialogCallback(this, strUrl, shareDialog, fileId));
        // On type 3, marked close in the code, a saved position is resumed and cleared and a
        // progress thread is launched; other types do nothing in this callback.
        shareDialog.setCallBack(new ShareDialog.shareDialogCallBack() {

            @Override
            public void onShareTypeClick(int type) {

                switch (type) {
                    case 3://close
                        if (playPosition >= 0) {
                            mediaPlayer.seekTo(playPosition);
                            playPosition = -1;
                            mediaPlayer.start();
                            new Thread(progressRunnable).start();
                            pauseButton.setImageResource(R.drawable.playvideo_pause2);
                        }
                        break;
                }

            }
        });

    }

    /**
     * Pins the seek bar at the full duration and marks the run completed, so the next pause-button
     * click rebuilds the player from the start.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        seekBar.setProgress(Integer.parseInt(String.valueOf(durationMs)));
        playing = false;
        pauseButton.setImageResource(R.drawable.palyvideo_stop1);
    }

    /**
     * Shows the offline text and hides the spinner. For unknown or server-died errors the player
     * is reset to its idle state. Returning false makes MediaPlayer also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e("onError----------");
        offlineText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        switch (what) {
            // 未知错误
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:

                if (mediaPlayer != null) mediaPlayer.reset();
                break;
            // 服务器死掉
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:

                if (mediaPlayer != null) mediaPlayer.reset();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * In landscape it shows the extra close button, enters full screen and lets the player fill
     * its parent. In portrait it hides the button, leaves full screen and sizes the player to the
     * launch-time width with a 16:9 height, e.g. 720 px wide gives 720*9/16 = 405 px.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            cancelLandscapeButton.setVisibility(View.VISIBLE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            playLayout.setLayoutParams(layoutParams);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            cancelLandscapeButton.setVisibility(View.GONE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * 9 / 16;
            playLayout.setLayoutParams(layoutParams);

        }

    }
}
