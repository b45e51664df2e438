/*
 * Shows a paged list of audit requests of one type, loaded as JSON from a web service. Becoming
 * visible clears the list and reloads page 1. Scrolling to the last row requests the next page
 * while isAll and isLoadFinish allow it. The request's Handler appends parsed rows to datas, which
 * the adapter shares, and updates the footer, list and empty-text visibility. Tapping a row whose
 * state is 0 opens AuditActivity with that row's fields.
 */
package com.eltador.aide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.AuditActivity;
import com.eltador.aide.adapter.AListAdapter;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AListFragment extends ListFragment {
	/**
	 * 类型: 0 未审核 1 已审核
	 */
	private int type = 0;
	/**
	 * 每次请求列表数量
	 */
	private int number = 1;
	/**
	 * 页码
	 */
	private int page = 1;
	/**
	 * 是否加载完成
	 */
	private boolean isAll = false;
	/**
	 * 是否请求完成
	 */
	private boolean isLoadFinish = true;

	private TextView tv_nlist;
	private View footer;
	private ListView listView;
	/**
	 * The adapter holds this same list, so rows appended by the handler appear after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private ArrayList<HashMap<String, String>> datas;
	private AListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_alist, container, false);
		tv_nlist = (TextView) view.findViewById(R.id.tv_nlist);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		footer = getLayoutInflater(savedInstanceState).inflate(
				R.layout.view_listfoot, null);
		listView = getListView();
		listView.setOnScrollListener(new ScrollListener());
		listView.addFooterView(footer);
		// The footer starts hidden; onScroll shows it when a further page is requested, and a
		// successful load hides it again.
		footer.setVisibility(View.GONE);
		datas = new ArrayList<>();
		adapter = new AListAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser)
		{//载入活动
			// The visibility hint can arrive before onActivityCreated, when datas and adapter do
			// not exist yet.
			if(datas!=null)
			{
				datas.clear();
				adapter.notifyDataSetChanged();
			}
			// Paging restarts on each visit, so page 1 is fetched again and the end-of-list flag
			// is cleared.
			page = 1;
			isAll = false;
			getListData();
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// the footer row has no data behind it
		if (position >= datas.size())
			return;
		HashMap<String,String> map = datas.get(position);
		// "state" holds the server's "checksta" value. Only 0 opens the audit screen; 1 does
		// nothing.
		int state = Integer.parseInt(map.get("state"));
		switch (state)
		{
			case 0:
				Intent intent = new Intent(getActivity(), AuditActivity.class);
				intent.putExtra("id", map.get("id"));
				intent.putExtra("time", map.get("time"));
				intent.putExtra("name", map.get("name"));
				intent.putExtra("address", map.get("address"));
				intent.putExtra("phone", map.get("phone"));
				// The map key is spelled "menberid", matching how the handler stores it.
				intent.putExtra("memberid", map.get("menberid"));
				startActivity(intent);
				break;
			case 1:
				break;
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	@SuppressWarnings("deprecation")
	private void getListData() {
		// While this is false, onScroll issues no further request; the handler sets it back to
		// true on both success and failure.
		isLoadFinish = false;
		// The query carries the user, the audit type, the page size and the page number.
		String url = "http://service.example/guanjia/sincere/member/memcheckreq.jsp?" + "clerkid=" + ApplicationController.userId
				+ "&checksta=" + type + "&recnum=" + number + "&curpage=" + page;

		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONArray array = new JSONArray(data);
						int len = array.length();
						// A short page marks the end. With number = 1, an empty array sets isAll,
						// and no further page is requested.
						if (len < number) {
							isAll = true;
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = array.getJSONObject(i);
							HashMap<String, String> map = new HashMap<>();
							map.put("id", json.getString("reqid"));
							map.put("time", json.getString("reqtime"));
							map.put("name", json.getString("memname"));
							String address = json.getString("buildstr");
							if(address==null||address.isEmpty())
							{
								// When "buildstr" is empty, the address is built from three other
								// fields joined by "-".
								address = json.getString("cpname")+"-"+json.getString("buildname")+"-"+json.getString("houseaddr");
							}
							map.put("address",address);
							map.put("phone", json.getString("mobile"));
							map.put("state", json.getString("checksta"));
							map.put("menberid",json.getString("memberid"));
							map.put("houseid", json.getString("bindhouseid"));
							datas.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// After the first page, datas holds earlier rows, so an empty later page still
					// shows the list.
					if (datas.size() > 0) {
						adapter.notifyDataSetChanged();
						footer.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						tv_nlist.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.GONE);
						tv_nlist.setVisibility(View.VISIBLE);
					}
				} else if (page > 1) {
					// This undoes the increment made in onScroll, so a failed page 3 leaves page
					// at 2. A failure on page 1 leaves page unchanged.
					page--; // the failed page is asked for again on the next scroll
				}
				isLoadFinish = true;
			}

		};
		// Only the first page passes true as the last argument; later pages pass false.
		if (page == 1) {
			WebUtil.submitReq(getActivity(), WebUtil.REQ_TYPE_JSON, url, mHandler,
					true);
		} else {
			WebUtil.submitReq(getActivity(), WebUtil.REQ_TYPE_JSON, url, mHandler,
					false);
		}
	}

	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastItemid = listView.getLastVisiblePosition();// 获得ListView显示的最后一个条目位置，在手指隐藏起来时判断
			// The last row (the footer counts) is visible when its position plus one equals the
			// total; for example, 5 data rows plus the footer give a total of 6 and a last
			// position of 5.
			if ((lastItemid + 1) == totalItemCount) {
				// An empty list also satisfies the equality (-1 + 1 == 0), so it is excluded here.
				if (totalItemCount > 0) {
					if (!isAll && isLoadFinish) {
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
