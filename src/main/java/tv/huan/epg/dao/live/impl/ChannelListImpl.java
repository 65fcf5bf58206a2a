/*
 * Implements the channel and service calls on top of BaseImpl. Network calls go through request
 * with an optional save file. The local reads parse a saved file, and getLocalServicesByContent
 * parses text the caller already holds.
 */
package tv.huan.epg.dao.live.impl;

import java.io.IOException;

import tv.huan.epg.dao.base.BaseImpl;
import tv.huan.epg.dao.base.ChannelListDao;
import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 频道与 SP 服务接口。
 */
public class ChannelListImpl extends BaseImpl implements ChannelListDao {

	public ChannelListImpl(String url) {
		super(url);
	}

	@Override
	public DataBean getLocalChannels(String savePath, String saveName) {
		return readLocal(path(savePath, saveName), DataBean.class);
	}

	@Override
	public DataBean getChannelsBySP(String language, String type, String range, String showlive,
			boolean isSave, String saveFile) throws IOException {
		// When isSave is false, saveFile becomes null so request skips writing. An empty saveFile
		// also skips writing even when isSave is true.
		return request(isSave ? saveFile : null, "getChannelsBySP", "language", language, "type", type,
				"range", range, "showlive", showlive);
	}

	@Override
	public DataBean getMongoTVChannels(boolean isSave, String saveFile) throws IOException {
		return request(isSave ? saveFile : null, "getMongoTVChannels");
	}

	@Override
	public DataBean getServicesBySP(String spName, boolean isSave, String saveFile) throws IOException {
		return request(isSave ? saveFile : null, "getServicesBySP", "spName", spName);
	}

	@Override
	public DataBean getLocalServices(String savePath, String saveName) {
		// Reads the same way as getLocalChannels; only the file the caller names tells channels
		// and services apart.
		return readLocal(path(savePath, saveName), DataBean.class);
	}

	@Override
	public DataBean getLocalServicesByContent(String content) {
		// Content that is not valid json gives null.
		return parse(content, DataBean.class);
	}

	@Override
	public DataBean getChannelsByRecommanded(String language, int showlive, int showprogram,
			String start, String end) throws IOException {
		// This reply is never saved. The two ints become text, so a showlive of 1 is sent as
		// showlive=1. A null start or end is left out of the query.
		return request(null, "getChannelsByRecommanded", "language", language, "showlive", showlive + "",
				"showprogram", showprogram + "", "start", start, "end", end);
	}
}
