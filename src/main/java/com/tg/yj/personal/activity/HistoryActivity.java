/*
 * Shows a date title that starts at today and lets the user pick another day from a popup
 * calendar. Tapping the title or the down arrow builds a new PopupWindows, which inflates a
 * KCalendar layout, shows itself at the bottom of the screen and wires all its buttons in its
 * constructor. The field date holds the state shared between popups. A day click stores it and the
 * title shows it, the next popup opens on that month with the day highlighted, and the today
 * button clears it. Layouts, ids, strings, animations and drawables are looked up by resource
 * name.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.adapter.KCalendar;
import com.tg.yj.personal.utils.ResourceUtils;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryActivity extends BaseActivity{
    private TextView common_title;
	/**
	 * Last picked day in the calendar's year-month-day text form, or null when none is picked or
	 * after the today button; it is read each time a popup opens.
	 */
	private String date=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showView();		
	}
	
	/**
	 * 显示布局
	 */
	private void showView() {
		// The layout is resolved by name and inflated without a parent, then set as the content
		// view so the ids below can be found under it.
		ViewGroup parent = (ViewGroup) getLayoutInflater().inflate(ResourceUtils.parseLayoutByResName("family_history_activity"), null);
		setContentView(parent);
		ImageButton common_back = (ImageButton) parent.findViewById(ResourceUtils.parseIdByResName("common_back"));
		common_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		common_title = (TextView) parent.findViewById(ResourceUtils.parseIdByResName("common_title_text"));
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1; the parts are not zero-padded, so a month
		// below 10 has a single digit.
		String nowString =calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
		common_title.setText(nowString);
		common_title.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Each tap creates and shows a fresh popup; the anchor only supplies the window
				// token, since the popup is placed at the bottom of the screen.
				new PopupWindows(HistoryActivity.this, common_title);
			}
		});
		final ImageButton common_down = (ImageButton) parent.findViewById(ResourceUtils.parseIdByResName("common_down"));
		common_down.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				new PopupWindows(HistoryActivity.this, common_down);
			}
		});
	}
	
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, ResourceUtils.parseLayoutByResName("family_popupwindow_calendar"), null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, ToolUtils.findIdByResName(HistoryActivity.this, "anim", "family_fade_in")));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(ToolUtils.findIdByResName(HistoryActivity.this, "id", "ll_popup"));
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, ToolUtils.findIdByResName(HistoryActivity.this, "anim", "family_push_bottom_in_1")));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);						        
	        // A non-null background together with focusable and outside-touchable lets a touch
	        // outside the popup, or the back key, dismiss it.
	        setBackgroundDrawable(new BitmapDrawable());	        	            
	        setFocusable(true);	        
	        setOutsideTouchable(true);	        
	        setContentView(view);
	        showAtLocation(parent, Gravity.BOTTOM, 0, 0);	      
	        update();
	        final TextView popupwindow_calendar_month = (TextView) view.findViewById(ToolUtils.findIdByResName(HistoryActivity.this, "id", "popupwindow_calendar_month"));
        	final KCalendar calendar = (KCalendar) view.findViewById(ToolUtils.findIdByResName(HistoryActivity.this, "id", "popupwindow_calendar"));
            Button popupwindow_calendar_bt_enter = (Button) view.findViewById(ToolUtils.findIdByResName(HistoryActivity.this, "id", "popupwindow_calendar_bt_enter"));
	        // The header first shows the month KCalendar starts on; if a day was picked earlier,
	        // it is replaced below.
	        popupwindow_calendar_month.setText(calendar.getCalendarYear() + getString(ResourceUtils.parseStringByResName("family_year")) + calendar.getCalendarMonth() + getString(ResourceUtils.parseStringByResName("family_month")));
	        if (date != null) {
	        	// The year is the text before the first hyphen and the month is the text between
	        	// the first and last hyphen, so date must keep that three-part form.
	        	int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
	        	int month = Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
	        	popupwindow_calendar_month.setText(years + getString(ResourceUtils.parseStringByResName("family_year")) + month + getString(ResourceUtils.parseStringByResName("family_month")));
	        	calendar.showCalendar(years, month);
	        	calendar.setCalendarDayBgColor(date, ToolUtils.findIdByResName(HistoryActivity.this, "drawable", "family_calendar_date_focused"));
	        }
	        List<String> list = new ArrayList<String>(); 
	        calendar.addMarks(list, 0);
	        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {			
				@Override
				public void onCalendarClick(int row, int col, String dateFormat) {
					// A click on a cell from the neighbouring month only pages the calendar. With
					// month 1 shown, a click in month 12 gives 1 - 12 = -11 and pages back. With
					// month 12 shown, a click in month 1 gives 1 - 12 = -11 in the second test and
					// pages forward. Any other difference counts as a day of the shown month,
					// which is highlighted and stored in date.
					int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1, dateFormat.lastIndexOf("-")));
	        		if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
	        			calendar.lastMonth();
	        		} else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
	        			calendar.nextMonth();
	        		} else {
	        			calendar.removeAllBgColor();
	        			calendar.setCalendarDayBgColor(dateFormat, ToolUtils.findIdByResName(HistoryActivity.this, "drawable", "family_calendar_date_focused"));
	        			date = dateFormat;  
	        		}
					// The popup closes after every click, including one that only paged, so in
					// that case the title keeps the previously stored day.
					dismiss();
					// If no day was ever selected, date is still null and the title keeps its
					// current text.
					if (date != null) {
						common_title.setText(date);
					}
				}
			});      
	        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {			
				@Override
				public void onCalendarDateChanged(int year, int month) {
					// Keeps the header in step whenever KCalendar changes the shown month,
					// including paging from the arrows and from neighbouring-month clicks.
					popupwindow_calendar_month.setText(year + getString(ResourceUtils.parseStringByResName("family_year")) + month + getString(ResourceUtils.parseStringByResName("family_month")));
				}
			});	
	        RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(ToolUtils.findIdByResName(HistoryActivity.this, "id", "popupwindow_calendar_last_month"));
	        popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					calendar.lastMonth();
				}
			});		        
	        RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view.findViewById(ToolUtils.findIdByResName(HistoryActivity.this, "id", "popupwindow_calendar_next_month"));
	        popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					calendar.nextMonth();
				}
			});		     
	        Button today = (Button) view.findViewById(ToolUtils.findIdByResName(HistoryActivity.this, "id", "today"));
	        today.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Jumps to the current month, calls clearAll, highlights today and resets the
					// title. Setting date to null makes the next popup open on KCalendar's default
					// month instead of a stored day.
					Calendar calendar1 = Calendar.getInstance();
					calendar.showCalendar(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH)+1);
					calendar.clearAll();
					calendar.setCalendarDayBgColor(calendar1.getTime(), ToolUtils.findIdByResName(HistoryActivity.this, "drawable", "family_calendar_date_focused"));
					popupwindow_calendar_month.setText(calendar1.get(Calendar.YEAR) + getString(ResourceUtils.parseStringByResName("family_year")) + (calendar1.get(Calendar.MONTH)+1) + getString(ResourceUtils.parseStringByResName("family_month")));
					Calendar calendar2 = Calendar.getInstance();
					String nowString =calendar2.get(Calendar.YEAR) + "-" + (calendar2.get(Calendar.MONTH) + 1) + "-" + calendar2.get(Calendar.DAY_OF_MONTH);
					common_title.setText(nowString);
					date = null;
				}
			});
	        popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {				
					// The selection is already applied on the day click, so confirming only closes
					// the popup.
					dismiss();			
				}
			});
		};			
	}
}
