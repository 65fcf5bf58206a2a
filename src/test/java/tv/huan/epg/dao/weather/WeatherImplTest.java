/*
 * Checks the weather DAO against the stub server: region lookup by IP, today's forecast for the
 * caller's region and for 北京 by cid, the copy written to a file and read back offline, and the
 * daily weather type. Expected types come from the region's code list in data.txt, indexed by
 * today's date.
 */
package tv.huan.epg.dao.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.epg.dao.live.impl.response.IPAddr;
import tv.huan.epg.dao.live.impl.response.Weather;
import tv.huan.epg.launcher.TvBox;
import tv.huan.epg.launcher.util.LauncherEPGAPI;
import tv.huan.epg.launcher.util.LauncherEPGAPITest;

/** IP addresses, weather with its saved copy, weather type, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi-notouch")
public class WeatherImplTest {
	/** 上海's weather codes in data.txt. */
	static final String SHANGHAI = "0001,0101,0103,0303,0707,0000,0102";

	static List<String> adds(List<IPAddr> l) {
		List<String> adds = new ArrayList<String>();
		for (IPAddr ip : l) {
			adds.add(ip.getAdd());
		}
		return adds;
	}

	/** Today's type in data.txt: the region's codes taken in turn by date. */
	static String today(String codes) {
		String[] c = codes.split(",");
		// floorMod of the epoch day by the list length cycles through the codes and stays
		// non-negative: epoch day 19000 with 7 codes gives index 2, so 上海 reads 0103.
		return c[(int) Math.floorMod(LocalDate.now().toEpochDay(), (long) c.length)];
	}

	@Test
	public void ipAddrs() {
		// The caller's own address (127.0.0.1 through the proxy) is in 上海; given IPs, one entry each.
		assertEquals(Arrays.asList("上海"), adds(LauncherEPGAPI.getInstance().getIpAddrs(1, null)));
		// Each given IP yields one entry, in the order given.
		assertEquals(Arrays.asList("北京", "广州"),
				adds(new WeatherImpl().getIpAddrs(1, new String[] {"202.106.0.20", "202.96.128.86"})));
	}

	@Test
	public void weatherSavedThenReadOffline() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weather/weather.txt");
		// Deleted first so the wait below sees only the copy written by this call.
		file.delete();
		// As the launcher asks: by the caller's region; then 北京 by its cid alone.
		Weather weather = LauncherEPGAPI.getInstance().getWeather("epg", null, null, file.getPath());
		assertTrue(weather.isSuccess());
		assertEquals(LocalDate.now().toString(), weather.getForecast().get(0).getDate());
		assertEquals(today(SHANGHAI), weather.getForecast().get(0).getWeathertype());
		Weather beijing = new WeatherImpl().getWeather("epg", null, "0101", null);
		assertEquals(today("0000,0001,0202,0207,0700,0018"), beijing.getForecast().get(0).getWeathertype());
		// The copy is saved on its own thread; read back with no server.
		for (int i = 0; i < 100 && file.length() == 0; i++) {
			// Polls up to 100 times at 20 ms, about two seconds, until the background write leaves
			// a non-empty file.
			Thread.sleep(20);
		}
		Weather local = LauncherEPGAPITest.offline(() -> new WeatherImpl().getLocalWeather(file.getPath()));
		assertEquals(weather.getForecast().get(0).getWeathertype(), local.getForecast().get(0).getWeathertype());
		// The saved copy holds three days of forecast.
		assertEquals(3, local.getForecast().size());
		// Offline and with no file path, getWeather gives null instead of a saved answer.
		assertNull(LauncherEPGAPITest.offline(() -> new WeatherImpl().getWeather("epg", "北京", "0101", null)));
	}

	/** Today's codes of the caller's region (上海). */
	@Test
	public void weatherType() throws Exception {
		Weather type = new WeatherImpl().getWeatherType();
		assertEquals(LocalDate.now().toString(), type.getForecast().get(0).getDate());
		assertEquals(today(SHANGHAI), type.getForecast().get(0).getWeathertype());
		// Without the server, the type lookup gives null.
		assertNull(LauncherEPGAPITest.offline(() -> new WeatherImpl().getWeatherType()));
	}
}
