/*
 * Declares the channel and SP service calls. The isSave and saveFile pair decides whether a
 * successful reply is also written to disk, and the getLocal methods read such a file back without
 * any network access.
 */
package tv.huan.epg.dao.base;

import java.io.IOException;

import tv.huan.epg.dao.live.impl.response.DataBean;

/**
 * 频道与 SP 服务。isSave 为 true 且 saveFile 不为空时，成功的应答保存到 saveFile，由 getLocal* 读回。
 */
public interface ChannelListDao {
	/** 读取保存在 savePath 目录下 saveName 的频道 */
	DataBean getLocalChannels(String savePath, String saveName);

	/**
	 * A parameter passed as null is left out of the request instead of being sent empty.
	 */
	DataBean getChannelsBySP(String language, String type, String range, String showlive,
			boolean isSave, String saveFile) throws IOException;

	DataBean getMongoTVChannels(boolean isSave, String saveFile) throws IOException;

	DataBean getServicesBySP(String spName, boolean isSave, String saveFile) throws IOException;

	/** 读取保存在 savePath 目录下 saveName 的 service */
	DataBean getLocalServices(String savePath, String saveName);

	/** 解析已读出的 service 应答内容 */
	DataBean getLocalServicesByContent(String content);

	DataBean getChannelsByRecommanded(String language, int showlive, int showprogram,
			String start, String end) throws IOException;
}
