package com.tellelin.framework;

import android.app.Dialog;
import android.content.Context;

import com.rentatec.thm.R;

/**
 * Spinner shown while a request runs. The back key closes it; a touch outside does not.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}

}
