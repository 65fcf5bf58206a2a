/*
 * Read-only record filled by Gson when LauncherImpl parses a successful tab reply a second time.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 按 tab 的推荐：code 为 tab 编码，name 为 tab 名称。
 */
public class Launcher {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
