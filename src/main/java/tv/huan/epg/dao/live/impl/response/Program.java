/*
 * Program record filled by Gson from the programs list of a DataBean. Its only setter is for the
 * name.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 节目：时间为 yyyy-MM-dd HH:mm:ss，wiki_cover 与 wiki_screenshots 为图片地址。
 */
public class Program {
	private String name;
	private String start_time;
	private String end_time;
	private String wiki_cover;
	private String[] wiki_screenshots;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getWiki_cover() {
		return wiki_cover;
	}

	public String[] getWiki_screenshots() {
		return wiki_screenshots;
	}

	/** printDataBean 日志里的一行：时间与节目名 */
	@Override
	public String toString() {
		// A null time or name prints as the word null.
		return start_time + " - " + end_time + " " + name;
	}
}
