/*
 * Supplies a WheelView with TextView items for each integer from minValue to maxValue inclusive,
 * reusing a passed TextView or making a new one. Data-set observers are accepted and ignored,
 * since the range cannot change after construction.
 */
package com.eltador.aide.activity.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltador.aide.R;

/**
 * Wheel items for the whole numbers from minValue to maxValue, each as text in the given format.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** The text of the item at index. */
	protected CharSequence getItemText(int index) {
		// Index 0 maps to minValue. Example: with minValue 1 and format "%02d", index 0 gives "01"
		// and index 8 gives "09"; with no format the value is plain decimal.
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		// Inclusive count: minValue 1 and maxValue 12 give 12 items, and equal bounds give one.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) getEmptyItem(convertView, parent);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Cleared first, so a reused view shows no old text when it serves as an empty filler row.
		view.setText("");
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.wheel_item_text_size));
		view.setPadding(0, 8, 0, 8);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
