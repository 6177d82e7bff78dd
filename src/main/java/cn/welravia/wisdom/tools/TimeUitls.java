/*
 * Formats and compares times as text in fixed patterns.
 */
package cn.welravia.wisdom.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUitls {

	/** getCurrentTime 的格式 */
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date, String pattern) {
		// Creates a new SimpleDateFormat per call because the class is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 当前时间，如 2014-05-06 08:30:00
	 */
	public static String getCurrentTime() {
		return formatDate(new Date(), TIME_PATTERN);
	}

	/**
	 * 当前日期，如 2014-05-06
	 */
	public static String getCurrentDate() {
		return formatDate(new Date(), "yyyy-MM-dd");
	}

	/**
	 * 当前的小时(0-23)
	 */
	public static String getCurrentDateOfHour() {
		// Pattern H has no leading zero, so 8 a.m. gives "8".
		return formatDate(new Date(), "H");
	}

	/**
	 * 当前的分钟(0-59)
	 */
	public static String getCurrentDateOfMinute() {
		return formatDate(new Date(), "m");
	}

	/**
	 * 两个时间(getCurrentTime 的格式)相差的分钟数：time1 - time2；格式不对时返回 Long.MAX_VALUE
	 */
	public static long compareTime(String time1, String time2) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
		try {
			long diff = format.parse(time1).getTime() - format.parse(time2).getTime();
			// Integer division truncates toward zero: 90 seconds gives 1, and minus 90 seconds
			// gives -1.
			return diff / (60 * 1000);
		} catch (ParseException e) {
			return Long.MAX_VALUE;
		}
	}

}
