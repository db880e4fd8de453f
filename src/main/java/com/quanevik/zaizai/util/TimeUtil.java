/*
 * Turns Unix seconds into month-and-day text in the device's time zone, multiplying by 1000 for
 * Date.
 */
package com.quanevik.zaizai.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * 秒 转成 "月 日", 如 "3月 8", 月和日之间一个空格
	 */
	public static String formatTime(long seconds) {
		return new SimpleDateFormat("M月 d", Locale.CHINA).format(new Date(seconds * 1000));
	}
}
