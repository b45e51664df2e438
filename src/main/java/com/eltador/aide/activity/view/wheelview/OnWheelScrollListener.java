/*
 * Callback pair, one for when a wheel's scrolling starts, one for when it finishes.
 */
package com.eltador.aide.activity.view.wheelview;

public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
