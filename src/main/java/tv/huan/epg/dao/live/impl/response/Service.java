/*
 * Read-only SP service record filled by Gson from the services list of a DataBean.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * SP 服务：code 为服务编码，name 为服务名称。
 */
public class Service {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
