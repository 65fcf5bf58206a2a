/*
 * Entry of the forecast list in Weather, filled by Gson. Both values stay as strings, so callers
 * split and look up the codes themselves.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 一天的预报：date 为 yyyy-MM-dd，weathertype 为两个 2 位天气代码（如 0001 晴转多云）。
 */
public class Forecast {
	private String date;
	private String weathertype;

	public String getDate() {
		return date;
	}

	public String getWeathertype() {
		return weathertype;
	}
}
