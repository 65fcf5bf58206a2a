/*
 * Sets up process-wide state once at start. onCreate fills the static fields (context, inflater,
 * preferences and screen bounds) that the static getters return. It then initializes the image
 * loader, collects non-system package names and registers JPush under a hashed device ID. Finally
 * it starts the database, the EPG API and the SysApplication query thread. The getters return null
 * until onCreate has run, and getUUID reads the stored context, so ctx must be assigned before the
 * JPush alias is set.
 */
package tv.huan.epg.launcher;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import tv.huan.epg.launcher.util.LauncherEPGAPI;
import tv.huan.epg.launcher.db.DBOperator;
import tv.huan.epg.launcher.util.SysApplication;

public class Apps extends Application {

	private static Context ctx;

	public static Typeface tf;
	
	private static Rect screenRect;

	private static LayoutInflater mInflater;

	private static SharedPreferences mSharedPreferences;

	private static final String HASH_ALGORITHM = "MD5";

	public static final boolean DEBUG = true;
	
	public static final boolean TEST = false;

	public static final String PACKAGEMODIFY = "packagechange";
	
	public static final String PACKAGEINFO = "packageinfo";
	
	public static final String PKGMANAGERDELETEPKG = "pkgdeletepkg";

    private static SysApplication.getAppSizeTask task;
    
	/**
	 * getPkgName fills this list during onCreate, and getPkgList returns this same list object.
	 */
	private static List<String> pkgNameList = new ArrayList<String>();
	private long cachesize;// 缓存大小
	private long datasize;// 数据大小
	private long codesize;// 应用程序大小
	private long totalsize;// 总大小
    
	@Override
	public void onCreate() {

		super.onCreate();				 
		
		// This is assigned first because later steps, such as getUUID for the JPush alias, read
		// ctx.
		ctx = this;

		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mSharedPreferences = getSharedPreferences(PACKAGEINFO,
				Context.MODE_PRIVATE);
		screenRect = new Rect();		
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		final int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		screenRect.left = 0;
		screenRect.top = 0;
		screenRect.right = screenWidth;
		// The bounds span the full display from the origin, giving (0, 0, 1920, 1080) on a 1920 by
		// 1080 screen.
		screenRect.bottom = screenHeight;
		Log.e("==========================================",
				"screenWidth=" + screenWidth + " screenHeight=" + screenHeight);

		/* image loader 图片显示模块的初始化 */
		initImageLoader(getApplicationContext());
		
		/* 获取已安装的非系统应用的包名 */
		getPkgName();

		/* 极光推送模块 tag */
		// 初始化 JPush
		JPushInterface.init(getApplicationContext());
		
		// 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true); 
        
        // The alias is the MD5-based device ID from getUUID, and tags are passed as null.
        JPushInterface.setAliasAndTags(this, getUUID(), null);
        
        /* 数据库的初始化 */
        DBOperator.getInstance().init(this);
        
        /* ----EPG的相关操作类初始化---- */
        LauncherEPGAPI.getInstance().init(this);         
        
        SysApplication.getInstance().startQueryThread();
        		        
	}
	
	/**
	 * 获取已经安装 但是不是系统APP
	 * 
	 * @return
	 */
	public static List<String> getPkgList() {
		return pkgNameList;
	}

	public static void initImageLoader(Context context) {
		// LIFO order serves the most recently requested images first, and loader threads run at
		// NORM_PRIORITY minus 2, which is 3. The memory cache is capped at 30 percent of the app's
		// available memory, and disk files are named by the MD5 of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()		
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheSizePercentage(30)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return ctx;
	}

	public static Rect getScreenRect() {
		return screenRect;
	}

	public static LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	public static SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}

	/**
	 * 二位MD5串
	 * 
	 * @param message
	 * @return
	 */
	private static String getMD5(String message) {
		String md5str = new String();
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(HASH_ALGORITHM);
			md.update(message.getBytes(), 0, message.length());
			byte[] buf = md.digest();

			// Each digest byte is masked to 0–255 and written as two lowercase hex digits, with
			// values up to 0xF padded by a zero. So 0x0A becomes 0a and -1 becomes ff, and the
			// 16-byte digest gives 32 characters.
			for (int i = 0; i < buf.length; i++) {
				int tmp = buf[i] & 0xFF;

				if (tmp <= 0xF) {
					md5str += "0";
				}

				md5str += Integer.toHexString(tmp);
			}
		} catch (NoSuchAlgorithmException e) {
			// On failure the error is logged through the image loader's L and no digest text is
			// appended.
			L.e(e);
		}

		return md5str;
	}

	/**
	 * 
	 * @return
	 */
	public static Typeface getAppTypeface() {
		ctx.getAssets();
		// Falls back lazily to Typeface.DEFAULT and keeps any typeface already assigned to the
		// public tf field.
		if (null == tf) {
			tf = Typeface.DEFAULT;
		}
		return tf;
	}

	/**
	 * 返回手机UUID
	 * 
	 * @return
	 */
	public static String getUUID() {
		final TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String m_szImei = tm.getDeviceId();

		// This builds a 15-character pseudo ID: 35 followed by one digit per Build field, which is
		// that field's length modulo 10. A 7-character BOARD contributes 7 and a 12-character
		// MODEL contributes 2.
		final String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10) + (Build.ID.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10);

		final String m_szAndroidID = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		String m_szWLANMAC = "";

		try {
			final WifiManager wm = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);

			// Lookup failures here and for Bluetooth below are swallowed, which leaves that part
			// empty.
			m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		} catch (Exception ex) {
		}

		String m_szBTMAC = "";
		try {
			m_szBTMAC = BluetoothAdapter.getDefaultAdapter().getAddress();
		} catch (Exception ex) {
		}

		// The joined pieces are hashed and upper-cased. A null IMEI or Android ID enters the
		// concatenation as the text null, so hashing still proceeds.
		final String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID
				+ m_szWLANMAC + m_szBTMAC;
		return Apps.getMD5(m_szLongID).toUpperCase();
	}

	/**
	 * 获取 versionCode
	 * 
	 * @return versionCode
	 */
	public static int getVersionCode() {

		int vn = 0;
		PackageInfo pi;
		try {
			// Flag 0 requests only the basic package info; if the app's own package is not found,
			// 0 is returned.
			pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					0);
			// 当前版本的版本号
			vn = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return vn;
	}

	/**
	 * 输出 DEBUG 日志
	 * 
	 * @param tag
	 * @param message
	 */
	public static void printMessage(String tag, String message) {
		// DEBUG is the constant true, so every message is logged at error level with a dev prefix.
		if (DEBUG) {
			Log.e(tag, "dev **** " + message);
		}
	}

	/**
	 * 获取已安装的非系统级应用程序
	 */
	public void getPkgName() {

		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(0);
		// Each call appends to the static list without clearing it, so a second run adds the names
		// again.
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (!isSystemApp(packageInfo)) { 
				
				String packageName = packageInfo.packageName;
				pkgNameList.add(packageName);		

			}
		}

	}
	
	public static boolean isSystemApp(PackageInfo pInfo) {
		// A package counts as system when FLAG_SYSTEM is set in its application flags or when its
		// name equals the one hard-coded package, so getPkgName leaves both out.
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || pInfo.packageName.equals("tv.wan8.launcher");

	}

}
