/*
 * Implements the program and live media calls on top of BaseImpl. Only getProgramsByChannel passes
 * a save file to request, and getLocalProgramsByChannel reads that file back by its full path.
 */
package tv.huan.epg.dao.live.impl;

import java.io.IOException;

import tv.huan.epg.dao.base.BaseImpl;
import tv.huan.epg.dao.base.ProgramDao;
import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 节目与直播媒资接口。
 */
public class ProgramImpl extends BaseImpl implements ProgramDao {

	public ProgramImpl(String url) {
		super(url);
	}

	@Override
	public DataBean getMongoTvMedias(String start, String end) throws IOException {
		return request(null, "getMongoTvMedias", "start", start, "end", end);
	}

	@Override
	public DataBean getLiveProgramsByTag(String tag, String orderName, String themeName,
			String currentdate, String timeRange, String start, String end) throws IOException {
		// All seven values are sent as text in this order, and any null value is left out.
		return request(null, "getLiveProgramsByTag", "tag", tag, "orderName", orderName, "themeName",
				themeName, "currentdate", currentdate, "timeRange", timeRange, "start", start, "end", end);
	}

	@Override
	public DataBean getPrograms(String channelCode, String type, String startTime, String endTime,
			String page, String pageCount) throws IOException {
		return request(null, "getPrograms", "channelCode", channelCode, "type", type, "startTime",
				startTime, "endTime", endTime, "page", page, "pageCount", pageCount);
	}

	@Override
	public DataBean getLocalProgramsByChannel(String savePath) {
		// savePath is used as the complete file path, unlike the channel reads that join a
		// directory and a name.
		return readLocal(savePath, DataBean.class);
	}

	@Override
	public DataBean getProgramsByChannel(String channelCode, String timeBegin, String timeEnd,
			String start, String pageCount, String saveFile) throws IOException {
		// A null or empty saveFile means the reply is only returned. Otherwise a reply whose error
		// code is 0 is also written there.
		return request(saveFile, "getProgramsByChannel", "channelCode", channelCode, "timeBegin",
				timeBegin, "timeEnd", timeEnd, "start", start, "pageCount", pageCount);
	}

	@Override
	public DataBean getProgramsByChannel(String channelCode, String timeBegin, String timeEnd,
			String start, String pageCount) throws IOException {
		// Passing null as the file makes this overload never write to disk.
		return getProgramsByChannel(channelCode, timeBegin, timeEnd, start, pageCount, null);
	}

	@Override
	public DataBean searchPrograms(String keyWord, String page, String ver, String nums, String index)
			throws IOException {
		return request(null, "searchPrograms", "keyWord", keyWord, "page", page, "ver", ver, "nums",
				nums, "index", index);
	}

	@Override
	public DataBean getProgramsByRecommanded(String ver, String num, String order, String themeName,
			String themeValue) throws IOException {
		return request(null, "getProgramsByRecommanded", "ver", ver, "num", num, "order", order,
				"themeName", themeName, "themeValue", themeValue);
	}
}
