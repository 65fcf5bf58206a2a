/*
 * Gathers per-package storage sizes into a static map keyed by package name. Each value is {cache
 * size, cache+data+code}. startQueryThread runs getAppSizeTask over Apps.getPkgList() in the
 * background. Each package is queried through PackageManager's getPackageSizeInfo, called by
 * reflection. The sizes arrive later in PkgSizeObserver, which writes the map, so getPkgSizeMap
 * shows only the callbacks that have finished so far.
 */
package tv.huan.epg.launcher.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import tv.huan.epg.launcher.Apps;

public class SysApplication extends Application
{
	
	private static SysApplication instance;

	/**
	 * Static and shared by every instance; each value is a long[2].
	 */
	private static HashMap<String, long[]> pkgSizeMap = new HashMap<String, long[]>();

	/**
	 * These size fields are scratch values, written only inside the observer's lock.
	 */
	private long cachesize;

	private long datasize;

	private long codesize;

	private long totalsize;
	
	private getAppSizeTask task;

	private SysApplication() { /* cannot be instantiated */
	}

	public static synchronized SysApplication getInstance() {

		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * 开启查询应用缓存数据线程
	 */
	public void startQueryThread(){
		
		// A call made while a task is RUNNING is ignored. Otherwise a new task is created, since
		// an AsyncTask can be executed only once.
		if(task == null || task.getStatus() != AsyncTask.Status.RUNNING){
			task  = new getAppSizeTask();
			task.execute(Apps.getPkgList());
		}
	}
	
	/**
	 * 返回应用缓存包大小数据Map
	 * 
	 * @return
	 */
	public HashMap<String, long[]> getPkgSizeMap() {
		return pkgSizeMap;
	}

	/**
	 * 判断是否是系统应用 true是系统应用 否则不是
	 * 
	 * @param packageInfo
	 * @return
	 */
	public static boolean isSystemApp(PackageInfo packageInfo) {

		// True when the FLAG_SYSTEM bit is set in the application flags.
		return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * 查询指定应用缓存包信息
	 * 
	 * @param pkgName
	 * @throws Exception
	 */
	public void queryPacakgeSize(String pkgName) throws Exception {

		if (pkgName != null) {
			PackageManager pm = Apps.getContext().getPackageManager();
			// 得到pm对象
			try {
				// 通过反射机制获得该隐藏函数
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);

				// 调用该函数，并且给其分配参数
				getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());

			} catch (Exception ex) {

				Apps.printMessage("ad", "￥￥￥￥￥￥ in exception");
				ex.printStackTrace();
				// The exception is logged and then rethrown so callers decide; addPkgSize and the
				// task both catch it.
				throw ex;
			}
		}
	}

	/**
	 * 查询指定应用缓存包信息
	 * 
	 * @param pkgName
	 */
	public void addPkgSize(String pkgName) {

		if (pkgName != null) {

			try {
				queryPacakgeSize(pkgName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		/***** 回调函数， */
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			String pkgName = pStats.packageName;

			// These fields and the map are shared by every callback, and callbacks can come at
			// once on several binder threads: one at a time fills them.
			synchronized (pkgSizeMap) {
				cachesize = pStats.cacheSize;

				datasize = pStats.dataSize;

				codesize = pStats.codeSize;

				// For example, cache 100, data 200 and code 300 store {100, 600}.
				totalsize = cachesize+datasize+codesize;

				long[]size = new long[2];

				size[0] = cachesize;
				size[1] = totalsize;

				// A later callback for the same package replaces the earlier entry.
				pkgSizeMap.put(pkgName, size);
			}
		}
	}
	
	/**
	 * 获取应用缓存大小任务类
	 *
	 */
	public class getAppSizeTask extends AsyncTask<List, Void, Void>{
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(List... params)
		{
			// This is the list passed to execute in startQueryThread.
			List<String> pkgNames = params[0];
			
			for(int i = 0; i < pkgNames.size(); i++)
			{
				String pkgName = pkgNames.get(i);
				try{
				// A failure for one package is printed, and the loop goes on with the rest.
				queryPacakgeSize(pkgName);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result)
		{
			
		}
	}
}
