/*
 * Binds a list of string maps to rows of labelled text fields and colors the state line by its
 * exact text. Three known state strings map to red, blue and black; any other value, including a
 * missing one, falls back to gray. Views are recycled through a ViewHolder stored in the row tag,
 * and getItem returns the position rather than the row map.
 */
package com.eltador.aide.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltador.aide.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ComListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> datas;
	/**
	 * Colors are computed once per adapter and reused for every row's state text.
	 */
	private int redColor = Color.rgb(201,56,58);
	private int blueColor = Color.rgb(87,189,185);
	private int grayColor = Color.rgb(166,166,166);
	private int blackColor = Color.rgb(1,1,1);

	/**
	 * The list is kept by reference, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	public ComListAdapter(Activity context,ArrayList<HashMap<String, String>> datas){
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = inflater.inflate(R.layout.item_clist, null);
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.tv_state0 = (TextView) convertView.findViewById(R.id.tv_state0);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = datas.get(position);
		// A missing key prints as "null" after its label, because string concatenation turns a
		// null value into that text.
		holder.tv_code.setText("单号："+map.get("code"));
		holder.tv_state0.setText(map.get("state0"));
		holder.tv_type.setText("类型："+map.get("type"));
		// Calling equals on the literal keeps a null state from throwing; such a state simply ends
		// in the gray branch.
		if("未立项".equals(map.get("state"))){
			holder.tv_state.setTextColor(redColor);
		}else if("已立项未完成".equals(map.get("state"))){
			holder.tv_state.setTextColor(blueColor);
		}else if("已完成未回访".equals(map.get("state"))){
			holder.tv_state.setTextColor(blackColor);
		}else {
			holder.tv_state.setTextColor(grayColor);
		}
		holder.tv_state.setText("状态："+map.get("state"));
		holder.tv_title.setText("标题："+map.get("title"));
		holder.tv_content.setText(map.get("content"));
		holder.tv_address.setText("小区："+map.get("vName"));
		holder.tv_time.setText("时间："+map.get("time"));
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_code,tv_type,tv_title,tv_content,tv_address,tv_time,tv_state0,tv_state;
	}
}
