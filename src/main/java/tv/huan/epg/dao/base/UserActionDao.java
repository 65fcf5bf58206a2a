/*
 * Declares the calls that report and list a user's media, program and channel actions. Each
 * returns the parsed DataBean of a single request.
 */
package tv.huan.epg.dao.base;

import java.io.IOException;

import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 用户动作：媒资收藏、节目动作、频道动作。
 */
public interface UserActionDao {
	/** 10、11 加入收藏，12 清空收藏 */
	DataBean reportMediaAction(int type, String wikiId, String channelCode) throws IOException;

	DataBean getProgramsByUserWiki(String page, String ver, String size) throws IOException;

	/**
	 * Several ids go in one request as a comma-joined list. delMediaAction sends the same action
	 * for a single id.
	 */
	DataBean deleteMediaAction(String[] wikiIds) throws IOException;

	DataBean delMediaAction(String wikiId) throws IOException;

	DataBean getMediasByUser(int type, String pageNum, String pageSize) throws IOException;

	DataBean reportProgramAction(String actionType, String channelCode, String programName,
			String startTime, String wikiId) throws IOException;

	DataBean getProgramsByUser(String page, String size) throws IOException;

	DataBean reportChannelAction(String actionType, String channelCode) throws IOException;
}
