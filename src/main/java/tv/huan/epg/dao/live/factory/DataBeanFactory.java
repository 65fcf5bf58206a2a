package tv.huan.epg.dao.live.factory;

import android.content.Context;
import android.provider.Settings;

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
	private static Context context;
	private static String uuid;

	/** 记下应用的 Context（LauncherEPGAPI.init 调用） */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * 设备号：桌面中为 Apps.getUUID()，其它应用中为 init 给出的 Context 的 ANDROID_ID；都没有时为 null
	 * （请求不带设备号）。
	 */
	public static String getUUID() {
		if (uuid == null) {
			if (Apps.getContext() != null) {
				uuid = Apps.getUUID();
			} else if (context != null) {
				uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}
		return uuid;
	}

	public static LikeDao getlLikeDao() {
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
