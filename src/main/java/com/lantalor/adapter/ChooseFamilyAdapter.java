/*
 * Reuses the parent's family rows and turns each row's icon into a pick button, which ends the
 * screen with the tapped member as its result.
 */
package com.lantalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adonis.ui.XSwipeListView;
import com.lantalor.entities.Family;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * FamilyAdapter's rows, plus the check icon that picks the member: it returns RESULT_OK with the
 * Family as the "family" extra and closes the screen.
 */
public class ChooseFamilyAdapter extends FamilyAdapter {
	private Context context;

	public ChooseFamilyAdapter(ArrayList<Family> list, Context context, XSwipeListView lv) {
		super(list, context, lv);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		final Family family = (Family) getItem(position);
		// The icon comes from the holder that the parent's getView stored as the row's tag, so the
		// parent has to set that tag on every row it returns.
		final ImageView iv = ((ViewHolder) convertView.getTag()).iv;
		iv.setVisibility(View.VISIBLE);
		// The icon is reset on every bind because a recycled row may still show the ticked image
		// from an earlier tap.
		iv.setImageResource(android.R.drawable.checkbox_off_background);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to Activity here, so this adapter only works when it is
				// built with an Activity.
				iv.setImageResource(R.drawable.suffer_yes);
				((Activity) context).setResult(Activity.RESULT_OK, new Intent().putExtra("family", family));
				((Activity) context).finish();
			}
		});
		return convertView;
	}
}
