/*
 * Shows each chosen Node as a fresh rl_choose row whose tv_label holds the node's name, with the
 * row position as the label's tag.
 */
package com.eltador.aide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltador.aide.R;
import com.eltador.aide.activity.view.treeview.Node;

import java.util.ArrayList;

/**
 * The chosen staff as labels; a label's tag is its position.
 */
public class LableAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Node> datas;

	public LableAdapter(Activity context, ArrayList<Node> datas) {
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
		// Rows are inflated anew each time, so the label and tag always match the current
		// position.
		convertView = inflater.inflate(R.layout.rl_choose, parent, false);
		TextView tv_label = (TextView) convertView.findViewById(R.id.tv_label);
		// leaf name is "name####place####phone"
		tv_label.setText(datas.get(position).getName().split("####")[0].trim());
		tv_label.setTag(position);
		return convertView;
	}
}
