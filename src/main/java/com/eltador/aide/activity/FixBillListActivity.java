/*
 * Shows a paged list of repair bills fetched as JSON from a web service and lets the user open a
 * bill, filter the list or add a new one. Each resume resets to page 1 and reloads, and the scroll
 * listener asks for the next page once the last row comes into view. The response handler appends
 * rows to the datas list behind the adapter. The flags isAll and isLoadFinish are set by the
 * handler and read by the scroll listener, so scrolling starts no second page while one is loading
 * and stops after a short page.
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

public class FixBillListActivity extends Activity {

	private TextView tv_nlist;
	private ListView lv_list;
	private View footer;

	private ArrayList<HashMap<String,String>> datas;
	private FixListAdapter adapter;
	
	/**
	 * Request code that onActivityResult matches to pick out the search screen's result.
	 */
	private final int REQ=80010;//筛选的请求码
	/**
	 * Page size sent as recnum; a response with fewer rows than this marks the end of the data.
	 */
	private final int number=10;//获取的条数
	/**
	 * One-based page number, reset in onResume, raised by scrolling and lowered again when a later
	 * page fails.
	 */
	private int page=1;//获取的页数
	/**
	 * Query fragment appended verbatim to every request URL; it stays set until the activity is
	 * recreated.
	 */
	private String req;//筛选的条件
	private boolean isAll=false;//是否加载完所有的数据
	/**
	 * False while a request is pending; the scroll listener loads nothing until the handler sets
	 * it back.
	 */
	private boolean isLoadFinish=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixbilllist);
		initView();
	}

	private void initView() {
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("报修单列表");
		
		ImageView iv_left=(ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);
		
		ImageView iv_right=(ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.btn_search);
		iv_right.setOnClickListener(click);
		
		ImageView iv_add=(ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(click);
		
		lv_list=(ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the footer row has no data behind it
				if (position>=datas.size())
					return;
				Intent intent=new Intent(FixBillListActivity.this, FixBillInfoActivity.class);
				intent.putExtra("id", datas.get(position).get("id"));
				startActivity(intent);
			}
		});
		
		// The footer also counts as a list row, which is why onItemClick checks the position; it
		// is shown only while a further page is loading.
		footer=LayoutInflater.from(this).inflate(R.layout.view_listfoot,null);
		lv_list.setOnScrollListener(new ScrollListener());
		lv_list.addFooterView(footer);
		footer.setVisibility(View.GONE);
		
		tv_nlist=(TextView) findViewById(R.id.tv_nlist);
		
		datas=new ArrayList<HashMap<String,String>>();
		adapter=new FixListAdapter(this, datas);
		lv_list.setAdapter(adapter);
	}
	
	private View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			//返回
			case R.id.iv_left:
				finish();
				break;
			//筛选
			case R.id.iv_right:
				Intent intent=new Intent(FixBillListActivity.this, SearchActivity.class);
				intent.putExtra("form", 1);
				startActivityForResult(intent, REQ);
				break;
			//添加报修单
			case R.id.iv_add:
				Intent toAdd=new Intent(FixBillListActivity.this, FixBillAddActivity.class);
				startActivity(toAdd);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		//从头开始加载数据
		page=1;
		// onActivityResult runs before onResume, so a filter just chosen in the search screen is
		// already in req when this reload builds its URL.
		getListData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQ&&data!=null) {
			//获取筛选的条件
			req=data.getStringExtra("req");
		}
	}
	
	/**
	 * 加载数据
	 */
	private void getListData(){
		isLoadFinish=false;
		String url="http://wy.service.example/guanjia/sincere/wuye/mendbill.jsp?clerkid="+ApplicationController.userId+
				"&recnum="+number+"&curpage="+page;
		//筛选条件，如果没有筛选就什么都不会拼接
		if (req!=null) {
			// Nothing is encoded or prefixed here, so req has to be a ready-made fragment such as
			// "&key=value".
			url+=req;
		}
		// Created on the main thread, so handleMessage runs there and may change views and datas
		// directly.
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what==0) {
					String data=msg.obj.toString();
					try {
						JSONArray array=new JSONArray(data);
						
						int len=array.length();
						
						// With number 10, a page of 7 rows sets isAll and ends paging; exactly 10
						// rows leaves it false, so one more request is made, which may return
						// nothing.
						if (len<number) {
							isAll=true;
						}else{
							isAll=false;
						}
						
						for (int i = 0; i < len; i++) {
							JSONObject json=array.getJSONObject(i);
							HashMap<String,String> map=new HashMap<String, String>();
							map.put("id", json.getString("billid"));
							map.put("code", json.getString("billcode"));
							map.put("hName", json.getString("housename"));
							map.put("kind", json.getString("ordertypename"));
							map.put("type", json.getString("modname"));
							map.put("state", json.getString("staname"));
							map.put("content", json.getString("msgcontent"));
							map.put("time", json.getString("calltime"));
							
							// The label follows a priority: closed first, then penalty, then
							// online versus offline.
							String temp=json.getString("isclose");
							//判断是关闭还是有扣分或者是线上或者是线下
							if ("1".equals(temp)) {
								map.put("state0", "已关闭");
							}else{
								temp=json.getString("ispunish");
								if ("1".equals(temp)) {
									map.put("state0", "有扣分");
								}else{
									temp=json.getString("isyun");
									if ("1".equals(temp)) {
										map.put("state0", "线上");
									}else{
										map.put("state0", "线下");
									}
								}
							}
							
							datas.add(map);
						}
						
						
					} catch (JSONException e) {
						// A bad response or missing key stops parsing here, but rows already added
						// stay and the views below are still updated.
						e.printStackTrace();
					}
					
					// An empty first page shows the empty-list text instead of the list.
					if (datas.size()>0) {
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
				
				// Set on failure as well, so a later scroll can retry the same page.
				isLoadFinish=true;
				
			};
		};
		
		// A first-page load empties the list at once, so the new results replace the old rows
		// instead of following them; later pages append.
		if (page==1) {
			datas.clear();
			adapter.notifyDataSetChanged();
			
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
		}else{
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
		}
		
	}
	
	//判断是否滚动到最后
	class ScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The footer is the last row, so with 10 bills plus the footer totalItemCount is 11
			// and loading starts when position 10 is visible. onScroll fires repeatedly, and
			// isLoadFinish keeps page from being raised again before the response arrives.
			int lastItemid=lv_list.getLastVisiblePosition();
			
			if ((lastItemid+1)==totalItemCount) {
				if (totalItemCount>0) {
					//还有数据可以加载
					if (!isAll&&isLoadFinish) {
						footer.setVisibility(View.VISIBLE);
						page++;
						getListData();
					}
				}
			}
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
	}
	
}
