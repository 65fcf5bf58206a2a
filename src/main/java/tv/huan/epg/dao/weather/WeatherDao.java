package tv.huan.epg.dao.weather;

import java.util.List;

import tv.huan.epg.dao.live.impl.response.IPAddr;
import tv.huan.epg.dao.live.impl.response.Weather;

/**
 * WEATHER_URL serves getWeather, WEATHER_URL_NEW serves getWeatherType, and ADD_URL serves
 * getIpAddrs.
 */
public  interface WeatherDao {
	public  static final String ADD_URL = "http://ipservice.example/ipservice/service.do";
	public  static final String WEATHER_URL = "http://weather.example/weatherservice/getWeather.do";
	public  static final String WEATHER_URL_NEW = "http://203.0.113.55:8086/weatherservice/getWeatherType.do";
	/**
	 * ips may be null or empty, in which case only mode is sent.
	 */
	public List<IPAddr> getIpAddrs(int mode,String[] ips);
	/**
	 * 根据城市区域和cid 获取当前的天气
	 * @param devModel
	 * @param region
	 * @param cid
	 * @param savePath
	 * @return
	 */
	public Weather getWeather(String devModel, String region,String cid, String savePath);
	/**
	 * 获取本地保存的天气数据
	 * @param path
	 * @return
	 */
	public Weather getLocalWeather(String path);
	/**
	 * 获取天气类型
	 * @return
	 */
	public Weather getWeatherType();
}
