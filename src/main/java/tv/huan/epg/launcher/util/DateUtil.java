/*
 * Formats Date values as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss text, parses the long form back, and
 * shifts a date by calendar fields. Each call builds its own SimpleDateFormat or Calendar in the
 * default time zone, so the static methods share no mutable state across threads.
 */
package tv.huan.epg.launcher.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：日期为 yyyy-MM-dd，日期时间为 yyyy-MM-dd HH:mm:ss。
 */
public class DateUtil {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** 当天日期 yyyy-MM-dd，与天气预报的 date 对应 */
	public static String getCurrentDate(Date date) {
		return new SimpleDateFormat(DATE).format(date);
	}

	/** yyyy-MM-dd */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE).format(date);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(DATE_TIME).format(date);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTimeYMDHMS(Date date) {
		return new SimpleDateFormat(DATE_TIME).format(date);
	}

	/** 当前时间 HH:mm */
	public static String getNowTimeHM() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/** 今天的日期加上给定的时间（HH:mm:ss），如 2014-05-20 20:00:00 */
	public static String getTodayDateTime(String time) {
		return formatDate(new Date()) + " " + time;
	}

	/** 解析 yyyy-MM-dd HH:mm:ss，为空或格式不对时返回 null */
	public static Date parseDateTime2(String dateTime) {
		try {
			return new SimpleDateFormat(DATE_TIME).parse(dateTime);
		} catch (Exception e) {
			return null;
		}
	}

	/** 给日期加上年、月、日、时、分、秒 */
	public static Date addTime(Date date, int years, int months, int days, int hours, int minutes, int seconds) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Fields are added largest first, and each add clamps the day to the month's length:
		// 2014-01-31 with months 1 and days -1 becomes 2014-02-28 and then 2014-02-27, while
		// adding the day first would give 2014-02-28.
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		c.add(Calendar.HOUR_OF_DAY, hours);
		c.add(Calendar.MINUTE, minutes);
		c.add(Calendar.SECOND, seconds);
		return c.getTime();
	}
}
