/*
 * Stands in for the JPush push SDK's JPushInterface, which no registry serves: a plain stand-in for
 * the calls the launcher makes, writing what it is given to the log (tag "JPushInterface"). No push
 * connection is made; pushed messages reach the launcher as the tv.wan8.launcher.Message broadcast.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Log.i(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
	}
}
