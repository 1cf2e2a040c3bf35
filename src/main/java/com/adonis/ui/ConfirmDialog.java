/*
 * Two-button question dialog. The class also owns prepare, the shared setup that the other dialogs
 * in this package call with their own layouts before they look up any view.
 */
package com.adonis.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rentatec.thm.R;
import com.tellelin.framework.listener.MDialogListener;

/**
 * A question with 取消 (onNO) and 确定 (onYes); either button closes it.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, String message, final MDialogListener listener) {
		super(context);
		// Runs before any findViewById, because the views exist only once the layout is set.
		prepare(this, R.layout.ui_confirm_dialog);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onYes();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Both buttons dismiss first and then call the listener, which must not be null.
				listener.onNO();
			}
		});
	}

	/** Untitled dialog with the given layout on a transparent window. */
	static void prepare(Dialog d, int layout) {
		// The title feature must be requested before setContentView, or the platform throws.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(layout);
		// A transparent window background lets the layout draw its own shape without the default
		// dialog frame.
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
