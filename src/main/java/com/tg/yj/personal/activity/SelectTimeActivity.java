/*
 * Lets the user pick a start and an end time of day and saves them as "HH:mm" strings in
 * preferences. On open it reads the intent extra jumpto to choose one of two preference key pairs,
 * then shows the stored times, or default string resources when none are stored. Tapping either
 * row opens a time picker through showDialog. Each picker callback updates the matching fields,
 * the label and a per-side flag. The sure button writes only the sides whose flag is set and then
 * closes the screen, while the back button closes it without saving.
 */
package com.tg.yj.personal.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ResourceUtils;

import java.util.Calendar;

public class SelectTimeActivity extends BaseActivity {

    private TextView starttime;
    private TextView endtime;
    private PreferencesHelper Helper;
    /**
     * Chosen times are kept in 24-hour form. The end picker compares against startHour and
     * startMin, which stay at 0:00 until the start picker is set on this screen, even when a
     * different stored start time is shown.
     */
    private int startHour = 0;
    private int startMin = 0;
    private int endHour = 23;
    private int endMin = 59;

    /**
     * Set when a picker delivers a time and cleared on save, so a side the user never picked keeps
     * its stored preference value.
     */
    private boolean isClickStarttime = false;//是否点击过开始时间？
    private boolean isClickEndtime = false;

    /**
     * Stays empty when the intent has no extras. Any value other than alarm, compared ignoring
     * case, selects the cam keys.
     */
    private String jumpto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper = new PreferencesHelper(this);

        showView();

    }

    private void showView() {
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup vg = (ViewGroup) inflater.inflate(ResourceUtils.parseLayoutByResName("family_selecttime_activity"), null);
        setContentView(vg);

        TextView common_title = (TextView) vg.findViewById(ResourceUtils.parseIdByResName("common_title_text"));
        common_title.setText(ResourceUtils.parseStringByResName("family_select_time"));

        ImageButton common_back = (ImageButton) vg.findViewById(ResourceUtils.parseIdByResName("common_back"));
        common_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeActivity.this.finish();
            }
        });

        // This must be read before the labels below are filled, because they choose their
        // preference key from jumpto.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            jumpto = bundle.getString("jumpto");
        }

        ImageButton common_sure = (ImageButton) vg.findViewById(ResourceUtils.parseIdByResName("common_sure"));
        common_sure.setVisibility(View.VISIBLE);
        common_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key pair chosen here must match the one used to fill the labels:
                // alarmrepeatweek and alarmendtime, or camstarttime and camendtime.
                if (jumpto.equalsIgnoreCase("alarm")) {
                    if (isClickStarttime) {
                        isClickStarttime = false;
                        // %02d pads each part, so an hour of 7 and a minute of 5 are stored as
                        // "07:05".
                        Helper.put("alarmrepeatweek", String.format("%02d", startHour) + ":" + String.format("%02d", startMin));
                    }
                    if (isClickEndtime) {
                        isClickEndtime = false;
                        Helper.put("alarmendtime", String.format("%02d", endHour) + ":" + String.format("%02d", endMin));
                    }
                } else {
                    if (isClickStarttime) {
                        isClickStarttime = false;
                        Helper.put("camstarttime", String.format("%02d", startHour) + ":" + String.format("%02d", startMin));
                    }
                    if (isClickEndtime) {
                        isClickEndtime = false;
                        Helper.put("camendtime", String.format("%02d", endHour) + ":" + String.format("%02d", endMin));
                    }
                }
                SelectTimeActivity.this.finish();
            }
        });

        starttime = (TextView) vg.findViewById(ResourceUtils.parseIdByResName("starttime"));
        if (jumpto.equalsIgnoreCase("alarm")) {
            // Shows the stored start string, or the family_time_00 resource when the key is
            // absent.
            starttime.setText(Helper.getString("alarmrepeatweek", getString(ResourceUtils.parseStringByResName("family_time_00"))));
        } else {
            starttime.setText(Helper.getString("camstarttime", getString(ResourceUtils.parseStringByResName("family_time_00"))));
        }

        RelativeLayout relativeLayout = (RelativeLayout) vg.findViewById(ResourceUtils.parseIdByResName("relativeLayout"));
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ids 1 and 2 are built in onCreateDialog below.
                showDialog(1);
            }
        });

        endtime = (TextView) vg.findViewById(ResourceUtils.parseIdByResName("endtime"));
        if (jumpto.equalsIgnoreCase("alarm")) {
            endtime.setText(Helper.getString("alarmendtime", getString(ResourceUtils.parseStringByResName("family_time_23"))));
        } else {
            endtime.setText(Helper.getString("camendtime", getString(ResourceUtils.parseStringByResName("family_time_23"))));
        }

        RelativeLayout relativeLayout2 = (RelativeLayout) vg.findViewById(ResourceUtils.parseIdByResName("relativeLayout2"));
        relativeLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialog(2);
            }
        });

    }

    /**
     * Builds the picker for a managed dialog id. Activity creates each id once and reuses it, so
     * the picker starts at the current clock time of its first opening.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        Dialog dialog = null;
        switch (id) {
            case 1:
                TimePickerDialog.OnTimeSetListener starttimeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
                        startHour = hourOfDay;
                        startMin = minute;
                        isClickStarttime = true;
                        starttime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                    }
                };
                // true selects 24-hour mode, which matches the HH:mm strings.
                dialog = new TimePickerDialog(this, starttimeListener, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), true);
                break;
            case 2:
                TimePickerDialog.OnTimeSetListener endtimeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
                        // Accepts an end time only if it is strictly after startHour:startMin.
                        // With a start of 08:30, 08:45 and 09:00 are taken, while 08:30 and 07:50
                        // are ignored and leave the label and flag unchanged.
                        if (startHour <= hourOfDay) {
                            if (startHour == hourOfDay) {
                                if (startMin < minute) {
                                    endHour = hourOfDay;
                                    endMin = minute;
                                    isClickEndtime = true;
                                    endtime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                                }
                            } else {
                                endHour = hourOfDay;
                                endMin = minute;
                                isClickEndtime = true;
                                endtime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                            }
                        }
                    }
                };
                dialog = new TimePickerDialog(this, endtimeListener, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), true);
                break;
        }
        // Stays null for any id other than 1 or 2.
        return dialog;
    }
}
