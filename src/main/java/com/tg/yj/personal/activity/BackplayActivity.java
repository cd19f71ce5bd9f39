/*
 * Plays back recorded video around an alarm, reusing PlayVideoActivity with playback mode switched
 * on. When onPlayback is invoked, it reads the last account from preferences. It then starts a
 * video-on-demand stream for camera ipcId and channel "ipc_cid", covering 10 seconds before to 109
 * seconds after the alarm "time" extra.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;

import com.tg.yj.personal.adapter.CallBackInterface;
import com.tg.yj.personal.adapter.InitStreamParams;
import com.tg.yj.personal.entity.album.SetAlarmStatusRequest;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackplayActivity extends PlayVideoActivity implements PlayVideoActivity.OnPlaybackListeners {

    private int position = -1;
    int cid;
    String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate(), so they already hold while the parent's onCreate runs.
        playback = true;
        playtype = 1;
        super.onCreate(savedInstanceState);
        position = getIntent().getIntExtra("alarm_position", -1);
        setPlaybackCallback(this);
        cid = getIntent().getIntExtra("ipc_cid", 1);
        time = getIntent().getStringExtra("time");

        // The button is hidden only if it is currently visible; a GONE button stays GONE.
        if (btn_history_video.getVisibility() == View.VISIBLE) {
            btn_history_video.setVisibility(View.INVISIBLE);
        }

    }

    private void sendAlarmStatusReq() {
        SetAlarmStatusRequest request = new SetAlarmStatusRequest();
        request.setId(ipcId + "");
    }

    private void initVodStream(String userid, String nodeid, int cid, int type,
                               String starttime, String endtime) {
        // Without a network nothing is initialised, and a black background with the
        // "networkconnent" status is shown instead.
        if (ToolUtils.isNetworkAvailable(this)) {
            InitStreamParams isp = new InitStreamParams();
            isp.setActivity(this);
            isp.setSurface(surfaceView);
            isp.setImageControl(imageControl);
            isp.setTextview(tv_videoStatus);
            isp.setLoadng(iv_loading);
            isp.setLoadText(tv_loadText);
            isp.setWhatStream(1);
            isp.setUserid(userid);
            isp.setNid(nodeid);
            isp.setCid(cid);
            isp.setType(type);
            isp.setStarttime(starttime);
            isp.setEndtime(endtime);


            PlayVideoUtil.getInstance().init(isp, new CallBackInterface() {
                @Override
                public void callBack(int result) {
                    // Result -7 shows the "es_not_exist" status. Result 0 stores the byte counter
                    // in currentSpeed and restarts the one-second message 3. Every result, -7
                    // included, also queues message 3 one second later.
                    if (result == -7) {
                        ToolUtils.showBlackBG(tv_videoStatus, surfaceView,"es_not_exist");
                    } else if (result == 0) {
                        currentSpeed = ToolUtils.getTotalBytes(BackplayActivity.this);
                        mHandler.removeMessages(3);
                        mHandler.sendEmptyMessageDelayed(3, 1000L);
                    }
                    mHandler.sendEmptyMessageDelayed(3, 1000L);
                }
            }, 1);
        }else{
            ToolUtils.showBlackBG(tv_videoStatus, surfaceView,"networkconnent");
        }

    }

    @Override
    public void onPlayback() {
        String _userid = helper.getString("lately_account", "");
        //        播放器回放 -10,109
        initVodStream(_userid, ipcId+ "", cid, 3,getOffsetTime(time,-10),getOffsetTime(time,109));
    }

    /**
     * Parses with the same pattern it formats with, shifts by whole seconds and formats back.
     * Example: a time ending 12:00:00 gives 11:59:50 with -10 and 12:01:49 with 109. Unparseable
     * input is logged and yields an empty string.
     */
    private String getOffsetTime(String alarmtime, int offset) {
        String offsetTime = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date datetime = df.parse(alarmtime);
            // The division drops milliseconds, which this pattern never carries anyway.
            long timeBySec = (datetime.getTime() / 1000) + offset;
            datetime.setTime(timeBySec * 1000);
            offsetTime = df.format(datetime);
        } catch (ParseException e) {
            LogUtil.e(e.getMessage());
        }

        return offsetTime;
    }
}
