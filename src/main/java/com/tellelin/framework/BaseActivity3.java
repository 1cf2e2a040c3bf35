/*
 * Serves as a common base for activities. onCreate creates an AQuery bound to this activity,
 * caches the application object as Global, and registers a receiver for the
 * "com.adonis.shutdownact.thm" broadcast; onDestroy unregisters that receiver. Its helpers open
 * other activities, keep a single loading dialog, post toasts from any thread and control the soft
 * keyboard. goTo(des), goTo(des, intent) and finish switch the transition animation off. The
 * for-result helpers and goTo(des, what) fade in and out.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.adonis.broadcast.ABroadCastReceiver;
import com.androidquery.AQuery;
import com.tellelin.thm.Global;
import com.rentatec.thm.R;

public abstract class BaseActivity3 extends Activity {
	private LoadingDialog ld;
	protected AQuery aq;
	protected Global g;
	private ABroadCastReceiver  shutdownActReceiver;
	
	public AQuery getAq() {
		return aq;
	}
	public Global getG() {
		return g;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		// The cast requires Global to be the application class; any other class fails here with a
		// ClassCastException.
		g = (Global) getApplicationContext();
		shutdownActReceiver = new ABroadCastReceiver(this);
		registerReceiver(shutdownActReceiver,
				new IntentFilter("com.adonis.shutdownact.thm"));
	}
	
	/**
	 * The old dialog is dismissed before a new one is created, so at most one dialog from this
	 * activity shows at a time.
	 */
	protected void showLoadingDialog() {
		if (ld != null) {
			ld.dismiss();
		}
		ld = new LoadingDialog(this, R.style.loading_dialog);
		ld.show();
	}
	
	protected void dismissLoadingDialog() {
		if (ld != null && ld.isShowing()) {
			ld.dismiss();
		}
	}
		
	public void goTo(Class<? extends Activity> des) {
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivity(intent);
		// Passing 0 for both animations makes the new activity appear with no transition; the call
		// must come right after startActivity to take effect.
		overridePendingTransition(0, 0);
	}
	
	public void goToForResult(Class<? extends Activity> des, int requestCode){
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		// The for-result helpers still use the fade animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public void goToForResult(Class<? extends Activity> des, Intent intent, int requestCode){
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * The intent is changed in place: its extras stay, but its component becomes des.
	 */
	public void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * The int is sent as the extra "what"; for example, goTo(Target.class, 5) gives Target what=5.
	 */
	public void goTo(Class<? extends Activity> des, int what) {
		Intent intent = new Intent();
		intent.putExtra("what", what);
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * runOnUiThread lets background threads call this; on the UI thread the runnable runs
	 * immediately.
	 */
	public void showToast(final String text) {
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
		// Closing through finish() also skips the exit animation.
		overridePendingTransition(0, 0);
	}
	
	public void log(String str) {
	}
	
	public void toggleInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void showInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Throws IllegalArgumentException if the registration in onCreate did not happen.
		unregisterReceiver(shutdownActReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onPause() {
		super.onPause();

	}

}
