/*
 * Implements device registration, favourites and wiki lookups. Each method maps its arguments onto
 * named query parameters for one request and never saves the reply.
 */
package tv.huan.epg.dao.live.impl;

import java.io.IOException;
import java.net.SocketTimeoutException;

import tv.huan.epg.dao.base.BaseImpl;
import tv.huan.epg.dao.base.LikeDao;
import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 设备注册、收藏与媒资接口。
 */
public class LikeImpl extends BaseImpl implements LikeDao {

	public LikeImpl(String url) {
		super(url);
	}

	@Override
	public DataBean deviceRegister(String uniqueCode) throws SocketTimeoutException {
		try {
			// A timeout is rethrown so the caller can tell it apart from other failures. Any other
			// IO failure is logged and reported as null, and malformed json also yields null, so a
			// null here covers both cases.
			return request(null, "deviceRegister", "uniqueCode", uniqueCode);
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public DataBean setLikeChannelByUser(String ver, String channelCode) throws IOException {
		return request(null, "setLikeChannelByUser", "ver", ver, "channelCode", channelCode);
	}

	@Override
	public DataBean getLikeChannelsByUser(String ver, String num, int order, String language,
			String type) throws IOException {
		// The int order is turned into text before it is sent, and null strings such as language
		// are left out of the query.
		return request(null, "getLikeChannelsByUser", "ver", ver, "num", num, "order", order + "",
				"language", language, "type", type);
	}

	@Override
	public DataBean setLikeWikiByUser(String ver, String wikiId) throws IOException {
		return request(null, "setLikeWikiByUser", "ver", ver, "wikiId", wikiId);
	}

	@Override
	public DataBean getLikeWikisByUser(String ver, String pageIndex, String pageSize) throws IOException {
		return request(null, "getLikeWikisByUser", "ver", ver, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	@Override
	public DataBean getLikeByWiki(String ver, String wikiId, String duration, String type,
			String channelLang) throws IOException {
		return request(null, "getLikeByWiki", "ver", ver, "wikiId", wikiId, "duration", duration, "type",
				type, "channelLang", channelLang);
	}

	@Override
	public DataBean searchWikis(String keyword, String pageIndex, String pageSize) throws IOException {
		return request(null, "searchWikis", "keyword", keyword, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	@Override
	public DataBean getWikiInfo(String wikiId, String showProgram) throws IOException {
		return request(null, "getWikiInfo", "wikiId", wikiId, "showProgram", showProgram);
	}
}
