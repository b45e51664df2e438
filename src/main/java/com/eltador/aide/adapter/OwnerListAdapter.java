/*
 * Binds owner records to rows of item_ownerlist. Each record is a string map read by the keys
 * name, sex and mobile. Rows are recycled through a ViewHolder kept as the row's tag, so views are
 * looked up and click listeners attached only when a row is first inflated. A recycled row keeps
 * its listeners, so each bind rewrites the buttons' tags with the current position. The Callback,
 * which receives the clicked button as v, reads that tag to learn which record to act on.
 */
package com.eltador.aide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eltador.aide.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists a house's owners; edit and delete are handed to the Callback with the row's position as
 * the view's tag.
 */
public class OwnerListAdapter extends BaseAdapter {

	public interface Callback {
		/** type 1: edit, 2: delete */
		void click(View v, int type);
	}

	private LayoutInflater inflater;
	/**
	 * Read on every getCount and getView call, so rows follow whatever the caller's list holds
	 * when the list view asks.
	 */
	private ArrayList<HashMap<String, String>> datas;
	private Callback callback;

	public OwnerListAdapter(Activity context, ArrayList<HashMap<String, String>> datas, Callback callback) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.callback = callback;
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
		// The id is the row position itself, so an id names a different record after rows are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_ownerlist, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			// The listeners pass the button, not the position, so the tag set further down carries
			// the record's index.
			holder.btn_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.click(v, 1);
				}
			});
			holder.btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.click(v, 2);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = datas.get(position);
		holder.tv_name.setText(map.get("name"));
		holder.tv_sex.setText(map.get("sex"));
		holder.tv_phone.setText(map.get("mobile"));
		// Set on every bind, not only on inflate, because a recycled row's button would otherwise
		// still carry the position of the record it showed before.
		holder.btn_edit.setTag(position);
		holder.btn_del.setTag(position);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_sex, tv_phone;
		Button btn_edit, btn_del;
	}
}
