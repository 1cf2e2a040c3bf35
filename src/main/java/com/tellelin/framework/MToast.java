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

	public static void showToast(Context context, String text, int duration) {
		Context app = context.getApplicationContext();
		if (toast == null || appContext != app) {
			toast = Toast.makeText(app, text, duration);
			appContext = app;
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getResources().getString(resId), duration);
	}

}
