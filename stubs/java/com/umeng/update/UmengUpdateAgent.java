/*
 * Stands in for the Umeng update SDK's UmengUpdateAgent, which no registry serves: a small working
 * replacement with the calls the launcher makes. update() asks the update check
 *   GET http://update.launcher.example/update/check?package=<package>&version_code=<installed versionCode>
 * which answers JSON {"version":"1.1","version_code":2,"apk_url":"http://.../x.apk","origin":"<notes>","size":<bytes>},
 * and tells the listener on the main thread; startDownload() fetches the APK into the app's files.
 */
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	static final String CHECK_URL = "http://update.launcher.example/update/check";
	private static final int TIMEOUT = 5000;

	private static boolean updateOnlyWifi = false;
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/** Does nothing: the whole APK is always downloaded. */
	public static void setDeltaUpdate(boolean delta) {
	}

	/** Does nothing: the caller's listener decides what to show. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Checks for a newer version in the background; the answer goes to the listener set by then. */
	public static void update(Context context) {
		final Context app = context.getApplicationContext();
		if (updateOnlyWifi && !isWifi(app)) {
			answer(2, null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int installed = installedVersionCode(app);
				try {
					URL url = new URL(CHECK_URL + "?package=" + URLEncoder.encode(app.getPackageName(), "UTF-8")
							+ "&version_code=" + installed);
					JSONObject json = new JSONObject(new String(read(url), "UTF-8"));
					Log.i(TAG, "update check: installed " + installed + ", server " + json);
					if (json.getInt("version_code") > installed) {
						answer(0, new UpdateResponse(json.optString("version"), json.optString("origin"),
								json.optString("apk_url")));
					} else {
						answer(1, null);
					}
				} catch (Exception e) {
					Log.w(TAG, "update check got no answer: " + e);
					answer(3, null);
				}
			}
		}, TAG).start();
	}

	/** Downloads the APK of response into context.getFilesDir() in the background. */
	public static void startDownload(Context context, final UpdateResponse response) {
		if (response == null || response.path == null) {
			return;
		}
		// The APK is only written under the app's files, named after the last part of its URL.
		// Umeng's own agent also offers a downloaded APK for install; nothing here does.
		final File file = new File(context.getFilesDir(), response.path.substring(response.path.lastIndexOf('/') + 1));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						out.write(read(new URL(response.path)));
					} finally {
						out.close();
					}
					Log.i(TAG, "downloaded " + response.path + " to " + file);
				} catch (IOException e) {
					Log.w(TAG, "download of " + response.path + " failed: " + e);
					file.delete();
				}
			}
		}, TAG).start();
	}

	private static void answer(final int status, final UpdateResponse response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
			}
		});
	}

	private static byte[] read(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static int installedVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
