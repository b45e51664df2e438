/*
 * Shows a paged list of houses fetched as JSON, filtered by a query suffix that comes from the
 * launching intent, the stored user info or the search screen's result. onResume resets to page 1
 * and reloads; ScrollListener asks for the next page when the last item comes into view, and
 * getListData appends each page to datas, which HListAdapter renders. isLoadFinish and isAll gate
 * those scroll loads, so only one request runs at a time and loading stops after a short page.
 * initData fills the public static lookup arrays once per creation.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.adapter.HListAdapter;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseListActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult for the search screen; onActivityResult
	 * accepts a result only with this code.
	 */
	private final int REQ = 80010;

	/**
	 * Rows asked for per page; a response shorter than this marks the list as complete.
	 */
	private final int number = 10;

	/**
	 * One-based page index sent as curpage; reset to 1 on each resume, raised by scrolling and
	 * stepped back when a later page fails.
	 */
	private int page = 1;

	private ListView lv_houselist;

	private HListAdapter adapter;

	private ArrayList<HashMap<String, String>> datas;

	private TextView tv_nlist;

	private View footer;

	/**
	 * Query suffix appended to every list URL, starting with "&"; replaced wholesale by the search
	 * screen's result.
	 */
	private String req;
	
	/**
	 * Display names for the lookup lists loaded by initData; each entry has the same index as the
	 * matching AreaModel in the arrays below.
	 */
	public static String[] stateStrs ;
	public static String[] typeStrs;
	public static String[] propertyStrs;
	public static String[] utypeStrs;
	public static String[] orientationStrs;
	public static String[] decorationtypeStrs;

	/**
	 * Code/name pairs for the same lookup lists; once initData's handler has run they are never
	 * null, holding one empty pair when loading or parsing fails.
	 */
	public static AreaModel[] stateModel ;
	public static AreaModel[] typeModel;
	public static AreaModel[] propertyModel;
	public static AreaModel[] utypeModel;
	public static AreaModel[] orientationModel;
	public static AreaModel[] decorationtypeModel;

	/**
	 * Current project and building, sent to the search screen so it can start from them;
	 * getListData rewrites them from each loaded row.
	 */
	private String vCode;
	private String bCode;
	private String vName;
	private String bName;
	/**
	 * 监听器
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_left:
				HouseListActivity.this.finish();
				break;
			case R.id.iv_right:
				Intent intent = new Intent(HouseListActivity.this,
						SearchActivity.class);
				intent.putExtra("form", 4);
				// Blank values, as left after a search result, are not sent.
				if(null!=vCode&& ! vCode.isEmpty()){
					intent.putExtra("vCode",vCode);
					intent.putExtra("vName",vName);
				}
				if(null!=bCode&& ! bCode.isEmpty()){
					intent.putExtra("bCode",bCode);
					intent.putExtra("bName",bName);
				}
				startActivityForResult(intent, REQ);
				break;
			case R.id.iv_add:
				Intent inte = new Intent(HouseListActivity.this,
						HouseAddActivity.class);
				startActivity(inte);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Set when the last response held fewer than number rows, so the scroll listener stops asking
	 * for more pages.
	 */
	private boolean isAll = false;

	/**
	 * False while a list request is in flight; onScroll fires many times during one scroll, and
	 * this keeps it from starting a second request.
	 */
	private boolean isLoadFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_houselist);

		Bundle b = this.getIntent().getExtras();

		// A caller's codes take precedence over the stored user info.
		if (b != null) {
			vCode = b.getString("vCode");
			bCode = b.getString("bCode");
			req = "&cpcode=" + vCode
					+ "&buildcode="+bCode;
		} else{
			// Fallback project code, overridden by the first entry of the stored user's
			// comma-separated cpcode, e.g. "201,305" gives "&cpcode=201"; on a parse failure the
			// fallback stays.
			req="&cpcode=112";
			SharedPreferences sp = getSharedPreferences("USER_INFO",
					MODE_PRIVATE);
			String s = sp.getString("DATA", "");
			if(null!=s&& ! s.isEmpty()){
				try {
					JSONObject jo = new JSONObject(s);
					String temp = jo.getString("cpcode");
					req="&cpcode=" + temp.split(",")[0];
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		initView();
	}

	private void initView() {
		TextView tv = (TextView) this.findViewById(R.id.tv_title);
		tv.setText("房屋列表");

		ImageView iv = (ImageView) this.findViewById(R.id.iv_left);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.bg_btn_back);
		iv.setOnClickListener(click);
		iv = (ImageView) this.findViewById(R.id.iv_right);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.btn_search);
		iv.setOnClickListener(click);
		iv = (ImageView) this.findViewById(R.id.iv_add);
		iv.setOnClickListener(click);

		lv_houselist = (ListView) this.findViewById(R.id.lv_houselist);
		lv_houselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer row has no data behind it
				if (position >= datas.size())
					return;
				Intent intent = new Intent(HouseListActivity.this,
						HouseInfoActivity.class);
				intent.putExtra("name",
						datas.get(position).get("name"));
				intent.putExtra("id",
						datas.get(position).get("id"));
				startActivity(intent);
			}
		});
		// Loading row shown while a later page is fetched; it is added before setAdapter, which
		// older platform versions require, and stays hidden until scrolling triggers a load.
		footer = LayoutInflater.from(this)
				.inflate(R.layout.view_listfoot, null);
		lv_houselist.setOnScrollListener(new ScrollListener());

		lv_houselist.addFooterView(footer);

		footer.setVisibility(View.GONE);

		tv_nlist = (TextView) this.findViewById(R.id.tv_nlist);

		// datas is shared with the adapter, so it is changed in place and the adapter notified
		// rather than the list being replaced.
		datas = new ArrayList<HashMap<String, String>>();

		adapter = new HListAdapter(HouseListActivity.this, datas);
		lv_houselist.setAdapter(adapter);

		// Lookup lists are fetched once per creation, alongside the list load that onResume
		// starts.
		initData();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Restarting at page 1 reloads from scratch, which also picks up a new req set by
		// onActivityResult, since that runs before onResume.
		page = 1;
		getListData();

	}

	private void getListData() {
		// Cleared here and set again only when the handler runs, whatever the outcome.
		isLoadFinish = false;
		String url = "http://property.example/guanjia/sincere/houselist.jsp?clerkid="
				+ ApplicationController.userId
				+ "&recnum="
				+ number
				+ "&curpage=" + page;
		url += req;

		Handler re = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 0 carries the response text in obj; any other value is handled as a
				// failed request.
				if (msg.what == 0) {
					String data = msg.obj.toString();

					try {
						JSONArray jsa = new JSONArray(data);
						int len = jsa.length();
						// With number 10, a page of 4 rows sets isAll, while exactly 10 rows
						// leaves room for another page, even if that one turns out empty.
						if (len < number)
							isAll = true;
						else
							isAll = false;
						for (int i = 0; i < len; i++) {

							JSONObject json = jsa.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", json.getString("houseid"));
							// Project code and name are overwritten by each row, so after the loop
							// they hold the last row's values.
							vCode = json.getString("cpcode");
							vName = json.getString("cpname");
							// With no known building, the first row sets bCode and bName; every
							// later row then takes the first branch, and any row whose buildcode
							// differs clears bCode. Example: rows in buildings A, A, B leave bCode
							// null and bName the name of B, so the search screen only gets a
							// building when every loaded row shares it.
							if ((null != bName && ! bName.isEmpty())
									||(null != bCode && ! bCode.isEmpty()))
							{
								if (null != bCode
										&& ! bCode.equals(json
														.getString("buildcode")))
									bCode = null;
								bName = json.getString("buildname");
							} else {
								bCode = json.getString("buildcode");
								bName = json.getString("buildname");
							}
							// Display name joins project, building and house, e.g. "Park-B2-101".
							map.put("name", vName
									+"-"+bName+"-"
									+ json.getString("housename"));
							map.put("type", json.getString("housetype"));
							map.put("state", json.getString("housesta"));
							map.put("utype", json.getString("unittype"));
							map.put("barea", json.getString("buildarea"));
							map.put("farea", json.getString("feearea"));
							// These keys are what the adapter rows are built from; rows parsed
							// before a JSONException stay in datas.
							datas.add(map);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// datas still holds earlier pages, so the empty view only appears when page 1
					// itself returned nothing.
					if (datas.size() > 0) {
						adapter.notifyDataSetChanged();

						footer.setVisibility(View.GONE);
						lv_houselist.setVisibility(View.VISIBLE);
						tv_nlist.setVisibility(View.GONE);
					} else {
						lv_houselist.setVisibility(View.GONE);
						tv_nlist.setVisibility(View.VISIBLE);
					}
				} else if (page > 1) {
					page--; // the failed page is asked for again on the next scroll
				}

				isLoadFinish = true;
			}
		};

		// Page 1 drops the old rows and refreshes the view before the request, so stale rows never
		// mix with a new query; the last argument is true only for this first page.
		if (page == 1) {
			datas.clear();
			adapter.notifyDataSetChanged();
			WebUtil.submitReq(HouseListActivity.this, WebUtil.REQ_TYPE_JSON, url, re,
					true);
		} else {
			WebUtil.submitReq(HouseListActivity.this, WebUtil.REQ_TYPE_JSON, url, re,
					false);
		}
	}

	/**
	 * 查询条件返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A result without a data intent leaves req and the current codes unchanged.
		if (requestCode == REQ && data != null) {

			req = data.getStringExtra("req");
			// Codes are blanked rather than nulled, so the next load rebuilds them from the new
			// results through the else branch of the building check.
			vCode = "";
			vName = "";
			bCode = "";
			bName = "";

		}
	}

	
	/**
	 * Loads six lookup lists from one JSON object, each an array of id/name objects under its own
	 * key, into the matching static Model and Strs arrays.
	 */
	private void initData(){
		
		String url = "http://property.example/guanjia/sincere/house/housedata.jsp";
		Handler re = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					
					try {
						JSONObject jo = new JSONObject(data);
						JSONArray ja = jo.getJSONArray("hstypelist");
						int len = ja.length();
						typeModel = new AreaModel[len];
						typeStrs = new String[len];
						for(int i = 0;i<len;i++){
							JSONObject j = ja.getJSONObject(i);
							String c = j.getString("hstypeid");
							String n = j.getString("hstypename");
							AreaModel e = new AreaModel(c,n);
							typeModel[i]=e;
							typeStrs[i]=n;
						}
						
						ja = jo.getJSONArray("stalist");
						len = ja.length();
						stateModel = new AreaModel[len];
						stateStrs = new String[len];
						for(int i = 0;i<len;i++){
							JSONObject j = ja.getJSONObject(i);
							String c = j.getString("staid");
							String n = j.getString("staname");
							AreaModel e = new AreaModel(c,n);
							stateModel[i]=e;
							stateStrs[i]=n;
						}
						
						ja = jo.getJSONArray("unitlist");
						len = ja.length();
						utypeModel = new AreaModel[len];
						utypeStrs = new String[len];
						for(int i = 0;i<len;i++){
							JSONObject j = ja.getJSONObject(i);
							String c = j.getString("unittypeid");
							String n = j.getString("unittypename");
							AreaModel e = new AreaModel(c,n);
							utypeModel[i]=e;
							utypeStrs[i]=n;
						}
						
						ja = jo.getJSONArray("orientlist");
						len = ja.length();
						orientationModel = new AreaModel[len];
						orientationStrs = new String[len];
						for(int i = 0;i<len;i++){
							JSONObject j = ja.getJSONObject(i);
							String c = j.getString("orientid");
							String n = j.getString("orientname");
							AreaModel e = new AreaModel(c,n);
							orientationModel[i]=e;
							orientationStrs[i]=n;
						}
						
						ja = jo.getJSONArray("zhuanglist");
						len = ja.length();
						decorationtypeModel = new AreaModel[len];
						decorationtypeStrs = new String[len];
						for(int i = 0;i<len;i++){
							JSONObject j = ja.getJSONObject(i);
							String c = j.getString("zhuangid");
							String n = j.getString("zhuangname");
							AreaModel e = new AreaModel(c,n);
							decorationtypeModel[i]=e;
							decorationtypeStrs[i]=n;
						}
						
						ja = jo.getJSONArray("hssalelist");
						len = ja.length();
						propertyModel = new AreaModel[len];
						propertyStrs = new String[len];
						for(int i = 0;i<len;i++){
							JSONObject j = ja.getJSONObject(i);
							String c = j.getString("hssaleid");
							String n = j.getString("hssalename");
							AreaModel e = new AreaModel(c,n);
							propertyModel[i]=e;
							propertyStrs[i]=n;
						}
						
					} catch (JSONException e1) {
						// Any parse failure replaces all six pairs of arrays with one-element
						// placeholders, including ones already filled above, so readers can index
						// 0 without a null check.
						e1.printStackTrace();
						stateModel = new AreaModel[]{new AreaModel("","")};
						typeModel = new AreaModel[]{new AreaModel("","")};
						propertyModel = new AreaModel[]{new AreaModel("","")};
						utypeModel = new AreaModel[]{new AreaModel("","")};
						orientationModel = new AreaModel[]{new AreaModel("","")};
						decorationtypeModel = new AreaModel[]{new AreaModel("","")};
						stateStrs = new String[]{""};
						typeStrs = new String[]{""};
						propertyStrs = new String[]{""};
						utypeStrs = new String[]{""};
						orientationStrs = new String[]{""};
						decorationtypeStrs = new String[]{""};
					}
					

				}else{
					// A failed request gets the same one-element placeholders as a parse failure.
					stateModel = new AreaModel[]{new AreaModel("","")};
					typeModel = new AreaModel[]{new AreaModel("","")};
					propertyModel = new AreaModel[]{new AreaModel("","")};
					utypeModel = new AreaModel[]{new AreaModel("","")};
					orientationModel = new AreaModel[]{new AreaModel("","")};
					decorationtypeModel = new AreaModel[]{new AreaModel("","")};
					stateStrs = new String[]{""};
					typeStrs = new String[]{""};
					propertyStrs = new String[]{""};
					utypeStrs = new String[]{""};
					orientationStrs = new String[]{""};
					decorationtypeStrs = new String[]{""};
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, re,
				false);
	}
	
	/**
	 * Triggers the next page when the last item, which is the footer row, is on screen.
	 */
	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount counts the footer as well, even while it is GONE. Example: 10 rows
			// plus the footer make 11 items; when position 10 is the last visible one, 10 + 1 ==
			// 11 and page 2 is requested.
			int lastItemid = lv_houselist.getLastVisiblePosition();
			if (lastItemid + 1 == totalItemCount && totalItemCount > 0
					&& !isAll && isLoadFinish) {

				// Shown here and hidden again by a successful non-empty response.
				footer.setVisibility(View.VISIBLE);
				page++;
				getListData();
			}
		}

	}
}
