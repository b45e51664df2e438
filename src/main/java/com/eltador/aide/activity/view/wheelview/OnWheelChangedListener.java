/*
 * Callback interface receiving a wheel together with its old and new values.
 */
package com.eltador.aide.activity.view.wheelview;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
