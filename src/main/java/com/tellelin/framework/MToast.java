package com.tellelin.framework;

import android.content.Context;
import android.widget.Toast;

/**
 * One Toast is reused, so a new text replaces the shown one instead of queueing behind it. Call it
 * on the main thread.
 */
public class MToast {
	private static Toast toast;
	private static Context appContext;

	public static void showToast(Context context, String text, int ms) {
		Context app = context.getApplicationContext();
		if (toast == null || appContext != app) {
			toast = Toast.makeText(app, text, ms);
			appContext = app;
		} else {
			toast.setText(text);
			toast.setDuration(ms);
		}
		toast.show();
	}

	public static void showToast(Context context, int resId, int ms) {
		showToast(context, context.getResources().getString(resId), ms);
	}

}
