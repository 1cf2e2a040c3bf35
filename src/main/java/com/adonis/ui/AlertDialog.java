/*
 * One-button message dialog built with the shared ConfirmDialog.prepare setup, filling the
 * ui_alert_dialog layout's message view.
 */
package com.adonis.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentatec.thm.R;
import com.tellelin.framework.listener.MDialogListener;

/**
 * A message with one 确定 button, which closes it and calls onYes.
 */
public class AlertDialog extends Dialog {

	public AlertDialog(Context context, String message, final MDialogListener listener) {
		super(context);
		// Must run before findViewById, since the views exist only after setContentView inside
		// prepare.
		ConfirmDialog.prepare(this, R.layout.ui_alert_dialog);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener is called without a null check, so it must not be null.
				listener.onYes();
			}
		});
	}
}
