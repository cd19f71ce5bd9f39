/*
 * Hosts two recorded-video views behind a pair of tabs, an SD-card fragment and a cloud-storage
 * fragment, inside the R.id.content frame. Each tab's show method hides both fragments, then
 * either creates its fragment with arguments taken from the intent or shows the one it already
 * made, all in a single transaction. The cloud tab locks the screen to portrait, while the SD-card
 * tab allows rotation. onConfigurationChanged hides the header views in landscape. After
 * recreation, onCreate looks up the existing fragments by their class-name tags before showing
 * one.
 */
package com.tg.yj.personal.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.fragment.CloudStrogeFragment;
import com.tg.yj.personal.fragment.SDCardFragment;
import com.tg.yj.personal.utils.LogUtil;

/**
 * 播放录像
 */
public class VideoLookBackAcitivity extends BaseActivity implements View.OnClickListener{
    private ImageView backIcon;
    private TextView titleText;
    private TextView sdCardTab;
    private TextView cloudStorageTab;
    private FrameLayout contentLayout;
    private FragmentManager fragmentManager;
    /**
     * Chooses the first tab shown by onCreate; it starts false, so the cloud-storage view appears
     * first.
     */
    private boolean sdCardMode = false;
    private SDCardFragment sdCardFragment;
    private CloudStrogeFragment cloudFragment;
    private long ipcId;
    private long deviceId;
    private int cameraCid;
    public View include_head_title;
    public LinearLayout linear_head;
    private String ipcName;
    /**
     * 创建云储存界面
     */
    private void showCloudStorage(){
        // Locks portrait; if the SD-card tab had rotated the screen to landscape, switching here
        // brings it back to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if(cloudFragment==null){
            cloudFragment = new CloudStrogeFragment();
            //传递参数deviceId
            Bundle bundle = new Bundle();
            // The cloud fragment receives only deviceId, while the SD-card fragment receives the
            // camera id, cid and name.
            bundle.putLong("deviceId", deviceId);
            cloudFragment.setArguments(bundle);
            // The class name is used as the tag so that onCreate can find this instance again with
            // findFragmentByTag after the activity is recreated.
            transaction.add(R.id.content,cloudFragment,CloudStrogeFragment.class.getName());
        }else{
            transaction.show(cloudFragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏fragment
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction){
        // Hides both fragments so that only the one shown or added next in the same transaction
        // stays visible. The null checks are needed because each fragment is created only when its
        // tab is first opened.
        if(sdCardFragment!=null){
            transaction.hide(sdCardFragment);
        }
        if(cloudFragment!=null){
            transaction.hide(cloudFragment);
        }
    }

    /**
     * 显示sdcard录像回看的界面
     */
    private void showSdCardFragment(){
        // Full-sensor orientation lets this tab rotate; in landscape, onConfigurationChanged hides
        // the header views.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if(sdCardFragment==null){
            sdCardFragment = new SDCardFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("ipc_id", ipcId);
            bundle.putInt("cid",cameraCid);
            bundle.putString("ipc_name",ipcName);
            sdCardFragment.setArguments(bundle);
            transaction.add(R.id.content,sdCardFragment,SDCardFragment.class.getName());
        }else{
            transaction.show(sdCardFragment);
        }
        transaction.commit();
    }





    private void initViews(){
        backIcon = (ImageView) findViewById(R.id.iv_head_title_left);
        titleText = (TextView) findViewById(R.id.tv_head_title_center);
        titleText.setText(getResources().getString(R.string.vedio_lookback));
        backIcon.setOnClickListener(this);
        include_head_title =  findViewById(R.id.include_head_title);
        linear_head = (LinearLayout) findViewById(R.id.linear_heard);
        sdCardTab = (TextView) findViewById(R.id.sd_card);
        cloudStorageTab = (TextView) findViewById(R.id.cloud_storage);
        contentLayout = (FrameLayout) findViewById(R.id.content);
        sdCardTab.setOnClickListener(this);
        cloudStorageTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sd_card:
                showSdCardFragment();
                break;
            case R.id.cloud_storage:
                showCloudStorage();
                break;
            case R.id.iv_head_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        // Hides both the title include and the header row in landscape and shows them again in
        // portrait; other orientation values leave them unchanged.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            /*
             * 横屏时隐藏标题栏
             */
            include_head_title.setVisibility(View.GONE);
            linear_head.setVisibility(View.GONE);
        }else if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            include_head_title.setVisibility(View.VISIBLE);
            linear_head.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_lookback);
        initViews();
        Intent intent = getIntent();
        // Defaults used when an extra is absent: ipc_id 0, cid 1 and deviceId 1; ipc_name may be
        // null.
        ipcId = intent.getLongExtra("ipc_id", 0);
        ipcName = intent.getStringExtra("ipc_name");
        cameraCid = intent.getIntExtra("cid",1);
        deviceId = intent.getLongExtra("deviceId",1);
        LogUtil.i("play  look back : ipc_id "+ipcId+" ,ipcName :  "+ipcName+ " , cid "+cameraCid + " , deviceId : "+deviceId);
        fragmentManager = getFragmentManager();
        // After recreation the FragmentManager has already restored the fragments. Reusing them by
        // tag means the show methods call show instead of adding a second copy.
        if(savedInstanceState!=null){
            cloudFragment = (CloudStrogeFragment) fragmentManager.findFragmentByTag(CloudStrogeFragment.class.getName());
            sdCardFragment = (SDCardFragment) fragmentManager.findFragmentByTag(SDCardFragment.class.getName());
        }
        if(sdCardMode){
            showSdCardFragment();
        }else{
            showCloudStorage();
        }
    }
}
