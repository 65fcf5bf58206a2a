/*
 * Reads a UTF-8 text table from a stream into a map from integer code to text, closing the stream
 * when done.
 */
package tv.huan.epg.dao.weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 天气代码表：每行“代码 文字”，如 “00 晴”。
 */
public class WeatherCodeUtil {

	/**
	 * 读出代码到文字的对应表，读完关闭流。
	 */
	public static HashMap<Integer, String> getWeatherTypeValue(InputStream is) throws IOException {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and split on runs of whitespace. A line with any other number
				// of parts, a blank line included, is skipped.
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2) {
					// A code that is not a number throws NumberFormatException out of the method
					// after the reader is closed. A repeated code keeps the last text, and leading
					// zeros vanish, so "00" becomes key 0.
					map.put(Integer.parseInt(parts[0]), parts[1]);
				}
			}
		} finally {
			reader.close();
		}
		return map;
	}
}
