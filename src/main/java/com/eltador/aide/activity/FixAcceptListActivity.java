/*
 * Shows a paged list of repair requests for the logged-in clerk, ten rows per page, and loads more
 * rows when the user scrolls to the bottom. onResume resets to page 1 and calls getListData, which
 * builds the query URL and hands a Handler to WebUtil.submitReq. The handler parses each JSON
 * object into a string map and appends it to the shared datas list that backs the adapter. The
 * isAll and isLoadFinish flags, shared by the handler and the scroll listener, stop paging once a
 * short page arrives and while a request is still pending. Tapping a row opens the detail screen
 * with that row's id.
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
import com.eltador.aide.adapter.FixAListAdapter;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修受理列表
 * **/
public class FixAcceptListActivity extends Activity {
	//搜索请求
	private final int REQ=60010;
	/**
	 * Query fragment returned by the search screen and appended verbatim to the URL; nothing here
	 * clears it, so every later load keeps the filter.
	 */
	private String req;
	
	private ListView lv_list;
	private TextView tv_nlist;
	private FixAListAdapter adapter;
	private ArrayList<HashMap<String,String>> datas;
	private View footer;
	
	/**
	 * Page size sent as recnum; a reply with fewer rows than this marks the list as complete.
	 */
	private final int number=10;
	private int page=1;
	/**
	 * Set by the response handler and read by the scroll listener; together these flags gate
	 * paging.
	 */
	private boolean isAll=false;
	private boolean isLoadFinish=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixalist);
		
		initView();
	}
	
	private void initView(){
		TextView title=(TextView)findViewById(R.id.tv_title);
		title.setText("报修受理列表");
		ImageView iv_left=(ImageView)findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);
		ImageView iv_right=(ImageView)findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.btn_search);
		iv_right.setOnClickListener(click);
		
		lv_list=(ListView)findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// the footer row has no data behind it
				if(position>=datas.size())
					return;
				Intent intent=new Intent(FixAcceptListActivity.this,FixAcceptActivity.class);
				intent.putExtra("id", datas.get(position).get("id"));
				startActivity(intent);
			}
		});
		footer=LayoutInflater.from(this).inflate(R.layout.view_listfoot, null);
		lv_list.setOnScrollListener(new ScrollListener());
		lv_list.addFooterView(footer);
		footer.setVisibility(View.GONE);
		tv_nlist=(TextView)findViewById(R.id.tv_nlist);
		
		datas=new ArrayList<HashMap<String,String>>();
		adapter=new FixAListAdapter(this,datas);
		lv_list.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a new search string is already in req when
		// page 1 is reloaded here.
		page=1;
		getListData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//搜索
		if(requestCode==REQ&&data!=null){
			req=data.getStringExtra("req");
		}
	}
	
	//获取列表数据
	private void getListData(){
		isLoadFinish=false;
		// A non-null req is appended after curpage.
		String url="http://service.example/guanjia/sincere/wuye/mendrequest.jsp?clerkid="+ApplicationController.userId+"&recnum="+number+"&curpage="+page;
		if(req!=null)
			url+=req;
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					String data=msg.obj.toString();
					try {
						JSONArray array=new JSONArray(data);
						JSONObject json;
						int len=array.length();
						// For example, 10 rows leave isAll false so the next scroll asks for page
						// 2, while 7 rows set it true and paging stops.
						if (len<number) {
							isAll=true;
						}else{
							isAll=false;
						}
						for (int i = 0; i < len; i++) {
							json=array.getJSONObject(i);
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("id", json.getString("orderid"));
							map.put("cId", json.getString("memid"));
							map.put("cName", json.getString("memname"));
							map.put("cPhone", json.getString("contact"));
							map.put("hId", json.getString("houseid"));
							map.put("hName", json.getString("housename"));
							map.put("kId",json.getString("ordertype") );
							map.put("kind", json.getString("ordertypename"));
							map.put("tId", json.getString("modid"));
							map.put("type", json.getString("modname"));
							map.put("content", json.getString("msgcontent"));
							map.put("time", json.getString("ordertime"));
							map.put("sId",json.getString("sta"));
							map.put("state", json.getString("stastr"));
							map.put("bTime", json.getString("accminstr"));
							map.put("fName", json.getString("followname"));
							map.put("bMsg", json.getString("replymsg"));
							
							String temp;
							// A missing billinfo object throws here and skips the rest of the
							// loop, but rows already added stay in datas.
							JSONObject jjson=json.getJSONObject("billinfo");
							map.put("bId", jjson.getString("billid"));
							map.put("bCode", jjson.getString("billcode"));
							temp=jjson.getString("isclose");
							// The bill state text comes from closestr when isclose is "1" and from
							// billstastr otherwise.
							if("1".equals(temp)){
								map.put("bState", jjson.getString("closestr"));
							}else{
								map.put("bState", jjson.getString("billstastr"));
							}
							datas.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// When no rows exist, for example after an empty first page, the empty-list
					// text replaces the list.
					if(datas.size()>0){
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
				// Set on both success and failure, so the scroll listener can request again.
				isLoadFinish=true;
			}
		};
		// Page 1 empties the list before the request, so a reload or new search does not add rows
		// to stale ones; the last submitReq argument differs between the first page and later
		// pages.
		if(page==1){
			datas.clear();
			adapter.notifyDataSetChanged();
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
		}else{
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
		}
	}
	
	//加载更多数据
	class ScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			int lastItemid = lv_list.getLastVisiblePosition();
			// totalItemCount includes the footer, so with 10 rows plus the footer there are 11
			// items and the bottom is reached when position 10 is visible.
			if ((lastItemid + 1) == totalItemCount) {
				if (totalItemCount > 0) {
					if (!isAll) {
						// 加载更多功能的代码
						if(isLoadFinish){
							footer.setVisibility(View.VISIBLE);
							page++;
							getListData();
						}
					}
				}
			}
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
	}
	
	//click
	private View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id=v.getId();
			switch (id) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.iv_right:
				//search
				Intent intent=new Intent(FixAcceptListActivity.this,SearchActivity.class);
				// The search screen is started for a result under REQ, which onActivityResult
				// reads back into req.
				intent.putExtra("form",0 );
				startActivityForResult(intent, REQ);
				break;

			default:
				break;
			}
		}
	};
	
}
