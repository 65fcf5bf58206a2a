/*
 * Gives today's date as yyyy-MM-dd text in the default time zone.
 */
package tv.huan.epg.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具。
 */
public class DateUtils {

	/** 今天的日期 yyyy-MM-dd */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
