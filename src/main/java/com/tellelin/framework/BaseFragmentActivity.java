/*
 * Base for support FragmentActivity screens. onCreate sets up aq and registers a receiver for the
 * "com.adonis.shutdownact.thm" action, and onDestroy unregisters it. The goTo and goToForResult
 * helpers and finish all add a fade transition. showToast can be called from any thread.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.adonis.broadcast.ABroadCastReceiver;
import com.androidquery.AQuery;

/**
 * BaseActivity on a support FragmentActivity: aq, the "com.adonis.shutdownact.thm" receiver, and
 * navigation and finish() with fade transitions.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	protected AQuery aq;
	/**
	 * Held from onCreate until onDestroy so the same instance can be unregistered.
	 */
	private ABroadCastReceiver shutdownActReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		// Registered here and unregistered in onDestroy.
		shutdownActReceiver = new ABroadCastReceiver(this);
		// Each activity registers its own receiver, so one broadcast of this action reaches every
		// live screen built on this class.
		registerReceiver(shutdownActReceiver,
				new IntentFilter("com.adonis.shutdownact.thm"));
	}

	/**
	 * Starts without a request code, so this activity gets no onActivityResult for it.
	 */
	public void goTo(Class<? extends Activity> des) {
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivity(intent);
		// Called right after startActivity, the point at which Android applies a custom
		// transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void goToForResult(Class<? extends Activity> des, int requestCode){
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * setClass replaces any component already in the caller's intent and keeps its extras.
	 */
	public void goToForResult(Class<? extends Activity> des, Intent intent, int requestCode){
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * This may be called from any thread, because the toast is posted to the UI thread.
	 */
	public void showToast(final String text) {
		// runOnUiThread runs the block at once when already on the main thread and otherwise posts
		// it there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MToast.showToast(getBaseContext(), text, 2000);
			}
		});
	}

	public void showToast(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MToast.showToast(getBaseContext(), resId, 2000);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Placed after super.finish so the fade replaces the default closing animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it Android reports the activity as a
		// leaked receiver.
		unregisterReceiver(shutdownActReceiver);
	}

}
