/*
 * Success dialog built with the shared prepare setup. The pop-in animation starts in show, after
 * the window is up, so it plays each time the dialog is shown.
 */
package com.adonis.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.rentatec.thm.R;
import com.tellelin.framework.listener.MDialogListener;

/**
 * Success notice: a tick that pops in, and 确定, which closes it and calls onYes. Closing it with
 * Back calls onNO.
 */
public class DonghuaDialog extends Dialog {
	private final View icon;

	public DonghuaDialog(Context context, final MDialogListener listener) {
		super(context);
		ConfirmDialog.prepare(this, R.layout.ui_donghua_dialog);
		icon = findViewById(R.id.tv_icon);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onYes();
			}
		});
		// Only a cancel (Back) reaches onNO. The button's dismiss does not fire the cancel
		// listener, so a tap on 确定 gives only onYes.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onNO();
			}
		});
	}

	@Override
	public void show() {
		// super.show runs first so the icon is attached before its animation starts.
		super.show();
		AnimationSet set = new AnimationSet(true);
		// The icon scales from 0 to full size about its own centre (0.5 of its width and height)
		// while it fades in. The overshoot interpolator carries the scale past 1 before it
		// settles, over 600 ms.
		set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setInterpolator(new OvershootInterpolator());
		set.setDuration(600);
		icon.startAnimation(set);
	}
}
