/*
 * Declares device registration, favourite channels and wikis, and wiki search and detail. Each
 * call returns the parsed DataBean of a single GET request.
 */
package tv.huan.epg.dao.base;

import java.io.IOException;
import java.net.SocketTimeoutException;

import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 设备注册、频道与媒资收藏、媒资检索。
 */
public interface LikeDao {
	/** 注册设备；超时抛出 SocketTimeoutException，其它失败返回 null */
	DataBean deviceRegister(String uniqueCode) throws SocketTimeoutException;

	DataBean setLikeChannelByUser(String ver, String channelCode) throws IOException;

	/**
	 * order is an int here and travels as its decimal text, so 2 is sent as order=2.
	 */
	DataBean getLikeChannelsByUser(String ver, String num, int order, String language,
			String type) throws IOException;

	DataBean setLikeWikiByUser(String ver, String wikiId) throws IOException;

	DataBean getLikeWikisByUser(String ver, String pageIndex, String pageSize) throws IOException;

	DataBean getLikeByWiki(String ver, String wikiId, String duration, String type,
			String channelLang) throws IOException;

	/**
	 * pageIndex and pageSize are passed through as text, and a null one is left out of the query.
	 */
	DataBean searchWikis(String keyword, String pageIndex, String pageSize) throws IOException;

	DataBean getWikiInfo(String wikiId, String showProgram) throws IOException;
}
