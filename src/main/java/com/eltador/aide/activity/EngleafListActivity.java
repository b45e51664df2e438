/*
 * Lists engineering repair bills in pages of ten, optionally filtered by a query string returned
 * from SearchActivity, and opens EngleafActivity for a tapped row. Every onResume resets to page
 * 1, which clears the list and reloads it. Android delivers onActivityResult before onResume, so a
 * new filter takes effect on that reload. The scroll listener asks for the next page when the
 * footer row comes into view. isAll and isLoadFinish guard it, so only one request runs at a time
 * and none is made after a short page.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.adapter.FixListAdapter;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程抢单列表
 * 
 */
public class EngleafListActivity extends Activity {

	private ListView lv_list;
	private TextView tv_nlist;
	private FixListAdapter adapter;
	/**
	 * Backing list shared with the adapter; pages are appended to it, and it is cleared only when
	 * page 1 is requested.
	 */
	private ArrayList<HashMap<String, String>> datas;
	private final int REQ = 80010;
	private View footer;
	/**
	 * Page size sent as recnum; a reply shorter than this marks the end.
	 */
	private final int number = 10;
	private int page = 1;
	/**
	 * Extra query text appended as-is to the list URL; it is null until SearchActivity returns one
	 * and is kept for later loads.
	 */
	private String req;
	private boolean isAll = false;
	/**
	 * False while a request is in flight, so scrolling cannot start a second one.
	 */
	private boolean isLoadFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_englist);
		initView();
	}
	
	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("工程抢单列表");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.btn_search);
		iv_right.setOnClickListener(click);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer row has no data behind it
				if (position >= datas.size())
					return;
				Intent intent = new Intent(EngleafListActivity.this, EngleafActivity.class);
				intent.putExtra("id", datas.get(position).get("id"));
				startActivity(intent);
			}
		});
		footer = LayoutInflater.from(EngleafListActivity.this).inflate(
				R.layout.view_listfoot, null);
		lv_list.setOnScrollListener(new ScrollListener());
		// The footer is added before setAdapter and stays hidden until a next page is requested.
		lv_list.addFooterView(footer);
		footer.setVisibility(View.GONE);
		tv_nlist = (TextView) findViewById(R.id.tv_nlist);
		datas = new ArrayList<HashMap<String, String>>();
		adapter = new FixListAdapter(EngleafListActivity.this, datas);
		lv_list.setAdapter(adapter);
	}
	
	private View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_left:
				EngleafListActivity.this.finish();
				break;

			case R.id.iv_right:
				Intent intent = new Intent(EngleafListActivity.this,SearchActivity.class);
				intent.putExtra("form", 5);
				startActivityForResult(intent, REQ);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the return from EngleafActivity or SearchActivity, reloads from
		// page 1.
		page = 1;
		getListData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ) {
			if (data != null) {
				req = data.getStringExtra("req");
			}
		}
	}
	
	private void getListData(){
		isLoadFinish = false;
		String url = "http://service.example"
				+ "/guanjia/sincere/wuye/mendbill_gc.jsp?clerkid="
				+ ApplicationController.userId  
				+ "&recnum=" + number
				+ "&curpage=" + page;
		if(req != null){
			url += req;
		}
		Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					String data = msg.obj.toString();
					try {
						JSONArray array = new JSONArray(data);						
						int len = array.length();
						// Fewer than 10 rows, e.g. 7, sets isAll and stops further paging; exactly
						// 10 leaves it false, so another page is tried.
						if(len < number){
							isAll = true;
						}else{
							isAll = false;
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = array.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", json.getString("billid"));
							map.put("code", json.getString("billcode"));
							map.put("hName", json.getString("housename"));
							map.put("kind", json.getString("ordertypename"));
							map.put("type", json.getString("modname"));
							map.put("state", json.getString("staname"));
							map.put("content", json.getString("msgcontent"));
							map.put("time", json.getString("calltime"));
							map.put("state0", json.getString("isacceptname"));
							datas.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The empty message is shown only when no rows exist at all, not when a later
					// page comes back empty.
					if(datas.size() > 0){
						adapter.notifyDataSetChanged();
						footer.setVisibility(View.GONE);
						lv_list.setVisibility(View.VISIBLE);
						tv_nlist.setVisibility(View.GONE);
					}else{
						lv_list.setVisibility(View.GONE);
						tv_nlist.setVisibility(View.VISIBLE);
					}
				} else if (page > 1) {
					page--; // the failed page is asked for again on the next scroll
				}
				// Set after every reply, success or failure, so the scroll listener can ask again.
				isLoadFinish = true;
			};
		};
		// On page 1, old rows are cleared before the request, so refreshed results are not mixed
		// with earlier ones.
		if(page == 1){
			datas.clear();
			adapter.notifyDataSetChanged();
			WebUtil.submitReq(EngleafListActivity.this, WebUtil.REQ_TYPE_JSON, url, mHandler, true);
		}else{
			WebUtil.submitReq(EngleafListActivity.this, WebUtil.REQ_TYPE_JSON, url, mHandler, false);
		}
	}

	class ScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastItemid = lv_list.getLastVisiblePosition();
			// totalItemCount includes the footer, so this fires when the footer row is reached.
			// For example, 10 rows plus the footer make 11 items, and a last visible position of
			// 10 requests page 2.
			if ((lastItemid + 1) == totalItemCount && totalItemCount > 0 
					&& !isAll && isLoadFinish) {
				footer.setVisibility(View.VISIBLE);
				page ++;
				getListData();
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
	
}
