/*
 * Binds a list of string maps to item_backlog rows, keeping each row's TextViews in a ViewHolder
 * tag so recycled rows skip the lookups.
 */
package com.eltador.aide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltador.aide.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pending work on the home tab; the first item of each type carries the type's name as a header.
 */
public class BackLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> datas;

	public BackLogAdapter(Activity context, ArrayList<HashMap<String, String>> datas) {
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_backlog, parent, false);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = datas.get(position);
		// The header shows only when the map has a typename key, so the caller decides which rows
		// start a group. Visibility is set on both branches because a recycled row may still show
		// an old header.
		if (map.containsKey("typename")) {
			holder.tv_type.setText(map.get("typename"));
			holder.tv_type.setVisibility(View.VISIBLE);
		} else {
			holder.tv_type.setVisibility(View.GONE);
		}
		// A missing key yields null, which leaves the TextView empty.
		holder.tv_title.setText(map.get("title"));
		holder.tv_content.setText(map.get("content"));
		holder.tv_time.setText(map.get("time"));
		return convertView;
	}

	/**
	 * Cache of one row's views, stored as that row's tag.
	 */
	class ViewHolder {
		TextView tv_type, tv_title, tv_content, tv_time;
	}
}
