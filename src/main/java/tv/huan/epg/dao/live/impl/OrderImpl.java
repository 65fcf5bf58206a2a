/*
 * Implements the reservation calls. Each maps its arguments onto named query parameters for one
 * request and never saves the reply.
 */
package tv.huan.epg.dao.live.impl;

import java.io.IOException;

import tv.huan.epg.dao.base.BaseImpl;
import tv.huan.epg.dao.base.OrderDao;
import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 节目预约接口。
 */
public class OrderImpl extends BaseImpl implements OrderDao {

	public OrderImpl(String url) {
		super(url);
	}

	@Override
	public DataBean getMessagesByUser(String ver, String num, String pageIdx, String type)
			throws IOException {
		// Null arguments are left out of the query rather than sent empty.
		return request(null, "getMessagesByUser", "ver", ver, "num", num, "pageIdx", pageIdx, "type", type);
	}

	@Override
	public DataBean delProgramAction(String wikiId, String channelCode, String programName,
			String startTime) throws IOException {
		return request(null, "delProgramAction", "wikiId", wikiId, "channelCode", channelCode,
				"programName", programName, "startTime", startTime);
	}
}
