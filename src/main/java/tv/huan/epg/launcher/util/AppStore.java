/*
 * Keeps one process-wide AppInfo list in a static field; the setter stores the caller's own list
 * object, so later changes to it show through the getter.
 */
package tv.huan.epg.launcher.util;

import java.util.ArrayList;
import java.util.List;

public class AppStore {
	public static List<AppInfo> appInfoList;

	public static List<AppInfo> getAppInfoList() {
		return appInfoList;
	}

	public static void setAppInfoList(List<AppInfo> appList) {
		if (appInfoList == null) {
			appInfoList = new ArrayList<AppInfo>();
		}
		AppStore.appInfoList = appList;
	}

}
