/*
 * Binds string maps to item_hlist rows with a ViewHolder kept in each view's tag. Each row shows a
 * house's name, type, utype and state, plus two area values.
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
 * Lists houses: name, type, use, state and areas.
 */
public class HListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> datas;

	public HListAdapter(Activity context, ArrayList<HashMap<String, String>> datas) {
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
			// Views are looked up once when a row is inflated and reused from the tag on recycled
			// rows.
			convertView = inflater.inflate(R.layout.item_hlist, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_utype = (TextView) convertView.findViewById(R.id.tv_utype);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_barea = (TextView) convertView.findViewById(R.id.tv_barea);
			holder.tv_parea = (TextView) convertView.findViewById(R.id.tv_parea);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = datas.get(position);
		holder.tv_name.setText(map.get("name"));
		holder.tv_type.setText(map.get("type"));
		holder.tv_utype.setText(map.get("utype"));
		holder.tv_state.setText(map.get("state"));
		// Both areas get fixed labels; a missing key shows the text null after the label.
		holder.tv_barea.setText("建筑面积：" + map.get("barea"));
		// The view is tv_parea, but its value comes from the farea key, not from a parea key.
		holder.tv_parea.setText("收费面积：" + map.get("farea"));
		return convertView;
	}

	/**
	 * Per-row cache of the six text views.
	 */
	class ViewHolder {
		TextView tv_name, tv_type, tv_utype, tv_state, tv_barea, tv_parea;
	}
}
