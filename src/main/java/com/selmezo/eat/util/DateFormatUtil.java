/*
 * Converts between date strings, Date objects and epoch milliseconds with SimpleDateFormat and
 * Calendar, in the device's default time zone and locale. getFormatTimeToString is the formatter
 * most methods route through; it falls back to "yyyy-MM-dd HH:mm:ss" when no pattern is given. The
 * numeric helpers parse its yyyyMMdd, yyyyMM or yyyy output back into an int.
 */
package com.selmezo.eat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil 
{	
	/**
	 * 时间格式字符串至时间格式类型
	 * @param formatStr 指定的时间格式
	 * @param dateStr	时间格式字符串
	 * @return 解析失败时返回当前时间，字符串为空时返回null
	 */
	public static Date getFormatTimeToDate(String formatStr, String dateStr)
	{
		String pattern = null;
		if(dateStr != null && !dateStr.equals(""))
		{
			if(formatStr == null || formatStr.equals(""))
			{
				pattern = "yyyy-MM-dd HH:mm:ss";
			}
			else
			{
				pattern = formatStr;
			}
			// A formatter is created per call so concurrent callers never share one, since
			// SimpleDateFormat is not thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// Preset to now, so a string that fails to parse returns the current time instead of
			// null.
			Date date = new Date();
			try 
			{
				date = sdf.parse(dateStr);
				
			} catch (ParseException e) 
			{
				e.printStackTrace();
			}
			return date;
		}
		
		return null;
	}
	
	/**
	 * 时间类型至时间格式字符串
	 * @param formatStr 指定的时间格式
	 * @param date	时间格式
	 * @return
	 */
	public static String getFormatTimeToString(String formatStr, Date date)
	{
		String pattern = "";
		if(formatStr == null || formatStr.equals(""))
		{
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		else
		{
			pattern = formatStr;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
	
	/**
	 * 长整型时间至时间类型
	 * @param l_time 时间(长整型)
	 * @return
	 */
	public static Date getDateByLong(Long l_time)
	{
		Calendar c = Calendar.getInstance();
		// Unboxing a null l_time throws NullPointerException.
		c.setTimeInMillis(l_time);
		return c.getTime();
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public static Date getNowTime()
	{
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}
	
	/**
	 * 获取当前时间
	 * @return 
	 */
	public static Date getNowDay()
	{
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}
	
	
	/**
	 * 判断是否为今天：如果是今天返回 0 ,  如果不是今天返回 1
	 * @param date 最新记录
	 * @return
	 */
	public static int getDaysForNow(Date date)
	{
		Calendar cs = Calendar.getInstance();
		Date d_now = cs.getTime(); //现在的时间		
		String nowString = DateFormatUtil.getFormatTimeToString("yyyyMMdd", d_now);  //现在的日期
		String paramString = DateFormatUtil.getFormatTimeToString("yyyyMMdd", date); //参数的日期
		// Equal calendar days give equal yyyyMMdd strings whatever the time of day, so 00:01 and
		// 23:59 of one day both return 0.
		if(nowString.equals(paramString))
		{
			return 0; //今天
		}
		return 1; //非今天
	}
	
	
	/**
	 * 计算两个时间之间相差的天数
	 * @param beginTime 开始时间(长整型)
	 * @param endTime 结束时间(长整型)
	 * @return
	 */
	public static int getDays(long beginTime, long endTime)
	{
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(beginTime);
		
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(endTime);
		
		int days = 0;
		
		//累加起始年份到结束年份之前每一年的天数
		Calendar tempCalendar = Calendar.getInstance();
		// Adds each whole year from begin's year up to, but not including, end's year, using that
		// year's Dec 31 day-of-year (365 or 366).
		for (int currentYear = begin.get(Calendar.YEAR); currentYear< end.get(Calendar.YEAR); currentYear++)
		{
			tempCalendar.set(Calendar.YEAR, currentYear);
			tempCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
			tempCalendar.set(Calendar.DATE, 31);
			if (currentYear == begin.get(Calendar.DAY_OF_YEAR))
			{
				days = days + tempCalendar.get(Calendar.DAY_OF_YEAR)-begin.get(Calendar.DAY_OF_YEAR);
			}
			else
			{
				days = days + tempCalendar.get(Calendar.DAY_OF_YEAR);
			}
		}
		// Subtracting begin's day-of-year removes the part of its first year already gone: begin
		// on day 360 of a 365-day year and end on day 5 of the next gives 365 + 5 − 360 = 10. If
		// end's year precedes begin's, the loop adds nothing and only end's day-of-year is
		// returned. Time of day plays no part.
		days = days + (end.get(Calendar.YEAR) < begin.get(Calendar.YEAR)?end.get(Calendar.DAY_OF_YEAR):end.get(Calendar.DAY_OF_YEAR)-begin.get(Calendar.DAY_OF_YEAR));
		return days;
	}
	
	
	/**
	 * 长整型时间至日期数字
	 * @param l_time 时间(长整型)
	 * @return yyyyMMdd 格式的日期数字
	 */
	public static int getDayByLong(long l_time)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l_time);
		Date date = c.getTime();
		// Read as an int, a yyyyMMdd string keeps chronological order, so results can be compared
		// directly as numbers.
		return Integer.valueOf(getFormatTimeToString("yyyyMMdd", date));
	}
	
	/**
	 * 长整型时间至日期字符串
	 * @param l_time 时间(长整型)
	 * @return yyyyMMdd 格式的日期字符串
	 */
	public static String getStrDayByLong(long l_time)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l_time);
		Date date = c.getTime();
		return getFormatTimeToString("yyyyMMdd", date);
	}
	
	/**
	 * 长整型时间至短日期字符串
	 * @param l_time 时间(长整型)
	 * @return 09月23日
	 */
	public static String getShortDayByLong(long l_time)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l_time);
		Date date = c.getTime();
		return getFormatTimeToString("MM月dd日", date);
	}
	
	/**
	 * 获取昨天
	 * @return yyyyMMdd 格式的日期字符串
	 */
	public static String getYestaday()
	{
		Calendar c = Calendar.getInstance();
		// Subtracting from DAY_OF_MONTH rolls over month and year, so on the first of a month this
		// yields the last day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -1);
		Date date = c.getTime();
		return getFormatTimeToString("yyyyMMdd", date);
	}
	
	/**
	 * 长整型时间至年月数字
	 * @param l_time 时间(长整型)
	 * @return yyyyMM 格式的年月数字
	 */
	public static int getMonthByLong(long l_time)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l_time);
		Date date = c.getTime();
		// Yields a six-digit int that, like the yyyyMMdd form, orders chronologically.
		return Integer.valueOf(getFormatTimeToString("yyyyMM", date));
	}
	
	/**
	 * 长整型时间至年份数字
	 * @param l_time 时间(长整型)
	 * @return yyyy 格式的年份数字
	 */
	public static int getYearByLong(long l_time)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l_time);
		Date date = c.getTime();
		return Integer.valueOf(getFormatTimeToString("yyyy", date));
	}
}
