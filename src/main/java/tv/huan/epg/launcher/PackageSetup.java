/*
 * Lists the installed non-system apps in a horizontal list, with an indicator showing the selected
 * position out of the total. Package added and removed broadcasts reload the list. A clean-cache
 * broadcast from the adapter opens the system app-details screen; on return the list is reloaded
 * and that package's size is queried through a reflective PackageManager call. The size observer
 * writes the result into the shared size map and posts message 11 to mHandler, which refreshes the
 * adapter and the indicator. Both receivers are registered in onStart and unregistered in onStop,
 * so they are live only while the activity is visible.
 */
package tv.huan.epg.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Html;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import tv.huan.epg.launcher.adapter.PackageCache;
import tv.huan.epg.launcher.adapter.PackageManageAdapter;
import tv.huan.epg.launcher.util.PackageInformaion;
import tv.huan.epg.launcher.util.SysApplication;
import tv.wan8.launcher.R;

public class PackageSetup extends Activity implements AdapterView.OnItemSelectedListener, HListView.MovePageListener{
	
	/**
	 * Last position reported by onItemSelected; after a removal the selection is restored to it,
	 * clamped to the shortened list.
	 */
	private int hadSelectPos;
	private static String TAG = "PackageSetup";
	private HListView mHorizontalListView;
	private TextView pkgNumber;
	private TextView pkgManageText;
	private PackageManageAdapter mPacakgeAdapter;
	private UninstallReceiver mUninstallPkgReceiver;
	private CleanCacheReceiver cacheRec;

	public static final String ADD_APP = "android.intent.action.PACKAGE_ADDED";
	public static final String REMOVE_APP = "android.intent.action.PACKAGE_REMOVED";
	
