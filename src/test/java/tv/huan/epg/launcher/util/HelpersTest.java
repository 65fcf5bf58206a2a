/*
 * Checks LauncherFileUtils against a real file under the app's files folder: the cache path,
 * whether a file is younger than a given number of hours, whether it was changed today, and its
 * removal.
 */
package tv.huan.epg.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.epg.launcher.TvBox;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class)
public class HelpersTest {

	/** The live card's cache file: its path, age in hours, same day, clearing. */
	@Test
	public void cacheFileRules() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String path = LauncherFileUtils.getCacheFile(context, "cctv6.json");
		assertEquals(new File(context.getFilesDir(), "source/cctv6.json").getAbsolutePath(), path);
		// No file exists yet, so both age checks answer false.
		assertFalse(LauncherFileUtils.afterHourFile(path, 1));
		assertFalse(LauncherFileUtils.theSameDayFile(path));

		File file = new File(path);
		assertTrue(file.createNewFile());
		long now = System.currentTimeMillis();
		file.setLastModified(now - 10 * 60 * 1000);
		// Ten minutes old is within the one-hour limit, so afterHourFile is true; at two hours old
		// it is false.
		assertTrue(LauncherFileUtils.afterHourFile(path, 1));
		file.setLastModified(now - 2 * 60 * 60 * 1000);
		assertFalse(LauncherFileUtils.afterHourFile(path, 1));

		Calendar noon = Calendar.getInstance();
		// Only the hour is set, so the time is noon today with the current minutes, and one day
		// back falls on yesterday.
		noon.set(Calendar.HOUR_OF_DAY, 12);
		file.setLastModified(noon.getTimeInMillis());
		assertTrue(LauncherFileUtils.theSameDayFile(path));
		noon.add(Calendar.DAY_OF_MONTH, -1);
		file.setLastModified(noon.getTimeInMillis());
		assertFalse(LauncherFileUtils.theSameDayFile(path));

		LauncherFileUtils.clearFile(path);
		assertFalse(file.exists());
	}
}
