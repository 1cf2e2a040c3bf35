/*
 * Small stand-in for an outside wheel-picker widget's scroll listener (the widget library itself
 * is not used here); written for the calls ETActivity makes.
 */
package com.wheel;

/**
 * Told when a user scroll of a WheelView starts and when it has settled on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