	public static final String CHANGE_VIEW = "changeview";
	public static final String NUMBER_SEND = "number_send";
	private static final String SCHEME = "package";

	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	/**
	 * Starts at 1000 so that the first onItemSelected for any smaller position differs from it and
	 * updates the indicator.
	 */
	private int selectedNumber = 1000;
	/**
	 * Written by CleanCacheReceiver before the details screen opens, and read in onActivityResult
	 * to re-query that package's size.
	 */
	private String cleanCachepkgName;
	/**
	 * Message 11 redraws the list and shows the last known selection against the current count;
	 * message 9 records a new selection. Work from the size observer callback reaches the views
	 * only through this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				mPacakgeAdapter.notifyDataSetChanged();
				initPage(mlistAppInfo.size(), selectedNumber);
				break;
			case 9:
				int pos = msg.arg1;
				selectedNumber = pos;
				initPage(mlistAppInfo.size(), pos);
				break;

			default:
				break;
			}
		}
	};
   
	/**
	 * The adapter holds this same list instance, so getApp refills it in place and the list must
	 * never be reassigned after onCreate.
	 */
	private List<PackageInformaion> mlistAppInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packagesetup);
		Apps.printMessage(TAG, "&&&7777777 i n on create");
		mHorizontalListView = (HListView) findViewById(R.id.package_horizontallist);
		mHorizontalListView.setMoveMode(3);
		mHorizontalListView.setMoveModeDuration(500);
		mHorizontalListView.setOnItemSelectedListener(this);
		mHorizontalListView.setItemsCanFocus(true);
		mHorizontalListView.setMovePageListener(this);
		// Must exist before getApp, which reads its size.
		mlistAppInfo = new ArrayList<>();
		getApp();
		pkgNumber = (TextView) findViewById(R.id.installedpackagenumbertext);
		pkgManageText = (TextView) findViewById(R.id.packgemanagertext);
		mPacakgeAdapter = new PackageManageAdapter(this, mlistAppInfo, getPackageManager());
		// Index 0 shows as "1 / N", for example "1 / 5" with five apps.
		initPage(mlistAppInfo.size(), 0);
		mHorizontalListView.setAdapter(mPacakgeAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Apps.printMessage(TAG, "****************ｉｎ　ｏｎ　ｓｔａｒｔ");
			mUninstallPkgReceiver = new UninstallReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(REMOVE_APP);
			intentFilter.addAction(ADD_APP);
			// Package broadcasts carry a package: data URI, and a filter without this scheme would
			// not match them.
			intentFilter.addDataScheme(SCHEME);
			registerReceiver(mUninstallPkgReceiver, intentFilter); 
		    cacheRec = new CleanCacheReceiver();
	       	IntentFilter cleanFilter = new IntentFilter(PackageManageAdapter.CLEANCACHE);
	       	registerReceiver(cacheRec, cleanFilter);
	 }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(PackageSetup.this);
		setChineseBold(pkgManageText);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(cacheRec);
		unregisterReceiver(mUninstallPkgReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * startPage is zero-based and shown one higher in bold green; initPage(12, 3) renders "4 /
	 * 12".
	 */
	private void initPage(int totalPage, int startPage) {
		String newMessageInfo = "<font color=\"#B2EC0C\"><b>"
					+ String.valueOf(startPage + 1) + "</b></font> / "
					+ String.valueOf(totalPage);
			pkgNumber.setText(Html.fromHtml(newMessageInfo));
		pkgNumber.invalidate();
	}
    
	/**
	 * Fetches every installed package and keeps only those Apps.isSystemApp rejects, loading each
	 * label and icon through the PackageManager. Clearing first keeps repeated calls from
	 * duplicating entries.
	 */
	public void getApp() {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);

		if (mlistAppInfo.size() != 0) {
			mlistAppInfo.clear();
		}
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);

			if (!Apps.isSystemApp(packageInfo)) {
				PackageInformaion tmpInfo = new PackageInformaion();
				String label = packageInfo.applicationInfo.loadLabel(
								getPackageManager()).toString();  
				tmpInfo.setAppLabel(label);
				
				String packageName = packageInfo.packageName;
				tmpInfo.setPkgName(packageName);
				tmpInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
				mlistAppInfo.add(tmpInfo);
			}
		}
	}


	/**
	 * On API 9 and later this opens the standard details screen with a package: URI. Older levels
	 * use an explicit settings component, with the extra key "pkg" on level 8 and the older key
	 * below it. Request code 10 must match onActivityResult, and any failure to start shows a
	 * toast.
	 */
	public void showInstalledAppDetails(Context context, String packageName) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int apiLevel = Build.VERSION.SDK_INT;
			if (apiLevel >= 9) { 
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				//SCHEME 这个变量表示  "package"  固定不动
				Uri uri = Uri.fromParts(SCHEME, packageName, null);
				intent.setData(uri);
			} else { 
				String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
						: APP_PKG_NAME_21);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
				intent.putExtra(appPkgName, packageName);
			}
			startActivityForResult(intent, 10);

		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.can_not_clean_cache), Toast.LENGTH_LONG).show();
		}
	}


    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    // Only the details screen opened by showInstalledAppDetails uses request code 10; the
		    // result code is not checked.
		    if (10 == requestCode){
		    	
		    	getApp();
		    	mHandler.sendEmptyMessage(11);
		      	try {
					queryPacakgeSize(cleanCachepkgName);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
    }
    
   
	/**
	 * Sums the cache, data and code sizes and stores {cache, total}; for example 2 MB cache, 3 MB
	 * data and 10 MB code store {2 MB, 15 MB}. The map entry is replaced only if the package
	 * already has one. Message 11 is posted whatever the value of succeeded.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub{
		
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			String pkgName = pStats.packageName;
			long cachesize = pStats.cacheSize;
			long datasize = pStats.dataSize;
			long codesize = pStats.codeSize;
			long totalsize = cachesize + datasize + codesize;
			long[] size = {cachesize,totalsize};

			if (SysApplication.getInstance().getPkgSizeMap().get(pkgName) != null)
				SysApplication.getInstance().getPkgSizeMap().put(pkgName, size);
			
			mHandler.sendEmptyMessage(11);
		}
		
	} 

	/**
	 * getPackageSizeInfo is looked up by reflection, so a missing method surfaces as an exception.
	 * It is printed and rethrown so that each caller can choose its own fallback, and a null name
	 * does nothing.
	 */
	public void queryPacakgeSize(String pkgName) throws Exception{
		if (pkgName != null){
			PackageManager pm = getPackageManager();
			try {
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", new Class[]{String.class,IPackageStatsObserver.class});
				getPackageSizeInfo.invoke(pm,new Object[]{pkgName,new PkgSizeObserver()});
			} catch (Exception  e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	
	public class CleanCacheReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String pkgName = intent.getStringExtra(PackageManageAdapter.PACKAGENAME);
			// Recorded before the action check so that onActivityResult has the name once the
			// details screen returns.
			cleanCachepkgName = pkgName;

			if(action.equals(PackageManageAdapter.CLEANCACHE)){
				showInstalledAppDetails(PackageSetup.this,pkgName);
			}
		}
		
	}
	
	private void setChineseBold(TextView textView) {
		    TextPaint tp = textView.getPaint();
		    // Fake bold is drawn by the paint, so it also emboldens glyphs that have no bold font
		    // face.
		    tp.setFakeBoldText(true);
		}

	private String formateFileSize(long size) {
		// Turns a byte count into a locale-formatted size string with units.
		return Formatter.formatFileSize(this, size);
	}

		@Override
		public void onMoveStart(AdapterView<?> parent,int firstPosition,
				int lastPosition) {
			int listWidth = mHorizontalListView.getWidth();
			// getChildAt indexes only visible children, so the last visible item sits at
			// lastPosition - firstPosition.
			View lastChild = parent.getChildAt(lastPosition - firstPosition);
			View firstChild = parent.getChildAt(0);

			if(lastChild == null || firstChild == null){
			}else{

			int rightX = lastChild.getRight();
			int leftX = firstChild.getLeft();

			// When moving right and the last child extends past the list's right edge, focus goes
			// to that child's uninstall button; otherwise the adapter is told to hand focus
			// itself.
			if(mPacakgeAdapter.isRight()){//按右键
				if(rightX > listWidth){
					PackageCache cache = (PackageCache) lastChild.getTag();
					cache.getUninstallPackage().requestFocus();
				}else{
					mPacakgeAdapter.setShouldGetFocus(true);
				}
			}else if(mPacakgeAdapter.isLeft()){
				// A left edge of 0 means the first child is flush with the list, so the adapter
				// takes focus; otherwise the partly hidden first child's button is focused.
				if(leftX == 0){
					mPacakgeAdapter.setShouldGetFocus(true);
				}else{
					PackageCache cache = (PackageCache) firstChild.getTag();
					cache.getUninstallPackage().requestFocus();
				}
			}
			
			}
		}

		@Override
		public void onMoveEnd(AdapterView<?> parent,int firstPosition, int lastPosition) {
			// Direction flags are cleared so the next move starts with no direction set.
			mPacakgeAdapter.setLeft(false);
			mPacakgeAdapter.setRight(false);
		}
	   public class UninstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (intent.getAction().equals(REMOVE_APP)) {

				Apps.printMessage(TAG, "************ in the on remove pkg"
						+ hadSelectPos);
				getApp();  
				mPacakgeAdapter.notifyDataSetChanged();
				// Setting the adapter again rebinds the refilled list before the selection is
				// restored.
				mHorizontalListView.setAdapter(mPacakgeAdapter);
				// For example, with five apps and position 4 selected, removing one leaves four,
				// so index 3 is selected.
				if(hadSelectPos >= mlistAppInfo.size()){
					mHorizontalListView.setSelection(mlistAppInfo.size()-1);
				}else{
				    mHorizontalListView.setSelection(hadSelectPos);
				}
				mHandler.sendEmptyMessage(11);
			
				// Marks in the app-wide preferences that a package was deleted and that the
				// package set changed.
				SharedPreferences mShare = Apps.getSharedPreferences();
				SharedPreferences.Editor edit = mShare.edit();
				edit.putBoolean("pkgdeletepkg", true);
				edit.putBoolean("packagechange", true);
				edit.commit();
			} else if (intent.getAction().equals(ADD_APP)) {
				 getApp();
				 // The package: URI's scheme-specific part is the package name.
				 String packageName = intent.getData().getSchemeSpecificPart();
				 try {
					// The adapter is refreshed when the size observer posts message 11, or here when
					// the query fails.
					queryPacakgeSize(packageName);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(11);
				}
			}
		}
	}

		@Override
		public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
			//指修改被选中的页面，但是没有点击
			hadSelectPos = position;
			Apps.printMessage("packagesetup", "********ｗｉｌｌ　set pos "+hadSelectPos);
			// Message 9 is posted only when the position changes, so reselecting the same item
			// does not redraw the indicator.
			if(selectedNumber != position){
				Message message = Message.obtain();
				message.what = 9;
				message.arg1 = position;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			//没有选中项时，列表先于子项获取焦点
			mHorizontalListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		}

		
}
