/*
 * Read-only channel record filled by Gson from the channels list of a DataBean.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 频道：code 为频道编码（如 cctv1），name 为频道名称。
 */
public class Channel {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
