/*
 * Starts the EPG demo activity under Robolectric and clicks each of its five list entries in turn,
 * checking the LauncherEPGAPI log lines each call writes. Every entry must log the server's ok
 * line, plus the lines listed for it in expected.
 */
package tv.huan.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import tv.huan.epg.launcher.TvBox;
import tv.huan.epg.launcher.util.LauncherEPGAPI;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi-notouch")
public class EpgDemoTest {

	/** The demo started by its intent (under its StrictMode policy); each of its five entries gets its answer from the server. */
	@Test
	public void eachEntryReachesTheServer() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("tv.wan8.launcher", MainActivity.class.getName());
		// The class is taken from the package manager's match for the intent, so the test runs
		// whatever activity the manifest resolves it to.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		ListView list = activity.findViewById(android.R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		// What the server's data says: no channel of language "2"; 打狗棍's wiki with its 8
		// episodes today; the user's reminders; cctv1's 23 programmes today; 5 channels on air.
		String[][] expected = {{" total =0"}, {" total =1", ">>Programs  size is 8"}, {},
				{" total =23", ">>Programs  size is 23"}, {" total =5"}};
		for (int i = 0; i < 5; i++) {
			// Logs are reset before each click, so one entry's lines cannot satisfy the next
			// entry's checks; entry 2 has only the ok line to match.
			ShadowLog.reset();
			// performItemClick returns true only when an item click listener ran.
			assertTrue(shadowOf(list).performItemClick(i));
			List<String> logs = new ArrayList<String>();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LauncherEPGAPI.TAG)) {
				logs.add(item.msg);
			}
			assertTrue(i + ": " + logs, logs.contains(" error code :0 info : ok"));
			for (String line : expected[i]) {
				assertTrue(i + ": " + logs, logs.contains(line));
			}
		}
	}
}
