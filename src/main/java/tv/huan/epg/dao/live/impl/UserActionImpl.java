/*
 * Implements the user action calls. Each maps its arguments onto named query parameters for one
 * request and never saves the reply. deleteMediaAction first joins several ids into one value.
 */
package tv.huan.epg.dao.live.impl;

import java.io.IOException;

import tv.huan.epg.dao.base.BaseImpl;
import tv.huan.epg.dao.base.UserActionDao;
import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 用户动作接口。
 */
public class UserActionImpl extends BaseImpl implements UserActionDao {

	public UserActionImpl(String url) {
		super(url);
	}

	@Override
	public DataBean reportMediaAction(int type, String wikiId, String channelCode) throws IOException {
		// type is sent as decimal text, so 12 becomes type=12.
		return request(null, "reportMediaAction", "type", type + "", "wikiId", wikiId, "channelCode",
				channelCode);
	}

	@Override
	public DataBean getProgramsByUserWiki(String page, String ver, String size) throws IOException {
		return request(null, "getProgramsByUserWiki", "page", page, "ver", ver, "size", size);
	}

	/** 多个 wikiId 以逗号连接 */
	@Override
	public DataBean deleteMediaAction(String[] wikiIds) throws IOException {
		// For {"a","b","c"} the loop builds "a,b,c". An empty array gives an empty string, which
		// is still sent as wikiIds=, while a null array leaves the parameter out.
		String ids = null;
		if (wikiIds != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < wikiIds.length; i++) {
				sb.append(i > 0 ? "," : "").append(wikiIds[i]);
			}
			ids = sb.toString();
		}
		return request(null, "deleteMediaAction", "wikiIds", ids);
	}

	@Override
	public DataBean delMediaAction(String wikiId) throws IOException {
		// Same server action as deleteMediaAction, with a single id and no joining.
		return request(null, "deleteMediaAction", "wikiIds", wikiId);
	}

	@Override
	public DataBean getMediasByUser(int type, String pageNum, String pageSize) throws IOException {
		// type becomes decimal text, and a null pageNum or pageSize is left out.
		return request(null, "getMediasByUser", "type", type + "", "pageNum", pageNum, "pageSize", pageSize);
	}

	@Override
	public DataBean reportProgramAction(String actionType, String channelCode, String programName,
			String startTime, String wikiId) throws IOException {
		return request(null, "reportProgramAction", "actionType", actionType, "channelCode", channelCode,
				"programName", programName, "startTime", startTime, "wikiId", wikiId);
	}

	@Override
	public DataBean getProgramsByUser(String page, String size) throws IOException {
		return request(null, "getProgramsByUser", "page", page, "size", size);
	}

	@Override
	public DataBean reportChannelAction(String actionType, String channelCode) throws IOException {
		return request(null, "reportChannelAction", "actionType", actionType, "channelCode", channelCode);
	}
}
