/*
 * Builds a new dialog on each call, with a DatePicker stacked over a 24-hour TimePicker, both
 * seeded from the given date or the current time. Nothing is read back until the confirm button is
 * pressed. Then the pickers' fields are combined into a Calendar with seconds and milliseconds
 * zeroed, and the result goes to the listener both as a Date and as a formatted string. Cancel
 * closes the dialog without a callback.
 */
package com.tg.yj.personal.view.date;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.tg.yj.personal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-and-time picker dialog: a DatePicker over a 24-hour TimePicker; the confirm button reports
 * the choice as "yyyy-MM-dd HH:mm:ss" and as a Date.
 */
public class DatePickerUtils {

	public interface OnDatetimeSetListener {
		void onDatetimeSet(String timestamp, Date date);
	}

	private final Activity activity;

	private DatePickerUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns a fresh helper on every call; no instance is shared between callers.
	 */
	public static DatePickerUtils getInstance(Activity activity) {
		return new DatePickerUtils(activity);
	}

	/**
	 * @param date the date the pickers start on (now when null)
	 * @param title the dialog's title
	 */
	public void datetimePicker(Date date, String title, final OnDatetimeSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Hides the calendar view so only the date fields sit above the time picker.
		datePicker.setCalendarViewShown(false);
		// Calendar.MONTH is zero-based, as DatePicker expects, so the value is passed unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		layout.addView(datePicker);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(timePicker);

		new AlertDialog.Builder(activity).setTitle(title).setView(layout)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Calendar.set overwrites the date, hour and minute and sets the seconds
						// to 0, but it leaves the milliseconds taken from the current time.
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						// Clearing the milliseconds makes two picks of the same minute give equal
						// Dates. For example, picking 9:05 formats as "... 09:05:00".
						picked.set(Calendar.MILLISECOND, 0);
						Date pickedDate = picked.getTime();
						// HH yields 00 to 23, matching the 24-hour picker.
						String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
								.format(pickedDate);
						if (listener != null) {
							listener.onDatetimeSet(timestamp, pickedDate);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
