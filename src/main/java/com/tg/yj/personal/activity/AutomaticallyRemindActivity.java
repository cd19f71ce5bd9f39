/*
 * Shows the alarm-reminder switch for one camera, taken from the "ipc_id" extra, and mirrors each
 * toggle to the server with a SwitchCameraRequest. The saved preference "alarmactivityswitch"
 * restores the switch on open. The preference is rewritten only when the server call reports 0, so
 * a failed call leaves the stored state unchanged while the on-screen switch keeps the new
 * position.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.SwitchCameraRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.PreferencesHelper;

public class AutomaticallyRemindActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout alarm_day_layout;
    private LinearLayout alarm_time_layout;
    private LinearLayout everyday_layout;
    private ImageView iv_inner_title_left;
    private TextView tv_inner_title_center;
    private TextView tv_inner_title_right;
    private CheckBox alarmswitch;
    private PreferencesHelper helper;
    Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new PreferencesHelper(this);
        setContentView(R.layout.activity_auto_remind_switch_activity);
        // The long literal is used as the id only when the extra is missing.
        id = getIntent().getLongExtra("ipc_id", 8888888888888L);
        iv_inner_title_left = (ImageView) findViewById(R.id.iv_inner_title_left);
        tv_inner_title_center = (TextView) findViewById(R.id.tv_inner_title_center);
        tv_inner_title_center.setText(R.string.alarm_to_remind);
        tv_inner_title_right = (TextView) findViewById(R.id.tv_inner_title_right);

        tv_inner_title_right.setVisibility(View.VISIBLE);
        tv_inner_title_right.setText(R.string.successful);

        //alarm_time_layout    点击改变时间
        alarm_time_layout = (LinearLayout) findViewById(R.id.alarm_time_layout);

        //alarm_day_layout   提醒时间
        alarm_day_layout = (LinearLayout) findViewById(R.id.alarm_day_layout);

        //everyday_layout   时间选择 ：区间段
        everyday_layout = (LinearLayout) findViewById(R.id.everyday_layout);

        alarm_day_layout.setOnClickListener(this);
        iv_inner_title_left.setOnClickListener(this);

        alarmswitch = (CheckBox) findViewById(R.id.alarmswitch);

        // Read before the listener is attached but applied after it; see setChecked below.
        Boolean alarm = helper.getBoolean("alarmactivityswitch", false);

        alarmswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
             SwitchCameraRequest scr = new SwitchCameraRequest();

                scr.setIpcId(id);

                // Turning the switch on sends nTurnOff 0 and shows the time rows. Turning it off
                // sends 1 and hides all three rows, including the range row opened by a day tap.
                if (isChecked) {

                    alarm_time_layout.setVisibility(View.VISIBLE);
                    alarm_day_layout.setVisibility(View.VISIBLE);
                    scr.setnTurnOff(0);
                } else {
                    alarm_time_layout.setVisibility(View.INVISIBLE);
                    alarm_day_layout.setVisibility(View.INVISIBLE);
                    everyday_layout.setVisibility(View.INVISIBLE);
                    scr.setnTurnOff(1);
                }
                PersonManager.getPersonManager().doSwitchCamera(scr, new PDialogListener(){

                    @Override
                    public void onPostExecute(int result) {

                        // Only result 0 persists the choice. isChecked is final, so this later
                        // callback sees the value of this particular toggle.
                        if(result == 0){
                            helper.put("alarmactivityswitch", isChecked);
                        }
                    }


                });
            }
        });
        // Called after the listener is set. When the stored value differs from the layout's
        // initial state, the listener fires and a request is sent as soon as the screen opens.
        alarmswitch.setChecked(alarm);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the day row reveals the range row, and only turning the switch off hides it
            // again.
            case R.id.alarm_day_layout:
                everyday_layout.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_inner_title_left:
            finish();
                break;
        }
    }

}
