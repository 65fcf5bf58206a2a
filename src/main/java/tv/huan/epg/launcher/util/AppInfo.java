/*
 * Describes one app tile as a mutable holder. The fields are public, so they can be set directly
 * or through the setters, which behave the same.
 */
package tv.huan.epg.launcher.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One app tile of the panel: label, package, version, icon and the intent that starts it (null when
 * the package has no main activity, or for the launcher's own tiles).
 */
public class AppInfo {
	/**
	 * Defaults are empty strings and null, so a new tile has a non-null name and package but no
	 * icon or intent until they are set.
	 */
	public String appName = "";
	public String packageName = "";
	public String versionName = "";
	/**
	 * Stays 0 unless set directly, since versionName and versionCode have no accessors.
	 */
	public int versionCode = 0;
	public Drawable appIcon = null;
	public Intent intent = null;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
