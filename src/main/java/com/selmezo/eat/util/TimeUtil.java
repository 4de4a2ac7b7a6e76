/*
 * Turns dates into Chinese weekday names and millisecond times into hour:minute text, using the
 * default time zone.
 */
package com.selmezo.eat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 获取日期是星期几
	 */
	public static String getWeekOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK_DAYS starting
		// from Sunday.
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 获取年月日是星期几，例如 "2013","05","01"
	 */
	public static String getWeekOfDate(String year, String month, String day) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time's fields so only the given date is set; the input month
		// is one-based, so "05" becomes Calendar's 4.
		cal.clear();
		cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
		return getWeekOfDate(cal.getTime());
	}

	/**
	 * 毫秒数转为 "HH:mm"
	 */
	public static String getTimeStr(long time) {
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}
}
