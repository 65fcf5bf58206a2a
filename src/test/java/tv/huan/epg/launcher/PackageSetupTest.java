/*
 * Checks the package manager screen end to end under Robolectric. Every test starts from the same
 * setup: it clears the size-query singleton, starts a fresh size query ahead of the screen,
 * launches PackageSetup by explicit intent and fetches its horizontal list. The tests then drive
 * the screen only through Start's key presses and through package broadcasts. They read results
 * back from the list's texts, the counter TextView, toasts, dialogs and the started-activity
 * queue. The five apps and their sizes come from TvBox, the test Application.
 */
package tv.huan.epg.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import tv.huan.epg.launcher.util.SysApplication;
import tv.wan8.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi-notouch")
public class PackageSetupTest {
	/**
	 * Set by start() before every test: the screen under test and its row list, which all the
	 * assertions read.
	 */
	private Activity activity;
	private HListView list;

	@Before
	public void start() throws Exception {
		// Set before the activity is built, so its window starts out of touch mode and key presses
		// move focus.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// A fresh process has no size query under way; an earlier test's can stay RUNNING in the
		// singleton (its end was posted to a looper since reset), which blocks new ones.
		Field instance = SysApplication.class.getDeclaredField("instance");
		// The field is private and static, so setAccessible opens it and set(null, null) clears it
		// without needing an instance.
		instance.setAccessible(true);
		instance.set(null, null);
		// As the panel's package manager tile does: the size query, then PackageSetup.
		SysApplication.getInstance().startQueryThread();
		// Three hundred milliseconds of looper time and real time let the query thread make
		// progress before the screen asks for sizes.
		Start.run(300);
		Intent intent = new Intent().setClassName("tv.wan8.launcher", PackageSetup.class.getName());
		// setup() takes the activity through create, start, resume and visible; the run after it
		// lets its loading and size callbacks finish before the list is read.
		activity = Robolectric.buildActivity(PackageSetup.class, intent).setup().get();
		Start.run(300);
		list = (HListView) activity.findViewById(R.id.package_horizontallist);
	}

	/**
	 * The position of the selected row over the row count, read from the screen, for example "1 /
	 * 5" on the first of five apps.
	 */
	private String counter() {
		return ((TextView) activity.findViewById(R.id.installedpackagenumbertext)).getText().toString();
	}

	/** Rows with sizes, the counter, clean cache opens the details screen and re-queries on return. */
	@Test
	public void listsAppsAndCleansCache() throws Exception {
		assertEquals(5, list.getAdapter().getCount());
		// The install figure is cache plus code in decimal megabytes: TV Video has 2097152 +
		// 10485760 = 12582912 bytes, shown as 12.58 MB, and its cache alone, 2097152 bytes, shows
		// as 2.10 MB.
		assertTrue(Start.texts(list), Start.texts(list).startsWith("TV Video | 缓存空间： 2.10 MB | 安装空间： 12.58 MB | 清除缓存 | 卸载 | "
				+ "TV Music | 缓存空间： 1.05 MB | 安装空间： 6.29 MB"));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.package_icon)).getDrawable());
		assertEquals("1 / 5", counter());
		Start.press(activity, "RIGHT");
		assertEquals("2 / 5", counter());

		// No details screen on the box: the toast says so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Start.press(activity, "ENTER");
		assertTrue(ShadowToast.showedToast("无法打开应用详情，不能清除缓存"));

		ComponentName details = new ComponentName("com.android.settings", "com.android.settings.InstalledAppDetails");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// Registers a details activity for ACTION_APPLICATION_DETAILS_SETTINGS with the package
		// scheme, so the same ENTER now resolves and starts it for a result.
		pm.addActivityIfNotPresent(details);
		IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("package");
		pm.addIntentFilterForActivity(details, filter);
		Start.press(activity, "ENTER");
		// Focus is still on TV Music's clean-cache button, so the intent names that package.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
		assertEquals("package:com.example.tv.music", started.intent.getDataString());

		// The cache was cleaned there: back here the row shows the new size.
		TvBox.install(activity, "com.example.tv.music", "TV Music", 0, 5242880);
		// Delivering the result makes the screen query sizes again; the reinstall set cache to 0,
		// so code alone, 5242880 bytes, shows as 5.24 MB.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		Start.run(300);
		assertTrue(Start.texts(list), Start.texts(list).contains("TV Music | 缓存空间： 0 B | 安装空间： 5.24 MB"));
	}

	/** Uninstall asks with the app's name, Cancel only closes, Sure sends ACTION_DELETE; removal reloads the list. */
	@Test
	public void uninstallAndRemoval() throws Exception {
		// Each RIGHT gets 600 ms so the list's scroll settles before the next press; four moves go
		// from the first app to Weisp demo, the fifth.
		for (int i = 0; i < 4; i++) {
			Start.press(activity, "RIGHT");
			Start.run(600);
		}
		assertEquals("5 / 5", counter());
		// DOWN goes from the row to its buttons, onto uninstall, and ENTER there opens the confirm
		// dialog.
		Start.press(activity, "DOWN");
		Start.press(activity, "ENTER");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要卸载 Weisp demo 吗？", ((TextView) dialog.findViewById(R.id.uninstall_package_prompt)).getText().toString());
		// RIGHT moves to Cancel inside the dialog; its ENTER only closes the dialog, so nothing is
		// started.
		Start.press(activity, "RIGHT");
		Start.press(activity, "ENTER");
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The first ENTER opens the dialog again and the second confirms it.
		Start.press(activity, "ENTER");
		Start.press(activity, "ENTER");
		Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:tv.wan8.weisp", delete.getDataString());

		// Back on the second app, the last one is removed: the counter follows the shorter list.
		Start.press(activity, "UP");
		for (int i = 0; i < 3; i++) {
			Start.press(activity, "LEFT");
			Start.run(600);
		}
		assertEquals("2 / 5", counter());
		// The package leaves the package manager before the broadcast, so the reload it triggers
		// finds four apps; the selection stays on the second row while the total drops.
		shadowOf(activity.getPackageManager()).removePackage("tv.wan8.weisp");
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:tv.wan8.weisp")));
		Start.run(300);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("2 / 4", counter());
	}

	/** A box that refuses size queries, as without the permission. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class NoSizes extends ShadowApplicationPackageManager {
		/**
		 * Replaces the hidden per-user size query; className is used because
		 * ApplicationPackageManager is not in the public SDK.
		 */
		@Implementation
		protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
			throw new SecurityException("no size for " + packageName);
		}
	}

	/** An app added while its size cannot be had still counts. */
	@Test
	@Config(shadows = NoSizes.class)
	public void addedWithoutSizes() throws Exception {
		// These sizes are never reported, because every size query throws; the whole test, setup
		// included, runs under NoSizes.
		TvBox.install(activity, "com.example.tv.radio", "TV Radio", 4096, 65536);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tv.radio")));
		Start.run(300);
		// Six apps are counted, with the first still selected.
		assertEquals("1 / 6", counter());
	}
}
