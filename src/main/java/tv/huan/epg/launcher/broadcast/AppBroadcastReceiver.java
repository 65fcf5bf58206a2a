/*
 * Records package install and removal as flags in the app's shared preferences, then asks the
 * package manager for that package's sizes through a `getPackageSizeInfo` method found by
 * reflection. The sizes come back later on the inner observer. The observer stores the cache size
 * and the total of cache, data and code sizes in the map held by `SysApplication`, keyed by
 * package name. This code only ever sets the flags to true and never clears them.
 */
package tv.huan.epg.launcher.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.lang.reflect.Method;

import tv.huan.epg.launcher.Apps;
import tv.huan.epg.launcher.util.SysApplication;

public class AppBroadcastReceiver extends BroadcastReceiver {
    private static final String tag="AppBroadcastReceiver";
    public static final String ADD_APP = "android.intent.action.PACKAGE_ADDED";
    public static final String REMOVE_APP = "android.intent.action.PACKAGE_REMOVED";
    private long cachesize;
    private long datasize;
    private long codesize;
    private long totalsize;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // For package broadcasts the data URI has the form package:<name>, so its scheme-specific
        // part is the package name.
        String packageName = intent.getData().getSchemeSpecificPart();

        // Any other action skips the flags but still reaches the size query below.
        if (action.equals(ADD_APP) || action.equals(REMOVE_APP)) {
            SharedPreferences share = Apps.getSharedPreferences();
            SharedPreferences.Editor edit = share.edit();
            Apps.printMessage(tag, "****** modify is true");
            edit.putBoolean("packagechange", true);
            // An install leaves `pkgdeletepkg` at whatever value it already had.
            if (action.equals(REMOVE_APP)){
                edit.putBoolean("pkgdeletepkg", true);//是否为删除应用
            }
            // `commit()` writes synchronously, so the flags are stored before `onReceive` returns.
            edit.commit();

        }
        if (packageName != null) {
            try {
                queryPacakgeSize(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void queryPacakgeSize(String pkgName) throws Exception {
        if (pkgName != null) {
            // use reflection to get the Method which name is 'getPackageSizeInfo'
            PackageManager pm = Apps.getContext().getPackageManager();
            Method getPackageSizeInfo = null;
            try {
                // The method is looked up on the runtime class of the manager. If it is absent,
                // the `NoSuchMethodException` is logged, rethrown, and logged again in
                // `onReceive`.
                getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Non-static inner class, so each callback overwrites the fields of the receiver instance that
     * created it.
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            // A failed query (a removed package) has no sizes to store.
            if (!succeeded) {
                return;
            }
            String pkgName = pStats.packageName;
            cachesize = pStats.cacheSize;
            datasize = pStats.dataSize;
            codesize = pStats.codeSize;
            totalsize = cachesize + datasize + codesize;
            // Index 0 holds the cache size and index 1 the total. For example, cache 2, data 3 and
            // code 5 give {2, 10}.
            long arr[] = new long[]{cachesize, totalsize};
            // A later result for the same package replaces the earlier array.
            SysApplication.getInstance().getPkgSizeMap().put(pkgName, arr);
        }
    }
}
