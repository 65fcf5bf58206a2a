/*
 * Builds GET requests for the EPG and launcher services, fetches the reply text through HttpConn,
 * parses it with Gson and can write successful replies to disk. Subclasses call request, or fetch
 * and then parse, passing a flat list of name and value pairs. Saving runs only after parsing,
 * because the parsed error code decides whether the text is stored. readLocal and parse return
 * null instead of throwing on a missing file or malformed json, so callers must check for null.
 */
package tv.huan.epg.dao.base;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import tv.huan.epg.dao.live.factory.DataBeanFactory;
import tv.huan.epg.dao.live.impl.response.DataBean;
import tv.huan.epg.net.HttpConn;
import tv.huan.epg.tools.FileUtils;

/**
 * 接口实现的公共部分。请求为 GET url?action=名称&devid=设备号&参数=值...（值经 URL 编码，
 * 值为 null 的参数不发送），应答为 json，由 Gson 解析；error.code 为 0 的应答可保存到本地再读回。
 */
public class BaseImpl {
	/**
	 * Base address of the service. Every request is this value followed by "?action=", so it
	 * should not already carry a query string.
	 */
	protected final String url;

	public BaseImpl(String url) {
		this.url = url;
	}

	/** 请求 action 并解析为 DataBean，saveFile 不为空时保存成功的应答 */
	protected DataBean request(String saveFile, String action, String... params) throws IOException {
		String content = fetch(action, params);
		DataBean dataBean = parse(content, DataBean.class);
		// Saving comes after parsing because only a reply whose error code is 0 is written. A
		// failed or unparsable reply is still returned, possibly as null, but it is never stored.
		save(saveFile, content, dataBean);
		return dataBean;
	}

	/** 请求 action，params 为成对的参数名与值，返回应答内容 */
	protected String fetch(String action, String... params) throws IOException {
		StringBuilder sb = new StringBuilder(url).append("?action=").append(action)
				.append("&devid=").append(URLEncoder.encode(DataBeanFactory.getUUID(), "UTF-8"));
		// The name is read at i and the value at i+1, and a trailing name with no value is
		// dropped. For example "a","1","b",null,"c" adds only &a=1. Names are appended as they
		// are, and only values are URL encoded.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				sb.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		return new HttpConn().getContent(sb.toString());
	}

	/** saveFile 不为空且应答（已解析为 dataBean）成功时，把应答内容保存到 saveFile */
	protected static void save(String saveFile, String content, DataBean dataBean) {
		if (saveFile != null && saveFile.length() > 0 && succeeded(dataBean)) {
			FileUtils.writeFile(saveFile, content);
		}
	}

	/** 应答成功：error.code 为 0 */
	protected static boolean succeeded(DataBean dataBean) {
		// A reply without an error object counts as failed, even when it parsed.
		return dataBean != null && dataBean.getError() != null && dataBean.getError().getCode() == 0;
	}

	/** 读出本地保存的应答并解析，文件不存在或不能解析时返回 null */
	protected static <T> T readLocal(String path, Class<T> type) {
		StringBuffer sb = FileUtils.readFile(path);
		return sb == null ? null : parse(sb.toString(), type);
	}

	/** dir 目录下的 name */
	protected static String path(String dir, String name) {
		return new File(dir, name).getPath();
	}

	protected static <T> T parse(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			// Malformed json is logged and turned into null, so callers get the same null as for a
			// missing file.
			e.printStackTrace();
			return null;
		}
	}
}
