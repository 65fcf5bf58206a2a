/*
 * Resolves a "source" directory under the app's private files area and checks cache files there.
 * It can delete a file, or test whether a file's last-modified time plus some hours or minutes is
 * still in the future, or whether it falls on today's date. getCacheFile builds its paths on
 * getCachePath, so it returns null whenever that directory cannot be both read and written. Every
 * freshness check returns false for a file that does not exist.
 */
package tv.huan.epg.launcher.util;

import android.content.Context;

import java.io.File;
import java.util.Date;

/**
 * 缓存文件管理类
 */
public class LauncherFileUtils {

	/**
	 * 获取缓存目录
	 * 
	 * @param context
	 * @return
	 */
	public static String getCachePath(Context context) {
		// 保存到data目录
		String value = context.getFilesDir().getAbsolutePath() + File.separator + "source" + File.separator;
		// 创建目录
		File fl = new File(value);
		// The mkdirs result is not checked; a directory that could not be made fails the
		// read/write test below and so yields null.
		if (!fl.exists()) {
			fl.mkdirs();
		}

		// 测试文件的读写权限
		if (!fl.canWrite() || !fl.canRead()) {
			try
			{
				// 修改为可读可写
				Runtime.getRuntime().exec("chmod 777 " + fl.getCanonicalPath());
			}
			catch (Exception exception)
			{
				// Errors from starting chmod are only printed; the recheck below decides the
				// result.
				exception.printStackTrace();
			}
		}
		// 如果再不能读写，则缓存目录为空
		if (!fl.canRead() || !fl.canWrite()) {
			// Null tells callers such as getCacheFile that no usable cache directory exists.
			value = null;
		}
		// The path ends with a separator, so a bare file name can be appended to it directly.
		return value;
	}

	/**
	 * 清除文件
	 * 
	 * @param path
	 */
	public static boolean clearFile(String path) {
		boolean ret = false;
		File file = new File(path);
		if (file.exists()) {
			// False is returned both when the file is missing and when delete fails.
			ret = file.delete();
		}
		return ret;
	}

	/**
	 * 返回缓存文件路径
	 * 
	 * @param context
	 * @param reFile
	 * @return
	 */
	public static String getCacheFile(Context context, String reFile) {
		String ret = null;
		String file = LauncherFileUtils.getCachePath(context);
		if (file != null) {
			// For example, reFile "a.json" gives "<files dir>/source/a.json".
			file += reFile;
			ret = file;
		}
		return ret;
	}

	/**
	 * 文件修改时间增加某小时后是否晚于当前时间
	 * 
	 * @param file_path
	 * @param hours
	 * @return
	 */
	public static boolean afterHourFile(String file_path, int hours) {
		boolean ret = false;
		File file = new File(file_path);
		if (file.exists()) {
			Date fileDate = new Date(file.lastModified());
			Date now = new Date();
			fileDate = DateUtil.addTime(fileDate, 0, 0, 0, hours, 0, 0);
			// The comparison is strict: for a file modified at 10:00 with hours 2, this is true
			// before 12:00 and false from 12:00 on.
			if (now.getTime() < fileDate.getTime()) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 文件修改时间增加n分钟后是否晚于当前时间
	 * 
	 * @param file_path
	 * @param mins 未使用
	 * @param mot 分钟数
	 * @return
	 */
	public static boolean afterHourFile(String file_path, int mins, int mot) {
		boolean ret = false;
		File file = new File(file_path);
		if (file.exists()) {
			Date fileDate = new Date(file.lastModified());
			Date now = new Date();
			// Only mot is added, as minutes.
			fileDate = DateUtil.addTime(fileDate, 0, 0, 0, 0, mot, 0);
			if (now.getTime() < fileDate.getTime()) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 文件修改时间是否为当天
	 * 
	 * @param file_path
	 * @return
	 */
	public static boolean theSameDayFile(String file_path) {
		boolean ret = false;
		File file = new File(file_path);
		if (file.exists()) {
			String fileDate = DateUtil.formatDate(new Date(file.lastModified()));
			String now = DateUtil.formatDate(new Date());
			// Equality is on DateUtil.formatDate strings, so "same day" means whatever that format
			// keeps.
			if (now.equals(fileDate)) {
				ret = true;
			}
		}
		return ret;
	}

}
