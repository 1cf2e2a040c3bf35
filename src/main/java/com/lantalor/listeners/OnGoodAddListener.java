package com.lantalor.listeners;

import android.view.View;

import com.lantalor.entities.Good;

/**
 * Told when a row's button acts on a good; from is the tapped view.
 */
public interface OnGoodAddListener {
	void onGoodAdd(Good good, View from);
}
