/*
 * Checks the launcher's manifest receiver for package broadcasts under Robolectric. An install and
 * a removal are each followed by a broadcast that is delivered by hand. After each one, the test
 * reads the "packageinfo" preferences, the size map of SysApplication and the home grid. deliver
 * does the system's dispatch: it resolves receivers through the package manager and calls
 * onReceive on a new instance made by reflection. The order of steps matters. The package must be
 * installed in, or removed from, the shadow package manager before its broadcast. The home intent
 * must come between the two broadcasts, so that packagechange is seen cleared before the removal
 * sets it again.
 */
package tv.huan.epg.launcher.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import tv.huan.epg.launcher.MainActivity;
import tv.huan.epg.launcher.PanelTest;
import tv.huan.epg.launcher.Start;
import tv.huan.epg.launcher.TvBox;
import tv.huan.epg.launcher.util.SysApplication;
import tv.wan8.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi-notouch")
public class AppBroadcastReceiverTest {

	/**
	 * Delivers a package broadcast to the manifest receivers it resolves to, as Android does (a new
	 * instance each). Robolectric registers manifest receivers without their data scheme, so
	 * sendBroadcast of a "package:" intent never reaches them.
	 */
	private static void deliver(Context context, Intent intent) throws Exception {
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match. A manifest that drops the package receiver, or adds a
		// second one, fails here instead of passing with nothing delivered.
		assertEquals(1, receivers.size());
		for (ResolveInfo info : receivers) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
		}
	}

	/** Package added / removed flags and sizes; the launcher's new intent refreshes its panel. */
	@Test
	public void packageAddedAndRemoved() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		ActivityController<MainActivity> home = PanelTest.home();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("packageinfo", Context.MODE_PRIVATE);

		TvBox.install(app, "com.example.tv.radio", "TV Radio", 4096, 65536);
		deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tv.radio")));
		Start.run(300);
		assertTrue(prefs.getBoolean("packagechange", false));
		assertFalse(prefs.getBoolean("pkgdeletepkg", false));
		// The pair comes from the two sizes given to install: the first is 4096, and the second is
		// 4096 + 65536 = 69632, their sum.
		assertArrayEquals(new long[] {4096, 69632}, SysApplication.getInstance().getPkgSizeMap().get("com.example.tv.radio"));

		home.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		Start.run(1000);
		// The default true means this passes only when the key is stored as false, so the home
		// intent must have written it back.
		assertFalse(prefs.getBoolean("packagechange", true));
		assertTrue(Start.texts(home.get().findViewById(R.id.testgridview)).endsWith("TV Notes | TV Radio"));

		// The package leaves the shadow package manager before its broadcast, so the receiver
		// finds it already gone.
		shadowOf(app.getPackageManager()).removePackage("com.example.tv.radio");
		deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tv.radio")));
		Start.run(300);
		assertTrue(prefs.getBoolean("packagechange", false));
		assertTrue(prefs.getBoolean("pkgdeletepkg", false));
	}
}
