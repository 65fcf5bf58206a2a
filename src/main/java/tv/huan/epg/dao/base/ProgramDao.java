/*
 * Declares the program and live media calls. Only getProgramsByChannel can save its reply, and
 * getLocalProgramsByChannel reads that file back.
 */
package tv.huan.epg.dao.base;

import java.io.IOException;

import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 节目与直播媒资。时间为 yyyy-MM-dd HH:mm:ss。
 */
public interface ProgramDao {
	DataBean getMongoTvMedias(String start, String end) throws IOException;

	DataBean getLiveProgramsByTag(String tag, String orderName, String themeName,
			String currentdate, String timeRange, String start, String end) throws IOException;

	DataBean getPrograms(String channelCode, String type, String startTime, String endTime,
			String page, String pageCount) throws IOException;

	/** 读取 getProgramsByChannel 保存到 savePath 的节目 */
	DataBean getLocalProgramsByChannel(String savePath);

	/** 频道节目，成功的应答保存到 saveFile */
	DataBean getProgramsByChannel(String channelCode, String timeBegin, String timeEnd,
			String start, String pageCount, String saveFile) throws IOException;

	/**
	 * Same request as the six-argument form with no file, so the reply is never saved.
	 */
	DataBean getProgramsByChannel(String channelCode, String timeBegin, String timeEnd,
			String start, String pageCount) throws IOException;

	DataBean searchPrograms(String keyWord, String page, String ver, String nums, String index)
			throws IOException;

	DataBean getProgramsByRecommanded(String ver, String num, String order, String themeName,
			String themeValue) throws IOException;
}
