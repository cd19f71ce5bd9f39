/*
 * The grid is built once in init: a Sunday-first header and 42 cells, each with a click listener
 * tied to its own row and column. showCalendar then writes a date key into cellDates for every
 * cell, greys the days outside the month and calls refreshDays. refreshDays styles each cell by
 * looking its key up in the mark and background maps, so the setters first bring their dates into
 * the same yyyy-MM-dd form. The maps survive month changes; only clearAll and removeAllBgColor
 * empty them.
 */
package com.tg.yj.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar: a row of week days over six rows of seven days, starting on Sunday; days of the
 * months before and after fill the first and last rows in grey. A tapped day is reported as
 * (row, column, "yyyy-MM-dd"). Days can be marked (addMarks) and given a background
 * (setCalendarDayBgColor).
 */
public class KCalendar extends LinearLayout {

	/**
	 * dateFormat falls in the previous or next month when a grey cell is tapped.
	 */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * Called at the end of every showCalendar, including month steps; month is 1-12.
	 */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final String[] WEEK_DAYS = { "\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d" };
	/**
	 * Six weeks always fit a month: at most six leading days plus 31 days fill 37 of the 42 cells.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private final TextView[][] cells = new TextView[ROWS][COLS];
	/**
	 * Filled by showCalendar; the click handler ignores a cell whose entry is still null.
	 */
	private final String[][] cellDates = new String[ROWS][COLS];
	/**
	 * Not cleared on a month change, so marks show again when their month comes back.
	 */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	/**
	 * A value of 0 selects the fixed light-blue fill in refreshDays instead of a resource.
	 */
	private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();

	private int calendarYear;
	/** 1-12 */
	private int calendarMonth;

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// 8 dp converted to pixels, e.g. 16 px at density 2.0.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(getContext());
		for (String day : WEEK_DAYS) {
			TextView text = new TextView(getContext());
			text.setText(day);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, padding, 0, padding);
			// Zero width with weight 1 gives all seven columns the same width.
			header.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(header);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(getContext());
			for (int col = 0; col < COLS; col++) {
				TextView cell = new TextView(getContext());
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, padding, 0, padding);
				final int r = row;
				final int c = col;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The date is read at tap time, so it matches the month shown then.
						if (onCalendarClickListener != null && cellDates[r][c] != null) {
							onCalendarClickListener.onCalendarClick(r, c, cellDates[r][c]);
						}
					}
				});
				line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				cells[row][col] = cell;
			}
			addView(line);
		}
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is 0-based; adding 1 gives the 1-12 month used here.
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * Shows the given month (1-12).
	 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time of day, so only the date that is set counts.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Back to the Sunday on or before the 1st
		calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// Example: a 1st on Wednesday (DAY_OF_WEEK 4) moves the start back 3 days, so row 0 begins
		// with three grey days of the previous month.
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				cellDates[row][col] = format.format(calendar.getTime());
				TextView cell = cells[row][col];
				cell.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
				// Compared with month - 1 because Calendar.MONTH counts from 0.
				boolean inMonth = calendar.get(Calendar.MONTH) == month - 1;
				cell.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
				// Adding one day rolls across month and year ends, so the trailing cells run into
				// the next month.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Marks and backgrounds are keyed by date, so they are applied again to the newly filled
		// cells.
		refreshDays();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void lastMonth() {
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/**
	 * Marks the given days ("yyyy-MM-dd"); id is a drawable shown under the number, or 0 for an
	 * underline.
	 */
	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			// Unparsable dates are skipped silently. Parsed ones are rewritten in the canonical
			// form so they match the cell keys; a date given twice keeps the last id.
			String key = normalize(date);
			if (key != null) {
				marks.put(key, id);
			}
		}
		refreshDays();
	}

	public void setCalendarDayBgColor(Date date, int resId) {
		dayBgColors.put(format.format(date), resId);
		refreshDays();
	}

	/**
	 * @param date "yyyy-MM-dd" (leading zeros may be left out)
	 */
	public void setCalendarDayBgColor(String date, int resId) {
		String key = normalize(date);
		// An unparsable string changes nothing and skips the refresh.
		if (key != null) {
			dayBgColors.put(key, resId);
			refreshDays();
		}
	}

	public void removeAllBgColor() {
		dayBgColors.clear();
		refreshDays();
	}

	/** Drops all marks and backgrounds. */
	public void clearAll() {
		marks.clear();
		dayBgColors.clear();
		refreshDays();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		onCalendarDateChangedListener = listener;
	}

	private String normalize(String date) {
		try {
			// Parsing and formatting again adds any missing leading zeros. SimpleDateFormat is
			// lenient by default, so out-of-range fields roll over instead of failing.
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return null;
		}
	}

	private void refreshDays() {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				TextView cell = cells[row][col];
				String date = cellDates[row][col];
				// Every branch sets a background, because a cell keeps its old one when a new
				// month moves dates around.
				Integer bg = dayBgColors.get(date);
				if (bg == null) {
					cell.setBackgroundColor(Color.TRANSPARENT);
				} else if (bg != 0) {
					cell.setBackgroundResource(bg);
				} else {
					cell.setBackgroundColor(0xff99ccff);
				}
				// A non-zero mark draws its drawable below the text, 0 underlines the text, and no
				// entry clears both.
				Integer mark = marks.get(date);
				if (mark != null && mark != 0) {
					cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mark);
				} else {
					cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				if (mark != null && mark == 0) {
					// Only the underline bit is set or cleared, so the other paint flags stay as
					// they are.
					cell.setPaintFlags(cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				} else {
					cell.setPaintFlags(cell.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				}
			}
		}
	}
}
