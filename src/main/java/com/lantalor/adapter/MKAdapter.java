package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Frag4Item;

import java.util.ArrayList;

/**
 * The medical-knowledge menu: the same rows as Fragment4Adapter.
 */
public class MKAdapter extends Fragment4Adapter {

	public MKAdapter(Context context, ArrayList<Frag4Item> list) {
		super(context, list);
	}
}
