/*
 * Every method returns a new LikeImpl bound to the production or test address. The method names
 * only mark which call the caller is about to make, because all of them build the same object.
 */
package tv.huan.epg.dao.live.factory;

import android.content.Context;

import tv.huan.epg.dao.base.LikeDao;
import tv.huan.epg.dao.live.impl.LikeImpl;

/**
 * 收藏与媒资接口；flag 为 true 时用正式服务器，否则用测试服务器。
 */
public class LikeFactory {

	/**
	 * A new instance on every call. An instance holds only its address, so nothing is shared
	 * between instances.
	 */
	private static LikeDao get(boolean flag) {
		return new LikeImpl(DataBeanFactory.url(flag));
	}

	public static LikeDao setLikeChannelByUser(Context context, boolean flag) {
		return get(flag);
	}

	public static LikeDao getLikeChannelsByUser(Context context, boolean flag) {
		return get(flag);
	}

	public static LikeDao setLikeWikiByUser(Context context, boolean flag) {
		return get(flag);
	}

	public static LikeDao getLikeWikisByUser(Context context, boolean flag) {
		return get(flag);
	}

	public static LikeDao getLikeByWiki(Context context, boolean flag) {
		return get(flag);
	}

	public static LikeDao searchWikis(Context context, boolean flag) {
		return get(flag);
	}

	public static LikeDao getWikiInfo(Context context, boolean flag) {
		return get(flag);
	}
}
