/*
 * Fetches IP-address and weather data over HTTP and reads a saved weather reply from disk. Request
 * URLs are built from the WeatherDao constants. The IP reply is XML, handed to the inherited
 * parseXml with a WeatherHandler. Weather replies are JSON that parseWeather turns into a Weather
 * with Gson. The three network methods catch failures and return null instead of throwing.
 */
package tv.huan.epg.dao.weather;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import tv.huan.epg.dao.live.factory.DataBeanFactory;
import tv.huan.epg.dao.live.impl.response.IPAddr;
import tv.huan.epg.dao.live.impl.response.Weather;
import tv.huan.epg.dao.weather.handler.WeatherHandler;
import tv.huan.epg.net.HttpConn;
import tv.huan.epg.tools.FileUtils;

public class WeatherImpl extends XmlBaseImpl implements WeatherDao {
	String tag = "weatherImpl";
	
	@Override
	public List<IPAddr> getIpAddrs(int mode, String[] ips) {
		String url = ADD_URL;
		url += "?mode=" + mode;
		if (ips != null && ips.length > 0) {
			url += "&ips=";
			for (int i = 0; i < ips.length; i++) {
				url += ips[i] + ";";
			}
			// 去掉末尾多余的分号
			url = url.substring(0, url.length() - 1);
		}
		Log.e(tag, "url=" + url);
		List<IPAddr> ipAddrs = null;
		try {
			HttpConn conn = new HttpConn();
			String xml = conn.getContent(url);
			WeatherHandler handler = new WeatherHandler();
			ipAddrs = (List<IPAddr>) this.parseXml(handler, xml);
			Log.e(tag, "weather=" + ipAddrs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ipAddrs;
	}

	@Override
	public Weather getWeather(String devModel, String region,String cid,String savePath) {
		String  url = WEATHER_URL;
		if (region != null) {
			url += "?region=" + region;
		} 
		if(cid != null) {
			// The separator depends on whether region was added: region r and cid c give
			// ?region=r&cid=c, and cid alone gives ?cid=c; if both are null, no query is added.
			url += (region != null ? "&" : "?") + "cid=" + cid;
		}
		HttpConn conn = new HttpConn();
		// One device ID, built as the model, an underscore and the factory UUID, is sent as both
		// devid and devtoken.
		String devId =devModel+"_"+DataBeanFactory.getUUID();
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("devModel", devModel);
		header.put("devid", devId);
		header.put("devtoken", devId);
		Weather weather = null;
		try {
			String content = conn.getContent(url,header);
			Log.e(tag,"--weather content="+content);
			weather=parseWeather(content);
			// The save runs on its own thread, so this method returns without waiting for it. It
			// runs only when a path is given and the parsed reply reports success; if parsing gave
			// null, isSuccess throws and the catch returns null.
			if(savePath!=null&&weather.isSuccess()){
				new Thread(new RunSave(content,savePath)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			weather = null;
		}
		return weather;
	}

	
	private Weather parseWeather(String json){
		try {
			//解析json
			Type type = new TypeToken<Weather>() {}.getType();
			Gson	gson = new Gson();
			return gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}catch (IllegalStateException ex) {
			Log.e(tag, "IllegalStateException :");
			ex.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public Weather getLocalWeather(String path) {
		StringBuffer sb=FileUtils.readFile(path);
		// A null buffer from FileUtils gives null without any parsing.
		if(sb!=null){
			return parseWeather(sb.toString());
		}
		return null;
	}

	@Override
	public Weather getWeatherType() {
		String url =WEATHER_URL_NEW;
		HttpConn conn = new HttpConn();
		// Uses the same header scheme as getWeather, but with the fixed model epg and no query
		// parameters.
		String devId ="epg"+"_"+DataBeanFactory.getUUID();
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("devModel", "epg");
		header.put("devid", devId);
		header.put("devtoken", devId);
		Weather weather = null;
		try {
			String content = conn.getContent(url,header);
			Log.e(tag,"dev--weather content="+content);
			weather=parseWeather(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weather;
	}
}
