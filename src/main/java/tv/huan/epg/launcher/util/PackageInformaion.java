/*
 * Plain holder filled per app for the app list: label, package name and icon, each null until its
 * setter is called.
 */
package tv.huan.epg.launcher.util;

import android.graphics.drawable.Drawable;

/**
 * One user app in the package manager list: its label, package name and icon.
 */
public class PackageInformaion {
	private String appLabel;
	private String pkgName;
	private Drawable appIcon;

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
}
