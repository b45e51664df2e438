/*
 * Shows the complaint-bill list, loaded page by page from a JSON array into datas for the adapter.
 * Each onResume resets to page 1 and clears the list, so the screen reloads whenever it becomes
 * visible again, including after adding a bill or running a search. Scrolling onto the footer
 * requests the next page, but only when the previous response has been handled and the last page
 * was full. A filter returned by SearchActivity is kept in req and appended to every request URL.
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
import com.eltador.aide.adapter.ComListAdapter;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉单列表
 */
public class ComBillListActivity extends Activity {
	/**
	 * Matched in onActivityResult to read the filter string returned by SearchActivity.
	 */
	private final int REQ = 80010;// 筛选请求号
	/**
	 * Sent as recnum; fewer rows than this in a response sets isAll and stops scroll loads.
	 */
	private final int number = 10;// 每页条数
	private int page = 1;// 页码
	private String req;// 筛选参数

	private ListView lv_list;// 投诉单列表
	private ComListAdapter adapter;// 列表适配器
	private TextView tv_nlist;// 无列表文本框
	private ArrayList<HashMap<String, String>> datas;// 列表内容
	private View footer;// footer视图

	private boolean isAll = false;// 是否获取全部数据
	/**
	 * Starts false so scrolling cannot request a page before the first response has been handled.
	 */
	private boolean isLoadFinish = false;// 是否加载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixbilllist);
		initView();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("投诉单列表");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.btn_search);
		iv_right.setOnClickListener(click);
		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(click);

		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// footer不是列表项
				if (position >= datas.size()) {
					return;
				}
				Intent intent = new Intent(ComBillListActivity.this,
						ComBillInfoActivity.class);
				// Opens the detail screen with the bill's billid, stored under "id".
				intent.putExtra("id", datas.get(position).get("id"));
				startActivity(intent);
			}
		});
		// footer视图加载
		footer = LayoutInflater.from(this).inflate(R.layout.view_listfoot, null);
		// The footer is added before setAdapter, as older Android versions require.
		lv_list.setOnScrollListener(new ScrollListener());
		lv_list.addFooterView(footer);
		footer.setVisibility(View.GONE);

		tv_nlist = (TextView) findViewById(R.id.tv_nlist);
		datas = new ArrayList<HashMap<String, String>>();
		adapter = new ComListAdapter(this, datas);
		lv_list.setAdapter(adapter);
	}

	// 滚动监听器
	class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastItemid = lv_list.getLastVisiblePosition();
			// The footer counts in totalItemCount, so this holds once the footer row is visible:
			// 10 rows plus footer give 11, and the footer at position 10 gives 10 + 1.
			if ((lastItemid + 1) == totalItemCount) {
				// isLoadFinish stops repeated onScroll calls from sending a second request while
				// one is pending.
				if (totalItemCount > 0 && !isAll && isLoadFinish) {
					// 载入数据
					footer.setVisibility(View.VISIBLE);
					// Advanced before the request; the handler steps it back on failure.
					page++;
					getListData();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 载入第一页数据
		page = 1;
		getListData();
	}

	// 回复
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before onResume on return, so the reload there already applies the new filter; a
		// returned intent without "req" sets it to null and drops the filter.
		if (requestCode == REQ) {
			if (data != null) {
				req = data.getStringExtra("req");
			}
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.iv_left:
				ComBillListActivity.this.finish();
				break;
			case R.id.iv_right:
				Intent intent = new Intent(ComBillListActivity.this,
						SearchActivity.class);
				intent.putExtra("form", 3);
				startActivityForResult(intent, REQ);
				break;
			case R.id.iv_add:
				// Started without a result; the new bill shows up through the reload in onResume.
				intent = new Intent(ComBillListActivity.this,
						ComBillAddActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	private void getListData() {
		// Cleared for the whole request so the scroll listener cannot start another one.
		isLoadFinish = false;
		String url = "http://service.example/guanjia/sincere/wuye/tousubill.jsp?clerkid="
				+ ApplicationController.userId
				+ "&recnum="
				+ number
				+ "&curpage=" + page;
		if (req != null) {
			url += req;
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONArray array = new JSONArray(data);
						int len = array.length();
						// With 10 per page, 7 rows ends loading; exactly 10 leaves isAll false, so
						// one more request is sent and returns 0 rows.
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
							map.put("vName", json.getString("cpname"));
							map.put("type", json.getString("modname"));
							map.put("state", json.getString("staname"));
							map.put("title", json.getString("tousutitle"));
							map.put("content", json.getString("msgcontent"));
							map.put("time", json.getString("calltime"));
							map.put("count", json.getString("callnum"));
							// 状态
							String temp = json.getString("isclose");
							// Checks run in order, so a closed bill shows "已关闭" even if ispunish
							// is "1", and isyun is read only for bills that are neither closed nor
							// penalized.
							if ("1".equals(temp)) {
								map.put("state0", "已关闭");
							} else {
								temp = json.getString("ispunish");
								if ("1".equals(temp)) {
									map.put("state0", "有扣分");
								} else {
									temp = json.getString("isyun");
									if ("1".equals(temp)) {
										map.put("state0", "线上");
									} else {
										map.put("state0", "线下");
									}
								}
							}
							datas.add(map);
						}
					} catch (JSONException e) {
						// A missing key ends parsing at that row; rows already added stay and are
						// displayed below.
						e.printStackTrace();
					}
					// An empty result hides the list and shows the empty-list text.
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
				// Set on both outcomes so a failed page does not block later loads.
				isLoadFinish = true;
			}
		};
		// Page 1 drops the old rows and refreshes before requesting, so the response appends onto
		// an empty list; only this call passes true as the last argument.
		if (page == 1) {
			datas.clear();
			adapter.notifyDataSetChanged();
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
		} else {
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
		}
	}
}
