/*
 * Declares the calls that list a user's program reminder messages and cancel a program
 * reservation.
 */
package tv.huan.epg.dao.base;

import java.io.IOException;

import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 节目预约：用户消息（预约的节目提醒）与取消预约。
 */
public interface OrderDao {
	DataBean getMessagesByUser(String ver, String num, String pageIdx, String type)
			throws IOException;

	DataBean delProgramAction(String wikiId, String channelCode, String programName,
			String startTime) throws IOException;
}
