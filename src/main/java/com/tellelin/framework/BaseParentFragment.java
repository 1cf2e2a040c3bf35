/*
 * Acts as a container fragment. It inflates the layout named by getContainerView, finds the
 * FragmentHost inside it, binds itself to that host, and then lets the subclass set up views.
 * Every BaseFragmentListener method delegates to the fragment of the host's currently selected
 * item. The title, button texts, backgrounds and click runnables therefore come from whichever
 * child is selected when they are asked for. Navigation helpers launch activities through this
 * fragment's startActivityForResult, so results come back to this fragment, and each launch fades
 * in and out.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.adonis.ui.FragmentHost;
import com.androidquery.AQuery;
import com.tellelin.thm.Global;
import com.rentatec.thm.R;

public abstract class BaseParentFragment extends Fragment implements
		BaseFragmentListener {
	protected Global g;
	protected AQuery aq;
	private FragmentHost fh;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(getContainerView(), container, false);
		aq = new AQuery(getActivity(), view);
		g = (Global) getActivity().getApplicationContext();
		// The layout must contain a FragmentHost with id fh; if it does not, findViewById returns
		// null and the next line throws a NullPointerException.
		fh = (FragmentHost) view.findViewById(R.id.fh);
		fh.bindParentFragment(this);
		// initViews runs last, so subclasses can already use aq, g and the host inside it.
		initViews(view);
		return view;
	}
	
	protected FragmentHost getFragmentHost(){
		return fh;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected abstract int getContainerView();

	protected abstract void initViews(View view);

	/**
	 * A plain launch still goes through startActivityForResult, with request code 0, so any result
	 * the target returns reaches this fragment.
	 */
	protected void goTo(Class<? extends Activity> des) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, 0);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * The caller's intent is changed in place; its component becomes des and its extras are kept.
	 */
	protected void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, 0);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public void goToForResult(Class<? extends Activity> des, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public void goToForResult(Class<? extends Activity> des, Intent intent,
			int requestCode) {
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Here the int becomes the request code and is not put into the intent: goTo(X.class, intent,
	 * 7) delivers the result with requestCode 7.
	 */
	protected void goTo(Class<? extends Activity> des, Intent intent, int what) {
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, what);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * This overload does the opposite: what=7 travels as the extra "what", and the request code
	 * stays 0.
	 */
	protected void goTo(Class<? extends Activity> des, int what) {
		Intent intent = new Intent();
		intent.putExtra("what", what);
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, 0);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * This call is not posted to the UI thread, and getActivity() returns null once the fragment
	 * is detached, so the fragment must be attached when this is called.
	 */
	protected void showToast(final String text) {
		MToast.showToast(getActivity().getBaseContext(), text, 2000);
	}

	protected void log(String str) {
	}

	public void toggleInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Forwards the intent to the currently selected child only; other children in the host receive
	 * nothing.
	 */
	@Override
	public void refreshUI(Intent intent) {
		fh.getCurrentSelectedItem().getFragment().refreshUI(intent);
	}
	
	/**
	 * Each getter below reads the host's selection at call time, so after the user switches items
	 * the next call reports the new child's values. The host must have a selected item, otherwise
	 * these chains throw.
	 */
	@Override
	public Runnable bindParentLeftRunnable() {
		return fh.getCurrentSelectedItem().getFragment().bindParentLeftRunnable();
	}
	
	@Override
	public Runnable bindParentRightRunnable() {
		return fh.getCurrentSelectedItem().getFragment().bindParentRightRunnable();
	}
	@Override
	public String setParentTitle() {
		return fh.getCurrentSelectedItem().getFragment().setParentTitle();
	}

	@Override
	public String setParentLeftButtonText() {
		return fh.getCurrentSelectedItem().getFragment().setParentLeftButtonText();
	}
	
	@Override
	public String setParentRightButtonText() {
		return fh.getCurrentSelectedItem().getFragment().setParentRightButtonText();
	}

	@Override
	public int setParentLeftButtonBackgroundRes() {
		return fh.getCurrentSelectedItem().getFragment().setParentLeftButtonBackgroundRes();
	}

	@Override
	public int setParentRightButtonBackgroundRes() {
		return fh.getCurrentSelectedItem().getFragment().setParentRightButtonBackgroundRes();
	}
	
	/**
	 * The second right button's text, background and runnable are delegated the same way as the
	 * first.
	 */
	@Override
	public String setParentRightButtonText2() {
		return fh.getCurrentSelectedItem().getFragment().setParentRightButtonText2();
	}
	
	@Override
	public int setParentRightButtonBackgroundRes2() {
		return fh.getCurrentSelectedItem().getFragment().setParentRightButtonBackgroundRes2();
	}
	
	@Override
	public Runnable bindParentRightRunnable2() {
		return fh.getCurrentSelectedItem().getFragment().bindParentRightRunnable2();
	}
}
