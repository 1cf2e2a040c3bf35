// Stand-in for the Umeng update service (can't be had here). The update check always answers
// status 1 (no update) to the listener, so no update dialog is ever due.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// There is never an update here, so there is nothing to show.
	}

}
