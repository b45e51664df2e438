/*
 * Lays out one child view per adapter item inside a LinearLayout, which gives list-like content
 * without scrolling or recycling. setAdapter stores the adapter and builds the children at once,
 * and the click listeners are copied onto the children only while they are being built.
 */
package com.eltador.aide.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForAdapter extends LinearLayout {

	private BaseAdapter adapter;
	private View.OnClickListener onClickListener = null;
	private View.OnLongClickListener onLongClickListener = null;

	public LinearLayoutForAdapter(Context context) {
		super(context);
	}

	public LinearLayoutForAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Rebuilds every child from scratch with a null convertView; the adapter must be set first,
	 * because its getCount is called directly.
	 */
	public void bindLinearLayout() {
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, null);
			// Listeners are read at bind time, so set them before setAdapter or call
			// bindLinearLayout again afterwards.
			v.setOnClickListener(onClickListener);
			v.setOnLongClickListener(onLongClickListener);
			addView(v, i, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adpater) {
		this.adapter = adpater;
		bindLinearLayout();
	}

	public View.OnClickListener getOnclickListner() {
		return onClickListener;
	}

	public void setOnclickLinstener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	 
	public View.OnLongClickListener getOnLongClickLinstener() {
		return onLongClickListener;
	}

	public void setOnLongClickLinstener(View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}
}
