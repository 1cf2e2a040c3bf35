package com.adonis.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its activity when "com.adonis.shutdownact.thm" is broadcast, so a chain of screens can be
 * closed at once.
 */
public class ABroadCastReceiver extends BroadcastReceiver {
	private Activity activity;

	public ABroadCastReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}
