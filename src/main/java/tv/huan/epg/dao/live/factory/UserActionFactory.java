/*
 * Every method returns a new UserActionImpl bound to the production or test address. The method
 * names only label the intended call.
 */
package tv.huan.epg.dao.live.factory;

import android.content.Context;

import tv.huan.epg.dao.base.UserActionDao;
import tv.huan.epg.dao.live.impl.UserActionImpl;

/**
 * 用户动作接口；flag 为 true 时用正式服务器，否则用测试服务器。
 */
public class UserActionFactory {

	private static UserActionDao get(boolean flag) {
		return new UserActionImpl(DataBeanFactory.url(flag));
	}

	public static UserActionDao reportMediaAction(Context context, boolean flag) {
		return get(flag);
	}

	public static UserActionDao getProgramsByUserWiki(Context context, boolean flag) {
		return get(flag);
	}

	/**
	 * The returned object offers both delMediaAction and deleteMediaAction, and both send the same
	 * server action.
	 */
	public static UserActionDao delMediaAction(Context context, boolean flag) {
		return get(flag);
	}

	public static UserActionDao getMediasByUser(Context context, boolean flag) {
		return get(flag);
	}

	public static UserActionDao reportUserProgramAction(Context context, boolean flag) {
		return get(flag);
	}

	public static UserActionDao reportChannelAction(Context context, boolean flag) {
		return get(flag);
	}
}
