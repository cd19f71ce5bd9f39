/*
 * Static helpers that turn epoch milliseconds and date strings into formatted text, check whether
 * a timestamp string falls on today, and render the gap between two timestamps as hours, minutes
 * and seconds. Several parse with the "yyyy-MM-dd HH:mm:ss" pattern and answer with an empty
 * string, null, false or zeros when parsing fails. Two thread-local formatters are shared by
 * isToday and toDate.
 */
package com.tg.yj.personal.utils;

import com.tg.yj.personal.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {
	
	
	public static String dateTimeLong2String(long time)
	{
		// SimpleDateFormat.format(Object) accepts the boxed long as a Number, using the default
		// locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time);
		
	}	
	/**
	 * A Long argument selects this overload; a null ts fails unboxing, and the catch returns the
	 * text "null".
	 */
	public static String dateTimeLong2String(Long ts)
	{
		String tsStr = "";
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
        	 tsStr = sdf2.format(new Date(Long.valueOf(ts)));
        } catch (Exception e) {
            tsStr = ts + "";
        }
        return tsStr;
   
	}	
	public static String format(String style, String time) {
		String timestr = "";
		// The input must be yyyyMMdd and is re-rendered with style; on a parse failure the empty
		// string is returned.
		SimpleDateFormat formatTime= new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = formatTime.parse(time);
			SimpleDateFormat format = new SimpleDateFormat(style);
			timestr = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestr;
	}
	public static String formatDate(String style, Date date) {

		SimpleDateFormat format = new SimpleDateFormat(style);
		return format.format(date);
	}
	/**
	 * Each thread gets its own SimpleDateFormat, because one instance holds mutable state and must
	 * not be used by several threads at once.
	 */
	private static final ThreadLocal displayFormat = new ThreadLocal() {

		public Object initialValue() {

			return new SimpleDateFormat("yyyy-MM-dd");

		}

	};

	private static final ThreadLocal parseFormat = new ThreadLocal() {

		public Object initialValue() {

			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		}

	};
	/**
	 * Compares only the yyyy-MM-dd part in the default time zone; an unparsable time gives false.
	 */
	public static boolean isToday(String time) {
		Date date = toDate(time);
		Date today = new Date();
		if (date != null) {
			String currentDate =
				((SimpleDateFormat) displayFormat.get()).format(today);
			String msgDate =
				((SimpleDateFormat) displayFormat.get()).format(date);
			return currentDate.equals(msgDate);
		}
		return false;
	}
	/**
	 * A ParseException is swallowed, so callers get null for text not matching "yyyy-MM-dd
	 * HH:mm:ss".
	 */
	public static Date toDate(String dateStr) {
		Date date = null;
		try {
			date =
				((SimpleDateFormat) parseFormat.get()).parse(dateStr);
		} catch (ParseException e) {
		}
		return date;
	}
	
	public static String getTimeSubtraction(String startTime,String endTime)
	{
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String d,h,m,s;
		d=h=m=s="0";
		Date startDate;
		try {
			startDate = simpleFormat.parse(startTime);
			
			Date endDate = simpleFormat.parse(endTime);
			 // Absolute difference, so argument order does not matter; e.g. 90061000 ms gives 1
			 // day, 1 hour, 1 minute, 1 second, and the result is "25 : 01 : 01".
			 long diff = Math.abs(startDate.getTime() - endDate.getTime()); 
	            long days = diff / (1000 * 60 * 60 * 24);  
	            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);  
	            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);  
	            long second = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60)-minutes*(1000* 60))/1000;  
	            LogUtil.i(days+"天"+hours+"小时"+minutes+"分"+second+"秒"); 
	            
	            LogUtil.i("days-----"+days);
	            
	            if(days<10)
	            {
	            	if(days == 0)
	            	{
	            		d="0"+days;;
	            	}else
	            	{
	            		d="0"+days;
	            	}
	            }else
	            {
	            	d= days+"";
	            }
	            hours += days * 24;
	            // Values below 10 get a leading zero; if either parse fails, h, m and s stay "0"
	            // and the result is "0 : 0 : 0".
	            h= hours < 10 ? ((hours == 0 ? "0"+hours : "0"+hours)) : hours+"";
	            m = minutes < 10 ? ((minutes == 0 ? "0"+minutes : "0"+minutes)) : minutes+"";
	            s = second < 10 ? ((second == 0 ? "0"+second : "0"+second)) : second+"";
	            
	            
	            
	            
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Days are folded into the hours, so 25 hours shows as "25 : 00 : 00".
		return new StringBuilder().append(h).append(" : ").append(m).append(" : ").append(s).toString();
		
	}
}
