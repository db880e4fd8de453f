/*
 * Formats Unix seconds from the server as date text in the device's time zone, and parses a
 * yyyy-MM-dd date back to seconds.
 */
package com.quanevik.zaizai.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text for the Unix-second times the server sends.
 */
public final class TimeTools {

	private TimeTools() {
	}

	/**
	 * seconds is a long, so int arguments are widened before the multiply by 1000. Without that,
	 * values near the int limit would overflow.
	 */
	private static String format(String pattern, long seconds) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * 日期, 如 2016-03-08 (帖子时间, 生日)
	 */
	public static String formartMessageTime2(int seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/**
	 * 消息和评论时间, 如 03-08 14:05
	 */
	public static String formartMessageTime3(int seconds) {
		return format("MM-dd HH:mm", seconds);
	}

	public static String formartYMDMessage(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/**
	 * yyyy-MM-dd 转成秒
	 */
	public static long strformatLong(String date) throws ParseException {
		// The date is read as local midnight, and /1000 drops the milliseconds. Text that does not
		// start with yyyy-MM-dd throws ParseException.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime() / 1000;
	}
}
