/*
 * Loads the staff directory page by page from the HR service while a progress dialog is shown,
 * flattens each reply into FileBean rows, and binds them to a tree adapter only after the last
 * page. getEmData calls itself from its handler until a reply has at most one element or fails to
 * parse, so mDatas builds up across all pages before initAdapter runs. Departments become parent
 * nodes, and their clerks and sub-departments are linked under them through pid. Tapping a leaf
 * opens EmployeeInfoActivity.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.view.treeview.FileBean;
import com.eltador.aide.activity.view.treeview.Node;
import com.eltador.aide.activity.view.treeview.TreeListViewAdapter;
import com.eltador.aide.adapter.EmployeeListAdapter;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工列表
 * 
 */
public class EmployeeListActivity extends Activity {

	private ListView mTree;
	/**
	 * Collects rows from every page; nothing here clears it, so it holds the whole tree by the
	 * time initAdapter reads it.
	 */
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	private SweetAlertDialog loadingDialog;
	/**
	 * Added to every deptid to form a department node id, e.g. deptid 5 becomes 1000004, while
	 * clerk rows keep their raw clerkid.
	 */
	private int deptbaseid = 999999;
	/**
	 * Next page to request; -1 marks that paging is over.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employeelist);
		initView();
		getEmData();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("员工列表");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmployeeListActivity.this.finish();
			}
		});
		mTree = (ListView) findViewById(R.id.id_tree);
	}

	/**
	 * Runs once, after all pages are in, because the adapter gets mDatas at construction and
	 * nothing here notifies it of later changes.
	 */
	private void initAdapter() {
		try {
			TreeListViewAdapter<FileBean> mAdapter = new EmployeeListAdapter<FileBean>(
					mTree, EmployeeListActivity.this, mDatas, -1);

			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(View view, Node node, int position) {
					// Non-leaf nodes are ignored here; only leaves start the detail screen.
					if(node.isLeaf()){
						Intent intent = new Intent(EmployeeListActivity.this,
								EmployeeInfoActivity.class);
						// The name is read back from the row's tv_name view, and the node id is
						// sent as the clerk number.
						String name = ((TextView) view.findViewById(R.id.tv_name))
								.getText().toString().trim();
						intent.putExtra("name", name);
						intent.putExtra("number", node.getId()+"");
						startActivity(intent);
					}
				}
			});
			mTree.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getEmData() {
		// The dialog is created on the first call, and the recursive calls for later pages reuse
		// it instead of opening another.
		if (loadingDialog == null) {
			loadingDialog = new SweetAlertDialog(EmployeeListActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			loadingDialog.setContentText("");
			loadingDialog.setTitleText("正在加载数据，请稍后......");
			loadingDialog.show();
		} else if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		String url = "http://service.example/guanjia/sincere/hr/clerklist.jsp?clerkid="+ApplicationController.userId+"&curpage="+page;
		Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					String data = msg.obj.toString();
					try {
						JSONArray jsonArray = new JSONArray(data);
						// A reply with zero or one department ends paging, but it is still parsed
						// below.
						if(jsonArray.length() <= 1){
							page = -1;
						}
						initData(jsonArray,0);
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparsable reply also ends paging, so the rows gathered so far are
						// shown.
						page = -1;
					}
					if(page == -1){
						initAdapter();
						loadingDialog.dismiss();
					}
					// Otherwise the next page is fetched, and this repeats until a short or broken
					// reply arrives.
					if(page != -1){
						page ++;
						getEmData();
					}
				}else{
					// A non-zero what ends loading without building the adapter, so the list stays
					// empty.
					loadingDialog.dismiss();
				}
			};
		};
		WebUtil.submitReq(EmployeeListActivity.this, WebUtil.REQ_TYPE_JSON, url, mHandler, false);
	}
	
	/**
	 * Recursively flattens a department array into mDatas in depth-first order. Each department
	 * row is followed by its clerks and then by its sub-departments, all tied to their parent by
	 * pid, and top-level departments get pid 0. A JSONException stops the walk at that point and
	 * keeps the rows already added.
	 */
	private void initData(JSONArray jArray, int pid){
		try {
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = jArray.getJSONObject(i);
				int id = json.getInt("deptid")+deptbaseid;
				String name = json.getString("deptname");
				mDatas.add(new FileBean(id,pid, name));
				JSONArray jarray = json.getJSONArray("clerklist");
				int jlen = jarray.length();
				for (int j = 0; j < jlen; j++) {
					JSONObject jjson = jarray.getJSONObject(j);
					// The clerk label joins name, duty and mobile with " #### " between them.
					String label = jjson.getString("clerkname") +" #### "+jjson.getString("dutyname")+" #### "+jjson.getString("mobile");
					mDatas.add(new FileBean(jjson.getInt("clerkid"), id, label));
				}
				if(json.has("deptlist")){
					// deptlist is first read as a string so that an empty value is skipped before
					// it is parsed as an array.
					String tempStr = json.getString("deptlist");
					if(tempStr != null && !tempStr.isEmpty()){
						JSONArray childArray = json.getJSONArray("deptlist");
						if(childArray.length() > 0){
							initData(childArray,id);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
