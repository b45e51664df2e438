/*
 * Inflates a fresh item_fixstep row for every position and fills name, time and content from the
 * step's map. It then hands the step's pics string and the row's horizontal scroll view to
 * WebUtil.showImgs.
 */
package com.eltador.aide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.eltador.aide.R;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The process steps of a bill: who, when, what, and the step's pictures.
 */
public class FixStepAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity because rows are inflated from it and it is passed on to
	 * WebUtil.showImgs.
	 */
	private Activity context;
	private ArrayList<HashMap<String, String>> datas;

	public FixStepAdapter(Activity context, ArrayList<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// not recycled: the pictures of a step are added to its own row only
		convertView = LayoutInflater.from(context).inflate(R.layout.item_fixstep, parent, false);
		HashMap<String, String> map = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(map.get("name"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(map.get("time"));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(map.get("content"));
		// A step without a pics key passes an empty string instead of null.
		String pics = map.get("pics");
		WebUtil.showImgs(context, pics == null ? "" : pics,
				(HorizontalScrollView) convertView.findViewById(R.id.sv_imgs));
		return convertView;
	}
}
