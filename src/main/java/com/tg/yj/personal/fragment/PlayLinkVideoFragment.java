/*
 * Hosts video playback on a SurfaceView with a loading indicator, a per-second rate label,
 * recording and snapshots. playVideo asks the PlayVideoUtil singleton for a stream, passing
 * streamParams, the callback and the surface. When the callback reports the result it first acts
 * on any pending recording or snapshot, then startPlayResult sets playStatus and starts the rate
 * loop in the handler. Recording and snapshots are sent as PersonManager requests and are allowed
 * only while playStatus is PLAYSTATUS_PLAYING. The callbacks of those requests update the shared
 * recording flag and file names.
 */
package com.tg.yj.personal.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.request.SnapshotRequest;
import com.tg.yj.personal.request.StartRecordRequest;
import com.tg.yj.personal.entity.StreamParams;

import java.io.File;
import java.text.DecimalFormat;

public class PlayLinkVideoFragment extends Fragment {
    /**
     * Starts at -1, the same value as PLAYSTATUS_STOP.
     */
    protected int playStatus = -1;
    public static final int PLAYSTATUS_REQUESTING = 0; // 设备连接中
    public static final int PLAYSTATUS_PLAYING = 1; // 设备连接成功, 播放中

    public static final int PLAYSTATUS_STOP = -1; // 已停止


    public String[] tips;

    LinearLayout bottomMenu;
    protected ImageView iv_loading;
    protected PopupWindow popBottom;
    protected int playType;
    protected RelativeLayout rl_player_container;
    protected SurfaceView sv_player;
    protected TextView tv_loadText;
    /**
     * recordFileName is set when a recording starts and cleared after a successful stop;
     * snapshotFileName is kept until a snapshot succeeds.
     */
    String recordFileName, snapshotFileName;
     boolean recording;
    private LinearLayout topMenu;
    private DecimalFormat decimalFormat;
    protected PopupWindow popTop;
    private StreamParams streamParams;
    /**
     * Shown as a rate by the handler after division by 1024 twice, e.g. 2097152 gives "2.00Mb/s";
     * zero hides the label.
     */
    long elapsedTime;
    /**
     * On success with recording still true, recordVideo stops the recording because that flag is
     * set. A pending snapshot marks the stream as playing first, since cutPicture checks
     * playStatus before startPlayResult sets it.
     */
    PlayVideoUtil.CallBackInterface callback=new PlayVideoUtil.CallBackInterface() {
        @Override
        public void onPlayResult(boolean isSuccess, String errormsg) {
            if (isSuccess){
                if (recording){
                    recordVideo(recordFileName);
                }else{
                    if (!TextUtils.isEmpty(snapshotFileName)){
                        playStatus = PLAYSTATUS_PLAYING;
                        cutPicture(snapshotFileName);
                    }
                }
            }
            startPlayResult(isSuccess,errormsg);
        }
    };
    /**
     * Any file already at the path is deleted first. recording becomes true only when the reply
     * reports PPS_SUCCESS; a failure shows a tip and leaves the state unchanged.
     */
    private void startRecord(String fullFileName) {
        if (!recording){

            File file = new File(fullFileName);
            if (file!=null){
                FileUtils.deleteFile(file);
            }
            recordFileName = fullFileName;
            StartRecordRequest startRecordRequest = new StartRecordRequest();
            startRecordRequest.setFullFileName(recordFileName);
            startRecordRequest.setPlayType(playType);
            startRecordRequest.setRequestCallback(new PersonManager.RequestCallBack<Object>() {
                @Override
                public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
                    if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS){
                        recording = true;
                    }else{
                        ToolUtils.showTip(getActivity(),R.string.record_video_failed);
                    }
                }
            });

