package com.tellelin.framework.listener;

/**
 * The two answers of the app's yes/no dialogs.
 */
public interface MDialogListener {
	void onYes();

	void onNO();
}
