/*
 * Starts and stops device video streams through PersonManager and the TGClientSDK callbacks, using
 * one shared instance. init, with its own loading view, and requestStream, for callers passing
 * StreamParams and a result interface, both fill the shared fields through initParams. startStream
 * then chooses real-time, recorded or cloud playback from whatStream. yuvCallback receives the
 * stream data: its first call posts the loading stop and onOpenSuccess to the main thread, audio
 * packets go to a lazily created AudioPlayer, and the rest go to the surface's renderer. stopPlay
 * uses the same whatStream to choose its stop call, so it must run before another stream changes
 * that field.
 */
package com.tg.yj.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.InitStreamParams;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.adapter.RealStreamRequest;
import com.tg.yj.personal.entity.StreamParams;
import com.tg.yj.personal.gl2_0.VideoGlSurfaceView;
import com.tg.yj.personal.request.CloudVodFileRequest;
import com.tg.yj.personal.request.StartVodPlayRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

public class PlayVideoUtil {
    /**
     * Created on the first getInstance call under the class lock, so concurrent first callers
     * still get the same instance.
     */
    private static PlayVideoUtil playutil = null;
    private Activity mActivity;
    private VideoGlSurfaceView surfaceView;
    private TextView textView;
    private ImageView loading;
    private TextView loadText;
    private AnimationDrawable animationDrawable;
    /**
     * Receives the raw result code of the PersonManager start call for whichever stream kind was
     * chosen.
     */
    private com.tg.yj.personal.adapter.CallBackInterface callback;
    /** Result receiver of requestStream; null for streams started by init(). */
    private CallBackInterface streamCallback;
    /** Time (ms) of the last decoded frame. */
    public static long lastFrameTime;

    private AudioPlayer audioPlayer;
    /**
     * Static, and set from every yuvCallback call before the data-type check, so audio packets
     * overwrite them too.
     */
    public static int imgWidth;
    public static int imgHeight;
    /**
     * Static. False until the first yuvCallback call, which sets it and fires onOpenSuccess once;
     * showLoading, requestStream and stopPlay clear it.
     */
    public static boolean isPlaying = false;
    /**
     * Read on each audio packet; off means audio packets are dropped.
     */
    public boolean soundSwitcherOn = true;

    private ImageControl imageControl = null;

    private PlayVideoUtil() {
    }

    public static PlayVideoUtil getInstance() {
        synchronized (PlayVideoUtil.class) {
            if (playutil == null) {
                playutil = new PlayVideoUtil();
            }
            return playutil;
        }
    }

    /**
     * Filled by notify from the SDK's file_time and play_file_time keys and from the handle of
     * each notification.
     */
    public int playTime = 0;
    public int fileTime = 0;
    public int playHandle = 0;

    /**
     * 传递参数
     *
     * @param params
     * @param callbackReturn
     */
    private void initParams(InitStreamParams params, com.tg.yj.personal.adapter.CallBackInterface callbackReturn) {
        mActivity = params.getActivity();
        // Any surface other than VideoGlSurfaceView throws ClassCastException here.
        surfaceView = (VideoGlSurfaceView) params.getSurface();
        textView = params.getTextview();
        loading = params.getLoadng();
        loadText = params.getLoadText();
        imageControl = params.getImageControl();

        callback = callbackReturn;
        // Cleared so a stream started by init never reports to a receiver left over from an
        // earlier requestStream.
        streamCallback = null;
    }

    /**
     * 连接视频流入口
     *
     * @param params         播放参数
     * @param callbackReturn 结果回调
     * @param streamtype     0 实时流，1 录像回放，2 云端录像
     */
    public void init(InitStreamParams params, com.tg.yj.personal.adapter.CallBackInterface callbackReturn, int streamtype) {
    	
        initParams(params, callbackReturn);
        // whatStream must be set before startStream, which selects on it, and stays set for
        // stopPlay.
        whatStream = streamtype;
        showLoading();
        startStream(params, 3);
    }

