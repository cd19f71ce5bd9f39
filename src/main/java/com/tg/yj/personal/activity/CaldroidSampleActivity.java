package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import com.tg.yj.personal.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date screen of the cloud recordings: a calendar; the picked day goes back to the caller with
 * result code 6 and the extra "DATE" (java.util.Date), as CloudVideoActivity reads it.
 */
public class CaldroidSampleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caldroid_sample);
		DatePicker datePicker = (DatePicker) findViewById(R.id.cv_date);
		Calendar today = Calendar.getInstance();
		// Calendar months are zero-based, so January is 0 for both the picker and the calendar.
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// clear() drops the current time of day, so the Date is midnight at the start of
				// the picked day, local time.
				calendar.clear();
				calendar.set(year, month, dayOfMonth);
				Date date = calendar.getTime();
				Intent data = new Intent();
				data.putExtra("DATE", date);
				// The first change of date closes the screen; there is no separate confirm step.
				setResult(6, data);
				finish();
			}
		});
	}
}
