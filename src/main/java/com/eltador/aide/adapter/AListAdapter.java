/*
 * Binds a list of string maps to rows showing time, member name and address. Each row's numeric
 * state decides the address label, whether an action button or a tag image shows, and what the
 * button does. When a row is bound, the button stores the row position and URL-encoded query
 * parameters. A click reads them back, asks for confirmation in a SweetAlertDialog, then submits
 * an unbind or delete request through WebUtil. A message with what == 0 removes that row from the
 * shared list and refreshes the adapter.
 */
package com.eltador.aide.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class AListAdapter extends BaseAdapter{

	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Stored by reference, not copied, so rows removed after a successful request also disappear
	 * from the caller's list.
	 */
	private ArrayList<HashMap<String, String>> datas;

	public AListAdapter(Activity context,ArrayList<HashMap<String, String>> datas){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns the position rather than the row map; code needing the row data must read datas
	 * directly.
	 */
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
		// A fresh row is inflated only when no recycled view is offered; the holder kept in the
		// view tag spares findViewById lookups on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_alist, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.btn_button = (Button) convertView.findViewById(R.id.btn_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = datas.get(position);
		holder.tv_time.setText("申请时间："+map.get("time"));
		holder.tv_name.setText("会员名称："+map.get("name"));
		// Throws NumberFormatException if the state key is missing or not an integer, since
		// parseInt rejects null and non-numeric text.
		int state = Integer.parseInt(map.get("state"));
		// State 0 and any value outside 1 to 3 hide the button and show the tag image; 1 offers
		// unbinding, while 2 and 3 offer deletion and differ only in the address label.
		if(state == 0){
			holder.tv_address.setText("申请地址："+map.get("address"));
			holder.btn_button.setVisibility(View.GONE);
			holder.iv_tag.setVisibility(View.VISIBLE);
		}else if(state == 1){
			holder.tv_address.setText("绑定地址："+map.get("address"));
			holder.btn_button.setVisibility(View.VISIBLE);
			holder.btn_button.setText("解绑");
			// Position and query fragment live in tags because the click listener reads them from
			// the clicked view; views are recycled, so every bind that shows the button overwrites
			// both.
			holder.btn_button.setTag(R.id.position,position);
			// Each value passes through encodeParam, so a member id of "a b&c" becomes "a+b%26c"
			// and cannot split the query string.
			holder.btn_button.setTag(R.id.value,"&memberid="+encodeParam(map.get("menberid"))+"&houseid="+encodeParam(map.get("houseid")));
			holder.iv_tag.setVisibility(View.GONE);
		}else if(state == 2){
			holder.tv_address.setText("申请地址："+map.get("address"));
			holder.btn_button.setVisibility(View.VISIBLE);
			holder.btn_button.setText("删除");
			holder.btn_button.setTag(R.id.position,position);
			holder.btn_button.setTag(R.id.value,"&reqid="+encodeParam(map.get("id")));
			holder.iv_tag.setVisibility(View.GONE);
		}else if(state == 3){
			holder.tv_address.setText("绑定地址："+map.get("address"));
			holder.btn_button.setVisibility(View.VISIBLE);
			holder.btn_button.setText("删除");
			holder.btn_button.setTag(R.id.position,position);
			holder.btn_button.setTag(R.id.value,"&reqid="+encodeParam(map.get("id")));
			holder.iv_tag.setVisibility(View.GONE);
		}else{
			holder.tv_address.setText("物业地址："+map.get("address"));
			holder.btn_button.setVisibility(View.GONE);
			holder.iv_tag.setVisibility(View.VISIBLE);
		}
		// A new listener replaces the previous one on every bind. It picks the action by the
		// button's current text: "解绑" leads to unbinding, and any other text leads to deletion.
		holder.btn_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Button btn = (Button) v;
				String btnValue = btn.getText().toString();
				if("解绑".equals(btnValue)){
					final SweetAlertDialog loadingDialog = new SweetAlertDialog(context,SweetAlertDialog.NORMAL_TYPE);
					loadingDialog.setContentText("确定要解除绑定吗？");
					loadingDialog.setTitleText("解绑提示");
					loadingDialog.setCancelText("取消");
					loadingDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							loadingDialog.dismiss();
						}
					});
					loadingDialog.setConfirmText("确定");
					loadingDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							loadingDialog.dismiss();
							// The stored fragment is appended after clerkid: with userId 7 and the
							// tag "&memberid=5&houseid=9", the query ends
							// "?clerkid=7&memberid=5&houseid=9".
							String url = "http://property.example/guanjia/sincere/member/cancelbind.jsp?clerkid="+ApplicationController.userId+v.getTag(R.id.value);
							// The no-argument Handler binds to the looper of the thread running
							// the dialog click, the main thread, so handleMessage may touch the
							// list and adapter. Messages other than what == 0 are ignored without
							// feedback.
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									if (msg.what == 0) {
										Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
										// intValue() makes this remove(int index); passing the
										// Integer box would pick remove(Object), which removes
										// nothing from a list of maps.
										datas.remove(((Integer) v.getTag(R.id.position)).intValue());
										// Rebinding after removal rewrites the position tag of
										// each visible button, keeping later indices in step with
										// the shortened list.
										AListAdapter.this.notifyDataSetChanged();
									}
								}
							};
							// The handler above is passed along to receive the message that
							// reports the request result.
							WebUtil.submitReq(context, WebUtil.REQ_TYPE_JSON, url, handler, true);
						}
					});
					loadingDialog.show();
				}else{
					// Reached for the "删除" text of states 2 and 3. The flow mirrors unbinding but
					// targets the request-deletion endpoint with a reqid parameter.
					final SweetAlertDialog loadingDialog = new SweetAlertDialog(context,SweetAlertDialog.NORMAL_TYPE);
					loadingDialog.setContentText("确定要删除该业主信息吗？");
					loadingDialog.setTitleText("删除提示");
					loadingDialog.setCancelText("取消");
					loadingDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							loadingDialog.dismiss();
						}
					});
					loadingDialog.setConfirmText("确定");
					loadingDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							loadingDialog.dismiss();
							String url = "http://property.example/guanjia/sincere/member/bindreqdel.jsp?clerkid="+ApplicationController.userId+v.getTag(R.id.value);
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									if (msg.what == 0) {
										Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
										datas.remove(((Integer) v.getTag(R.id.position)).intValue());
										AListAdapter.this.notifyDataSetChanged();
									}
								}
							};
							WebUtil.submitReq(context, WebUtil.REQ_TYPE_JSON, url, handler, true);
						}
					});
					loadingDialog.show();
				}
			}
		});
		return convertView;
	}

	/**
	 * String.valueOf turns a missing value into the text "null" before encoding. UTF-8 is a
	 * required charset on Java platforms, so the raw fallback is practically never taken.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_address;
		ImageView iv_tag;
		Button btn_button;
	}
}
