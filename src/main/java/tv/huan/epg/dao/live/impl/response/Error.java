/*
 * Read-only error record filled by Gson. BaseImpl compares its code with 0 to decide whether to
 * save a reply.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 接口返回的错误信息：code 为 0 表示成功，其它为错误，info 为说明。
 */
public class Error {
	private int code;
	private String info;

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}
}
