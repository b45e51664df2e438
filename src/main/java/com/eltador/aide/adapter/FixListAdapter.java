/*
 * Binds string maps to item_flist rows, recycling views through a ViewHolder tag. It fills bill
 * code, two state fields, type, kind, content, house and time from the map.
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
 * Lists repair and engineering bills.
 */
public class FixListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> datas;

	public FixListAdapter(Activity context, ArrayList<HashMap<String, String>> datas) {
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
			// Each view is found once per inflated row; later binds reuse the views from the tag.
			convertView = inflater.inflate(R.layout.item_flist, parent, false);
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.tv_state0 = (TextView) convertView.findViewById(R.id.tv_state0);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_kind = (TextView) convertView.findViewById(R.id.tv_kind);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = datas.get(position);
		// Labelled fields are built by concatenation, so a missing key shows the text "null" after
		// the label, as in "单号：null". Unlabelled fields such as kind and content stay empty
		// instead.
		holder.tv_code.setText("单号：" + map.get("code"));
		// state0 and state are separate keys; only state carries the 状态 label.
		holder.tv_state0.setText(map.get("state0"));
		holder.tv_type.setText("类型：" + map.get("type"));
		holder.tv_kind.setText(map.get("kind"));
		holder.tv_state.setText("状态：" + map.get("state"));
		holder.tv_content.setText(map.get("content"));
		holder.tv_address.setText("房屋：" + map.get("hName"));
		holder.tv_time.setText("时间：" + map.get("time"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_code, tv_state0, tv_type, tv_kind, tv_state, tv_content, tv_address, tv_time;
	}
}