    /**
     * 连接视频流入口 of the newer screens, which show their own loading view.
     *
     * @param params       nid, cid, times, record type; playType 0 实时流，1 录像回放，2 云端录像
     * @param playCallback onOpenSuccess at the first frame, onCallBack when the stream is refused
     * @param surface      a gl2_0.VideoGlSurfaceView
     */
    public void requestStream(StreamParams params, final CallBackInterface playCallback, final SurfaceView surface) {
        // Only the surface and stream identifiers are set; the loading views are not passed in,
        // since these callers show their own.
        InitStreamParams p = new InitStreamParams();
        p.setSurface(surface);
        p.setNid(String.valueOf(params.getNid()));
        p.setCid(params.getCid());
        p.setStarttime(params.getStarttime());
        p.setEndtime(params.getEndtime());
        p.setFileId(params.getFileId());
        p.setLoginHandle(PersonManager.getPersonManager().getLoginHandle());
        initParams(p, new com.tg.yj.personal.adapter.CallBackInterface() {
            @Override
            public void callBack(int result) {
                // A stream handle is positive; 0 and negative codes mean no stream.
                if (result <= 0) {
                    playCallback.onCallBack(result, surface.getContext().getString(R.string.tip_play_fail));
                }
            }
        });
        // Assigned after initParams, which clears this field.
        streamCallback = playCallback;
        whatStream = params.getPlayType();
        // Reset so the first frame of this stream triggers onOpenSuccess again.
        isPlaying = false;
        startStream(p, params.getRecordType());
    }

    private void startStream(InitStreamParams params, int recordType) {
        // A whatStream outside 0 to 2 starts nothing, and neither callback is ever called.
        switch (whatStream) {
            case 0:
            	playRealStream(params);
                break;
            case 1:
            	playVodStream(params, recordType);
                break;
            case 2:
            	playCloudVod(params);
                break;
        }
    }

    private void playCloudVod(InitStreamParams p) {
        CloudVodFileRequest cr = new CloudVodFileRequest();
        // A nid that is not a decimal number throws NumberFormatException before any request is
        // sent.
        cr.setIpcId(Long.parseLong(p.getNid()));
        cr.setFileId(p.getFileId());
        // All three stream kinds register the same three SDK callbacks, so frame and notify
        // handling below is shared.
        cr.setDecCB(decCallback);
        cr.setYuvCB(yuvCallback);
        cr.setNofityCB(notify);
        cr.setHwnd(0);
        cr.setContext(0);
        PersonManager.getPersonManager().doCloudVodFile(cr, new PDialogListener() {
            @Override
            public void onPostExecute(int result) {
                callback.callBack(result);
            }
        });
    }

    private void playRealStream(InitStreamParams p) {
        RealStreamRequest re = new RealStreamRequest();
        re.setLoginHandle(p.getLoginHandle());
        // The String nid is parsed to a long for the SDK request, so it must be numeric.
        re.setIpcNid(Long.parseLong(p.getNid()));
        re.setChanleId(p.getCid());
        re.setDecCallback(decCallback);
        re.setYucCallback(yuvCallback);
        re.setNofityCB(notify);
        re.setContext(0);
        initVideoStream(re);
    }

    private void playVodStream(InitStreamParams p, int recordType) {
        StartVodPlayRequest req = new StartVodPlayRequest();
        req.setLoginHandle(p.getLoginHandle());
        req.setChnID(p.getCid());
        req.setLlIpcId(Long.parseLong(p.getNid()));
        // Record type (3 from init()) is sent to the SDK without change.
        req.setRecordType(recordType);
        req.setStartTime(p.getStarttime());
        req.setEndTime(p.getEndtime());
        req.setDecCB(decCallback);
        req.setYuvCB(yuvCallback);
        req.setNofityCB(notify);
        req.setContext(0);
        PersonManager.getPersonManager().doStartVodPlay(req, new PDialogListener() {
            @Override
            public void onPostExecute(int result) {
                // The start result is forwarded unchanged; requestStream's wrapper reports only
                // values of 0 or less as failures.
                if (callback != null) {
                    callback.callBack(result);
                }
            }
        });
    }

    /**
     * 开始对接
     *
     * @param initStreamRequest
     */
    private void initVideoStream(RealStreamRequest initStreamRequest) {
        PersonManager.getPersonManager().doPlayRealStream(initStreamRequest, new PDialogListener() {
            @Override
            public void onPostExecute(int result) {
                callback.callBack(result);
            }
        });
    }

    private int whatStream;

    public boolean stopPlay() {
        // The stop call matches the kind last started, so this relies on whatStream not having
        // changed since.
        switch (whatStream) {
            case 0:
                PersonManager.getPersonManager().doStopRealStream(null, null);
                break;
            case 1:
                PersonManager.getPersonManager().doStopVodPlay(null, null);
                break;
            case 2:
                PersonManager.getPersonManager().doStopCloudVod(null, null);
                break;
        }
        isPlaying = false;
        // The player is discarded so the next stream builds a new one from its own audio
        // parameters.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        // Always returns true; the stop calls' results are not observed.
        return true;
    }

