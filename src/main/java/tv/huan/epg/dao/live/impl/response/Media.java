/*
 * Item of the DataBean medias list, filled by Gson. Field names keep the json's underscore
 * spelling so that Gson can map them.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 媒资条目（收藏、直播推荐）：id 为 Wiki 编码，channel_code 为所在频道。
 */
public class Media {
	private String id;
	private String channel_code;

	public String getId() {
		return id;
	}

	public String getChannel_code() {
		return channel_code;
	}
}
