/*
 * Returns new channel or program implementations bound to the production or test address. Methods
 * that return the same interface give identical objects, and the name only records which call
 * follows.
 */
package tv.huan.epg.dao.live.factory;

import android.content.Context;

import tv.huan.epg.dao.base.ChannelListDao;
import tv.huan.epg.dao.base.ProgramDao;
import tv.huan.epg.dao.live.impl.ChannelListImpl;
import tv.huan.epg.dao.live.impl.ProgramImpl;

/**
 * 频道与节目接口；flag 为 true 时用正式服务器，否则用测试服务器。
 */
public class LiveFactory {

	/**
	 * getChannels and getChannelsByRecommanded build the same kind of object, and the caller picks
	 * the request on the returned interface.
	 */
	public static ChannelListDao getChannels(Context context, boolean flag) {
		return new ChannelListImpl(DataBeanFactory.url(flag));
	}

	public static ChannelListDao getChannelsByRecommanded(Context context, boolean flag) {
		return new ChannelListImpl(DataBeanFactory.url(flag));
	}

	/**
	 * All five program methods below return an equivalent ProgramImpl.
	 */
	public static ProgramDao getLivePrograms(Context context, boolean flag) {
		return new ProgramImpl(DataBeanFactory.url(flag));
	}

	public static ProgramDao getPrograms(Context context, boolean flag) {
		return new ProgramImpl(DataBeanFactory.url(flag));
	}

	public static ProgramDao getProgramsByChannel(Context context, boolean flag) {
		return new ProgramImpl(DataBeanFactory.url(flag));
	}

	public static ProgramDao searchPrograms(Context context, boolean flag) {
		return new ProgramImpl(DataBeanFactory.url(flag));
	}

	public static ProgramDao getProgramsByRecommanded(Context context, boolean flag) {
		return new ProgramImpl(DataBeanFactory.url(flag));
	}
}
