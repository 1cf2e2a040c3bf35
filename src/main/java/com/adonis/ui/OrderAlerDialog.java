/*
 * Alert dialog on ui_alert_dialog that shows the layout's title view, set to 温馨提示, above the
 * message.
 */
package com.adonis.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentatec.thm.R;
import com.tellelin.framework.listener.MDialogListener;

/**
 * The order notice: a titled text and 确定, which calls onYes; the caller closes it.
 */
public class OrderAlerDialog extends Dialog {

	public OrderAlerDialog(Context context, String message, final MDialogListener listener) {
		super(context);
		ConfirmDialog.prepare(this, R.layout.ui_alert_dialog);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("温馨提示");
		// The title view is made visible here, while AlertDialog, which uses the same layout,
		// leaves it as the layout sets it.
		title.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must not be null. Tapping 确定 only calls onYes and does not close
				// the dialog.
				listener.onYes();
			}
		});
	}
}
