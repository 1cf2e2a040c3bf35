package com.tellelin.framework;

import android.content.Intent;

/**
 * What a fragment tells the screen hosting it: the title and the title bar buttons, and how to
 * refresh itself after a login or logout. 0 or null means none.
 */
public interface BaseFragmentListener {
	void refreshUI(Intent intent);

	Runnable bindParentLeftRunnable();

	Runnable bindParentRightRunnable();

	String setParentTitle();

	String setParentLeftButtonText();

	String setParentRightButtonText();

	int setParentLeftButtonBackgroundRes();

	int setParentRightButtonBackgroundRes();

	String setParentRightButtonText2();

	int setParentRightButtonBackgroundRes2();

	Runnable bindParentRightRunnable2();
}
