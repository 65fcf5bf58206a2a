/*
 * Plays the device for the tests. As the Application it fills the shadow package manager with
 * USER_APPS, sets up a wifi connection and two running processes, and only then hands over to
 * Apps.onCreate. install and setNetwork are public static so tests can change the box while an
 * activity runs, for example a reinstall with new sizes or going offline. Memory is registered as
 * a shadow in each test's Config and keeps one available-memory figure in a static field.
 */
package tv.huan.epg.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part, for the start runner and the tests: the manifest's Application on a TV box
 * that has a few user apps installed (with their sizes), background processes whose memory a kill
 * frees, and a network connection. onCreate sets the device up, then runs Apps.onCreate.
 */
public class TvBox extends Apps {
	/** User apps: package, label, cache size, code size. The first three are recommended by the stub server. */
	public static final String[][] USER_APPS = {
			{"com.example.tv.video", "TV Video", "2097152", "10485760"},
			{"com.example.tv.music", "TV Music", "1048576", "5242880"},
			{"com.example.tv.games", "TV Games", "524288", "8388608"},
			{"com.example.tv.notes", "TV Notes", "0", "1048576"},
			{"tv.wan8.weisp", "Weisp demo", "0", "524288"}};

	@Override
	public void onCreate() {
		for (String[] app : USER_APPS) {
			install(this, app[0], app[1], Long.parseLong(app[2]), Long.parseLong(app[3]));
		}
		setNetwork(this, ConnectivityManager.TYPE_WIFI);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// One cached process and one foreground process, each using its package name as its
		// process name.
		processes.add(process("com.example.tv.music", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
		processes.add(process("com.example.tv.video", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(processes);
		// Runs last, so the app's own startup finds the packages, network and processes already in
		// place.
		super.onCreate();
	}

	/** Installs a user app with a launcher activity and its sizes. */
	public static void install(Context context, String pkg, String label, long cache, long code) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// Marked installed; the label is non-localized, so it shows without a string resource.
		info.applicationInfo.flags |= ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cache;
		stats.codeSize = code;
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		// The stats are stored with the package and answer size queries for it.
		pm.addPackage(info, stats);
		// The launcher activity is named pkg.Main, which flattens to pkg/.Main in short form.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// MAIN with LAUNCHER and DEFAULT, so queries for launchable apps match this activity.
		pm.addIntentFilterForActivity(main, filter);
	}

	/** Connects the box by wifi or ethernet; -1 takes it offline. */
	public static void setNetwork(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Cleared first, so an earlier network type does not linger.
		shadowOf(cm).clearAllNetworks();
		NetworkInfo info = null;
		if (type >= 0) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			shadowOf(cm).setNetworkInfo(type, info);
		}
		// With type -1, info stays null, so there is no active network.
		shadowOf(cm).setActiveNetworkInfo(info);
		// As Android does, the change goes out as a sticky broadcast.
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
		// The pid comes from the hash masked to 0 through 32767, so it is never negative.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pkg.hashCode() & 0x7fff, new String[] {pkg});
		info.importance = importance;
		return info;
	}

	/** The box's memory: each background process killed frees 64 MB. */
	@Implements(ActivityManager.class)
	public static class Memory extends ShadowActivityManager {
		/**
		 * Static, so one figure is shared by every shadow instance; it starts at 512 MB of the
		 * fixed 2048 MB total.
		 */
		private static long availMem = 512L * 1024 * 1024;

		@Implementation
		protected void killBackgroundProcesses(String packageName) {
			// Every call adds 64 MB whatever the package name, so two kills take 512 MB to 640 MB.
			availMem += 64L * 1024 * 1024;
		}

		@Implementation
		protected void getMemoryInfo(ActivityManager.MemoryInfo info) {
			info.availMem = availMem;
			info.totalMem = 2048L * 1024 * 1024;
		}
	}
}
