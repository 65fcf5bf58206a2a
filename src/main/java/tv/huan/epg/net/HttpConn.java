/*
 * Performs a blocking HTTP GET and returns the whole body as UTF-8 text, with optional request
 * headers; each call opens and closes its own connection, so an instance holds no state.
 */
package tv.huan.epg.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP GET：返回 UTF-8 的应答内容；连接失败、超时或应答码不是 200 时抛出异常。打开的流和连接都会关闭。
 */
public class HttpConn {
	/**
	 * The ten seconds apply separately to connecting and to each read, so a slow stream can take
	 * longer in total.
	 */
	private static final int TIMEOUT = 10000;

	public String getContent(String url) throws IOException {
		return getContent(url, null);
	}

	public String getContent(String url, HashMap<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Headers must be set before this call, which sends the request; any code but 200,
			// even another 2xx, becomes an IOException.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
