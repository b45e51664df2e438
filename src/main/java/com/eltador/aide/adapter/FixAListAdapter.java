/*
 * Binds string maps to rows of a chosen layout, item_falist by default. It fills name, phone,
 * house, kind, type, state, content and time from the keys cName, cPhone, hName, kind, type,
 * state, content and time. The protected constructor lets a subclass use another layout, which
 * must hold TextViews with the same eight ids. Rows are recycled through a ViewHolder kept in the
 * view's tag.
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
 * Lists residents' repair requests: who asked, for which house, what and when.
 */
public class FixAListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> datas;
	/**
	 * Layout resource inflated for each new row.
	 */
	private int layout;

	public FixAListAdapter(Activity context, ArrayList<HashMap<String, String>> datas) {
		this(context, datas, R.layout.item_falist);
	}

	protected FixAListAdapter(Activity context, ArrayList<HashMap<String, String>> datas, int layout) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.layout = layout;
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
			// Every row uses the same layout, so a recycled view always matches the holder read
			// from its tag.
			convertView = inflater.inflate(layout, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_kind = (TextView) convertView.findViewById(R.id.tv_kind);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = datas.get(position);
		// All eight fields are set on every bind, so a recycled row keeps nothing from its
		// previous item; missing keys give empty text.
		holder.tv_name.setText(map.get("cName"));
		holder.tv_phone.setText(map.get("cPhone"));
		holder.tv_address.setText(map.get("hName"));
		holder.tv_kind.setText(map.get("kind"));
		holder.tv_type.setText(map.get("type"));
		holder.tv_state.setText(map.get("state"));
		holder.tv_content.setText(map.get("content"));
		holder.tv_time.setText(map.get("time"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_phone, tv_address, tv_kind, tv_type, tv_state, tv_content, tv_time;
	}
}
