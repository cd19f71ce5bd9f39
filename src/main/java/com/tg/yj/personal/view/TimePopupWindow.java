package com.tg.yj.personal.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.tg.yj.personal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A popup to pick a date (and, for Type.ALL, a time). The confirm button reports the choice as
 * text: "yyyy-MM-dd" for YEAR_MONTH_DAY, "yyyy-MM-dd HH:mm" for ALL.
 */
public class TimePopupWindow extends PopupWindow {

	public enum Type {
		ALL, YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(String timeString);
	}

	private final Type type;
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Activity activity, Type type) {
		super(activity);
		this.type = type;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(activity);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button submit = new Button(activity);
		submit.setText(R.string.sure);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (timeSelectListener != null) {
					timeSelectListener.onTimeSelect(getTimeString());
				}
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		datePicker = new DatePicker(activity);
		datePicker.setCalendarViewShown(false);
		layout.addView(datePicker);
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		if (type == Type.ALL) {
			layout.addView(timePicker);
		}

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/**
	 * Shows the popup with the pickers set to the given date (now when null).
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		super.showAtLocation(parent, gravity, x, y);
	}

	private String getTimeString() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		String pattern = type == Type.ALL ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
	}
}
