/*
 * Serves as a common base for activities. onCreate creates an AQuery bound to this activity,
 * caches the application object as Global, and registers a receiver for the
 * "com.adonis.shutdownact.thm" broadcast; onDestroy unregisters that receiver. Subclasses use its
 * helpers to open activities with a fade animation, keep a single loading dialog, post toasts from
 * any thread, and show, hide or toggle the soft keyboard. A subclass that overrides onCreate or
 * onDestroy must call super, so that registering and unregistering stay paired.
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

public abstract class BaseActivity extends Activity {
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
		// The cast requires Global to be the application class named in the manifest; any other
		// class makes every subclass fail here with a ClassCastException.
		g = (Global) getApplicationContext();
		shutdownActReceiver = new ABroadCastReceiver(this);
		registerReceiver(shutdownActReceiver,
				new IntentFilter("com.adonis.shutdownact.thm"));
	}
	
	/**
	 * Dismisses the previous dialog before creating a new one, so repeated calls leave at most one
	 * dialog from this activity on screen, and the field always holds the newest one.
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
		
	/**
	 * Each navigation helper calls overridePendingTransition right after starting the activity,
	 * because the platform applies it only to the transition that was just requested.
	 */
	public void goTo(Class<? extends Activity> des) {
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public void goToForResult(Class<? extends Activity> des, int requestCode){
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public void goToForResult(Class<? extends Activity> des, Intent intent, int requestCode){
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * The caller's intent is changed in place: its extras are kept, but any component set on it
	 * earlier is replaced by des.
	 */
	public void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * The int travels as an extra keyed "what": goTo(Target.class, 3) starts Target with what=3
	 * and no other extras.
	 */
	public void goTo(Class<? extends Activity> des, int what) {
		Intent intent = new Intent();
		intent.putExtra("what", what);
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Posting through runOnUiThread lets worker or network threads call this; on the UI thread the
	 * runnable runs at once.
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
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public void log(String str) {
	}
	
	/**
	 * The field only supplies a context for the service lookup; the toggle acts on whichever
	 * window currently has input focus.
	 */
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
	
	/**
	 * unregisterReceiver throws IllegalArgumentException if the registration in onCreate never
	 * happened.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
