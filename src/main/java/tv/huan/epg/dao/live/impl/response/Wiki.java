/*
 * Read-only wiki record filled by Gson from the wikis list of a DataBean.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 媒资（Wiki）：id 为 Wiki 编码，name 为名称。
 */
public class Wiki {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
