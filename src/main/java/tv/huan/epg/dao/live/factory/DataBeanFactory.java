/*
 * Hands out implementations bound to the production address and supplies the device id that
 * BaseImpl adds to every request.
 */
package tv.huan.epg.dao.live.factory;

import tv.huan.epg.dao.base.LikeDao;
import tv.huan.epg.dao.base.ProgramDao;
import tv.huan.epg.dao.live.impl.LikeImpl;
import tv.huan.epg.dao.live.impl.ProgramImpl;
import tv.huan.epg.launcher.Apps;
import tv.huan.epg.tools.Constant;

/**
 * 接口实现的入口，以及每个请求所带的设备号。
 */
public class DataBeanFactory {
	/**
	 * Cached after the first non-null lookup. If Apps.getUUID returns null, the lookup is repeated
	 * on the next call.
	 */
	private static String uuid;

	/** 设备号：Apps.getUUID()，第一次取得后记下 */
	public static String getUUID() {
		if (uuid == null) {
			uuid = Apps.getUUID();
		}
		return uuid;
	}

	public static LikeDao getLikeDao() {
		// Always uses the production address, unlike the factories that take a flag.
		return new LikeImpl(Constant.DEFAULT_URL);
	}

	public static ProgramDao getProgramDao() {
		return new ProgramImpl(Constant.DEFAULT_URL);
	}

	/** flag 为 true 时用正式服务器，否则用测试服务器 */
	static String url(boolean flag) {
		return flag ? Constant.DEFAULT_URL : Constant.DEFAULT_URL_TEST;
	}
}
