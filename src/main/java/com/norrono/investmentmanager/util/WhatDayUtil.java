/*
 * Formats and parses dates with Locale.CHINA, so weekday and month words stay Chinese whatever the
 * device locale. Parsing failures come back as null from getDate2, and passing that null to
 * getDateString2 throws, so the comparison and formatting helpers need parseable input.
 */
package com.norrono.investmentmanager.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类：		日期工具类
 * 备注：	服务器时间格式如 2015-06-01T20:30:00，日历选择的日期不补零，如 2015-3-7
 */
public class WhatDayUtil {

	/**
	 * 按格式返回当前时间
	 */
	public static String getDate(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	/**
	 * 按格式解析日期字符串，解析失败返回 null
	 */
	public static Date getDate2(String format, String text) {
		try {
			// parse reads from the start and ignores trailing text, so "2015-06-01T20:30:00"
			// parses with "yyyy-MM-dd".
			return new SimpleDateFormat(format, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 毫秒数按格式转为字符串
	 */
	public static String getDateString(String format, long time) {
		return getDateString2(format, new Date(time));
	}

	public static String getDateString2(String format, Date date) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 两个时间是否在同一天
	 */
	public static boolean getDateTime(String time1, String time2) {
		// Both sides are cut to the day: "2015-3-7" and "2015-03-07T08:00:00" both become
		// "2015-03-07", giving true.
		return getDateString2("yyyy-MM-dd", getDate2("yyyy-MM-dd", time1))
				.equals(getDateString2("yyyy-MM-dd", getDate2("yyyy-MM-dd", time2)));
	}

	/**
	 * 服务器时间的时分，如 20:30
	 */
	public static String getHoursMine(String time) {
		// "T" is swapped for a space so the server time fits the pattern: "2015-06-01T20:30:00"
		// gives "20:30".
		return getDateString2("HH:mm", getDate2("yyyy-MM-dd HH:mm:ss", time.replace("T", " ")));
	}

	/**
	 * 快讯列表的日期标题，如 06月01日 星期一
	 */
	public static String getMouth(String time) {
		// EEEE under Locale.CHINA yields the full Chinese weekday name.
		return getDateString2("MM月dd日 EEEE", getDate2("yyyy-MM-dd", time));
	}
}