    private void showLoading() {
        ToolUtils.cancelToast();
        isPlaying = false;
        // Uses textView, loading and loadText directly, so this is reached only from init, whose
        // params supply them.
        textView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        loading.setBackgroundResource(R.drawable.loading_img);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_loading);
        // A view animation spins the loading image; stopAnimation hides the views, which ends what
        // is visible.
        loading.startAnimation(animation);
        loadText.setVisibility(View.VISIBLE);
    }

    /**
     * 停止视频时动画停止
     */
    private void stopAnimation() {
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
     * Main-looper handler, so the runnable posted from yuvCallback can touch views.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TGClientSDK.DecCallBack decCallback = new TGClientSDK.DecCallBack() {
        @Override
        public void onDecCallback(int hStream, byte[] buf, int size, int dataType, int type, int num, int width, int height, long pts, int reserve) {

        }
    };

    private TGClientSDK.YuvCallBack yuvCallback = new TGClientSDK.YuvCallBack() {
        @Override
        public void onYuvCallback(int hStream, byte[] buf, int size, int dataType, int type, int num, int width, int height, long pts, int reserve) {
            // isPlaying is set before posting, so later packets skip this block and onOpenSuccess
            // fires only once per stream.
            if (!isPlaying) {
                isPlaying = true;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                        if (streamCallback != null) {
                            streamCallback.onOpenSuccess(surfaceView.getContext().getString(R.string.request_stream_success));
                        }
                    }
                });
            }
            imgWidth = width;
            imgHeight = height;
            // 音频数据交给播放器，视频数据交给渲染器
            if (dataType == 101 && type == 4) {
                if (soundSwitcherOn) {
                    // The first audio packet creates the player from its num, height and width
                    // arguments; later packets reuse it until stopPlay clears it.
                    AudioPlayer player = audioPlayer;
                    if (player == null) {
                        player = AudioPlayer.getAudioPlayer(num, height, width);
                        audioPlayer = player;
                    }
                    player.queueInputBuffer(buf, size);
                }
                return;
            }
            // lastFrameTime moves only on video packets, since audio packets return above.
            lastFrameTime = System.currentTimeMillis();
            surfaceView.getMyRenderer().update(buf, width, height, size);
        }
    };

    public TGClientSDK.TGNotify notify = new TGClientSDK.TGNotify() {
        @Override
        public void onCallback(int handle, String key, int value, int context) {
            // playHandle is overwritten by every notification, whatever its key.
            playHandle = handle;
            LogUtil.i("Notify", String.format("handle-->%d key-->%s value-->%d context-->%d", handle, key, value, context));
            if ("file_size".equals(key)) {

            } else if ("file_time".equals(key)) {
                LogUtil.i("Notify", "file total time-->" + value);
                fileTime = value;
            } else if ("play_file_pos".equals(key)) {

            } else if ("play_file_time".equals(key)) {
                LogUtil.i("Notify", "play file time-->" + value);
                playTime = value;
            } else if ("play_finished".equals(key)) {

            } else if ("play_time".equals(key)) {
                LogUtil.i("Notify", "play time-->" + value);
            }
        }
    };

    public void toggleSoundSwitcher(boolean status) {
        soundSwitcherOn = status;
        // Switching off stops the player but keeps the reference; switching back on sends later
        // audio packets to that same instance.
        if (!soundSwitcherOn) {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }
    }

    public boolean isSoundSwitcherOn() {
        return soundSwitcherOn;
    }

    public boolean getSoundStatus() {
        return soundSwitcherOn;
    }

    /**
     * 切换免提与听筒; returns 1 once switched.
     */
    public int toggleSpeaker(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flips the current speakerphone state, so two calls return to the starting route.
        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
        return 1;
    }

    /**
     * Play result of requestStream. The callers implement one of two forms, so every method has a
     * default: onOpenSuccess / onCallBack, or onPlayResult, which receives both.
     */
    public interface CallBackInterface {
        default void onOpenSuccess(String connectMode) {
            onPlayResult(true, connectMode);
        }

        default void onCallBack(int result, String msg) {
            onPlayResult(false, msg);
        }

        default void onPlayResult(boolean isSuccess, String msg) {
        }
    }

}
