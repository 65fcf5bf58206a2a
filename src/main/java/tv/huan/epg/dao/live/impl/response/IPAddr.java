/*
 * WeatherHandler fills this record field by field through its setters while parsing. ip has no
 * getter here.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * IP 服务返回的一条记录：ip 及其所在地区 add。
 */
public class IPAddr {
	private String ip;
	private String add;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}
}
