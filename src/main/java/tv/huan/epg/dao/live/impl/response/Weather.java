/*
 * Gson target for the weather reply. forecast stays null when the reply has no such list, so check
 * isSuccess and null before iterating.
 */
package tv.huan.epg.dao.live.impl.response;

import java.util.List;

/**
 * 天气接口返回的 json（由 Gson 填充）。
 */
public class Weather {
	private boolean success;
	private List<Forecast> forecast;

	public boolean isSuccess() {
		return success;
	}

	public List<Forecast> getForecast() {
		return forecast;
	}
}
