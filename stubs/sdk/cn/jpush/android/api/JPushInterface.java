// Stand-in for the JPush push SDK (a push service that can't be had here). No server is reached
// and no message ever arrives: it only keeps the alias and whether push is stopped, in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static boolean debug;
	private static boolean stopped;
	private static String alias = "";

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	/**
	 * Starts push, as the app does on every start.
	 */
	public static void init(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	/**
	 * Keeps the alias and answers 0 (done) at once.
	 */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		if (debug)
			Log.d("JPush", "alias=" + alias);
		if (callback != null)
			callback.gotResult(0, alias, null);
	}

}
