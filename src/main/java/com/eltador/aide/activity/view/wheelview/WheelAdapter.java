/*
 * String item source for a wheel: count, text by index, maximum length.
 */
package com.eltador.aide.activity.view.wheelview;

public interface WheelAdapter {
	
	public int getItemsCount();
	
	public String getItem(int index);
	
	public int getMaximumLength();
}