            PersonManager.getPersonManager().doStartRecord(startRecordRequest);

        }
    }

    /**
     * Only while playing. The file name is kept until the snapshot succeeds so the callback can take
     * it again after the stream reconnects.
     */
    public void cutPicture(String fullFileName) {


        if (playStatus==PLAYSTATUS_PLAYING){
            SnapshotRequest snapshotRequest = new SnapshotRequest();
            snapshotFileName = fullFileName;
            snapshotRequest.setFullFileName(snapshotFileName);
            snapshotRequest.setPlayType(playType);
            snapshotRequest.setRequestCallback(new PersonManager.RequestCallBack<Object>() {
                @Override
                public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
                    if (requestMessage.mRspCode != ErrorCode.PPS_SUCCESS){
                        ToolUtils.showTip(getActivity(),R.string.snapshot_failed);
                    }else{
                        // Clearing the name on success keeps the play callback from taking the
                        // snapshot again on the next successful play.
                        snapshotFileName = null;
                    }
                }
            });

            PersonManager.getPersonManager().doSnapshot(snapshotRequest);
        }else{
            ToolUtils.showTip(getActivity(),R.string.tip_video_not_play);
        }
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public SurfaceView getSurfaceView(){
        return sv_player;
    }

    public void initView(View view) {
        rl_player_container = (RelativeLayout) view.findViewById(R.id.rl_player_container);
        sv_player = (SurfaceView) view.findViewById(R.id.vgs_player_surface);
        iv_loading = (ImageView) view.findViewById(R.id.iv_player_loading);
        tv_loadText = (TextView) view.findViewById(R.id.tv_player_loadText);
        topMenu = (LinearLayout) view.findViewById(R.id.ll_player_top_menu);
        bottomMenu = (LinearLayout) view.findViewById(R.id.ll_player_bottom_menu);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two fixed decimals, e.g. 1.5 formats as "1.50".
        decimalFormat = new DecimalFormat("##0.00");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, and initView binds the fields immediately, so they are usable
        // once onCreateView has returned.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_player, null);
        initView(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public void orientationChanged(boolean isLandscape) {
    }

    public void playVideo() {
        PlayVideoUtil.getInstance().requestStream(streamParams,callback,sv_player);

    }



    /**
     * Toggles recording: when already recording it stops; otherwise it starts only while playing
     * and shows a tip if not.
     */
    public void recordVideo(String fullFileName) {
        if (recording){
            stopRecordVideo();
        }else{
            if (playStatus==PLAYSTATUS_PLAYING){
                startRecord(fullFileName);
            }else{
                ToolUtils.showTip(getActivity(),R.string.tip_video_not_play);
            }
        }
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }



    public void showLoading() {
        tv_loadText.setVisibility(View.VISIBLE);
        tv_loadText.setText(getString(R.string.video_loading));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_loading);
        iv_loading.startAnimation(animation);
        iv_loading.setVisibility(View.VISIBLE);
    }

    public void startPlay(final String deviceDetail) {
    }

    public void startPlayResult(boolean isSuccess,String message) {
        // Removes any queued rate message before scheduling a new one so only one rate loop runs;
        // on failure the message text replaces the loading text.
        handler.removeMessages(3);
        iv_loading.clearAnimation();
        iv_loading.setVisibility(View.GONE);
        if (isSuccess){
            playStatus = PLAYSTATUS_PLAYING;
            tv_loadText.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(3,1000);
        }else{
            playStatus = PLAYSTATUS_STOP;
            tv_loadText.setText(message);
            tv_loadText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Message 3 refreshes the rate label and re-posts itself every 1000 ms until startPlayResult
     * or stopPlay removes it.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 3:
                    if (elapsedTime!=0){
                        String tip = decimalFormat.format((double)elapsedTime/1024/1024)+"Mb/s";
                        tv_loadText.setText(tip);
                        tv_loadText.setVisibility(View.VISIBLE);
                    }else{
                        tv_loadText.setVisibility(View.GONE);
                    }
                    handler.sendEmptyMessageDelayed(3,1000);
                    break;
            }
        }
    };



    /**
     * Sends the stop-recording request before the stream is stopped, then clears the indicators
     * and queued messages and marks the status as stopped.
     */
    public void stopPlay() {
        if (recording){
            stopRecordVideo();
        }
        iv_loading.clearAnimation();
        iv_loading.setVisibility(View.GONE);
        tv_loadText.setVisibility(View.GONE);
        handler.removeMessages(1);
        handler.removeMessages(3);
        PlayVideoUtil.getInstance().stopPlay();
        playStatus = PLAYSTATUS_STOP;
    }


    public void  stopRecordVideo() {
        if (recording){
            // The stop uses a StartRecordRequest sent through doStopRecord. recording and
            // recordFileName are cleared only when the reply reports PPS_SUCCESS, so a failed stop
            // leaves the recording marked active.
            StartRecordRequest stopRecordRequest = new StartRecordRequest();
            stopRecordRequest.setFullFileName(recordFileName);
            stopRecordRequest.setPlayType(playType);
            stopRecordRequest.setRequestCallback(new PersonManager.RequestCallBack<Object>() {
                @Override
                public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
                    if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS){
                        recording = false;
                        recordFileName = null;
                    }else{
                        ToolUtils.showTip(getActivity(),R.string.stop_record_video_failed);
                    }
                }
            });

            PersonManager.getPersonManager().doStopRecord(stopRecordRequest);

        }
    }


}
