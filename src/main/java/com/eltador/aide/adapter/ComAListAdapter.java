package com.eltador.aide.adapter;

import android.app.Activity;

import com.eltador.aide.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists residents' complaint requests, with the same fields as a repair request.
 */
public class ComAListAdapter extends FixAListAdapter {

	/**
	 * item_calist must contain the same view ids that FixAListAdapter looks up.
	 */
	public ComAListAdapter(Activity context, ArrayList<HashMap<String, String>> datas) {
		super(context, datas, R.layout.item_calist);
	}
}
