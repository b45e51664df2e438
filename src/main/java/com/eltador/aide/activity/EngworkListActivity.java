/*
 * Shows a paged list of engineering repair bills for the current clerk, fetched as a JSON array.
 * onResume resets to page 1 and calls getListData, which clears the list and sends the request;
 * its Handler turns each array element into a map that FixListAdapter displays. ScrollListener
 * asks for the next page when the last row becomes visible, guarded by isAll and isLoadFinish. A
 * search result stored in req is appended to every later request URL.
 */
package com.eltador.aide.activity;

import android.annotation.SuppressLint;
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
 * 工程维修列表界面
 */
public class EngworkListActivity extends Activity {
	/**
	 * Request code that onActivityResult checks to recognise the search screen's result.
	 */
	private final int REQ = 80010;
	/**
	 * Appended unchanged to the list URL, so it must already be in query-string form; once set it
	 * stays in effect for every later load.
	 */
	private String req;// 搜索条件

	private TextView tv_nlist;
	private ListView lv_list;// 列表
	private View footer;

	private ArrayList<HashMap<String, String>> datas;// 列表数据
	private FixListAdapter adapter;// 工程维修适配器

	/**
	 * Sent as recnum and also the threshold for isAll: a page shorter than this ends paging.
	 */
	private final int number = 10;// 每页请求数量
	/**
	 * Reset to 1 on every resume; ScrollListener increments it, and a failed later page decrements
	 * it again.
	 */
	private int page = 1;// 当前页

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.iv_left:
				finish();
				break;
			case R.id.iv_right:
				Intent intent = new Intent(EngworkListActivity.this, SearchActivity.class);
				intent.putExtra("form", 5);
				startActivityForResult(intent, REQ);
				break;
			}
		}
	};

	/**
	 * Set from each page's size; once true, reaching the end of the list no longer loads anything.
	 */
	private boolean isAll = false;// 是否已经加载所有数据
	/**
	 * False while a request is outstanding and at start, so no further page can be asked for until
	 * the first response arrives; it is set true even on failure so scrolling can retry.
	 */
	private boolean isLoadFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixbilllist);
		initView();
	}

	/**
	 * 初始化View
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("工程维修列表");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);

		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.btn_search);
		iv_right.setOnClickListener(click);

		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setVisibility(View.GONE);

		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the footer row has no data behind it
				if (position >= datas.size())
					return;
				Intent intent = new Intent(EngworkListActivity.this, FixBillInfoActivity.class);
				intent.putExtra("id", datas.get(position).get("id"));
				startActivity(intent);
			}

		});
		footer = LayoutInflater.from(this).inflate(R.layout.view_listfoot, null);
		lv_list.setOnScrollListener(new ScrollListener());
		// The footer is added before setAdapter, which older Android versions require, and stays
		// hidden until a further page is being loaded.
		lv_list.addFooterView(footer);
		footer.setVisibility(View.GONE);

		tv_nlist = (TextView) findViewById(R.id.tv_nlist);

		datas = new ArrayList<HashMap<String, String>>();
		adapter = new FixListAdapter(this, datas);
		lv_list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 on every resume refreshes the list, and it also applies a filter
		// that onActivityResult, which runs before onResume, has just stored in req.
		page = 1;
		getListData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ && data != null) {
			req = data.getStringExtra("req");
		}
	}

	/**
	 * 获取列表数据
	 */
	private void getListData() {
		isLoadFinish = false;
		String url = "http://app.example/guanjia/sincere/wuye/mendbill_wx.jsp?clerkid="
				+ ApplicationController.userId + "&recnum=" + number + "&curpage=" + page;
		if (req != null) {
			url += req;
		}
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is treated as a response whose obj holds the JSON text.
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONArray array = new JSONArray(data);
						int len = array.length();
						// Example: with number 10, a page of 7 rows sets isAll, so no page 2 is
						// requested; exactly 10 rows leave it false, so one more page is
						// requested.
						if (len < number) {
							isAll = true;
						} else {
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
							map.put("state0", json.getString("acceptclerkname"));
							datas.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Rows accumulate in datas across pages; the empty-list text shows only when
					// no page has produced a row.
					if (datas.size() > 0) {
						adapter.notifyDataSetChanged();
						footer.setVisibility(View.GONE);
						lv_list.setVisibility(View.VISIBLE);
						tv_nlist.setVisibility(View.GONE);
					} else {
						lv_list.setVisibility(View.GONE);
						tv_nlist.setVisibility(View.VISIBLE);
					}
				} else if (page > 1) {
					page--; // the failed page is asked for again on the next scroll
				}
				isLoadFinish = true;
			}
		};
		// Page 1 replaces the list, so old rows are cleared and the adapter notified before the
		// request goes out; the last submitReq argument is true only for this first page.
		if (page == 1) {
			datas.clear();
			adapter.notifyDataSetChanged();
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
		} else {
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
		}
	}

	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int lastItemid = lv_list.getLastVisiblePosition();
			// getLastVisiblePosition counts the footer, so with 10 rows plus the footer
			// totalItemCount is 11 and loading starts when position 10 is visible.
			if (lastItemid + 1 == totalItemCount && totalItemCount > 0) {
				// page is incremented before getListData reads it, and getListData sets
				// isLoadFinish false at once, so repeated onScroll calls cannot fire more
				// requests.
				if (!isAll && isLoadFinish) {
					footer.setVisibility(View.VISIBLE);
					page++;
					getListData();
				}
			}
		}

	}
}
