package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

/**
 * Fragment with aq rooted at its own view. Subclasses give the title and refreshUI; the other
 * title bar answers default to none.
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentListener {
	protected AQuery aq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getContainerView(), container, false);
		// Rooted at the fragment's view, so aq.find only sees this fragment's views.
		aq = new AQuery(getActivity(), view);
		initViews(view);
		return view;
	}

	protected abstract int getContainerView();

	protected abstract void initViews(View containerView);

	/**
	 * Started for result with request code 0, so this fragment's onActivityResult gets the reply.
	 */
	protected void goTo(Class<? extends Activity> des) {
		goTo(des, new Intent());
	}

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

	protected void showToast(final String text) {
		MToast.showToast(getActivity().getBaseContext(), text, 2000);
	}

	@Override
	public Runnable bindParentLeftRunnable() {
		return null;
	}

	@Override
	public Runnable bindParentRightRunnable() {
		return null;
	}

	@Override
	public String setParentLeftButtonText() {
		return null;
	}

	@Override
	public String setParentRightButtonText() {
		return null;
	}

	@Override
	public int setParentLeftButtonBackgroundRes() {
		return 0;
	}

	@Override
	public int setParentRightButtonBackgroundRes() {
		return 0;
	}

	@Override
	public String setParentRightButtonText2() {
		return null;
	}

	@Override
	public int setParentRightButtonBackgroundRes2() {
		return 0;
	}

	@Override
	public Runnable bindParentRightRunnable2() {
		return null;
	}

}
