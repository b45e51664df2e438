/*
 * Lets the user pick employees from a department tree and returns their ids, names and phones to
 * the caller. getEmData fetches the tree page by page, and initData flattens each page's nested
 * departments and their employees into mDatas, chaining a request for the next page until a short
 * or unparsable page arrives. Only then is the tree adapter built. Tapping an employee leaf
 * toggles it in chooseDatas, which the label strip mirrors; tapping a label removes that choice.
 * Save packs chooseDatas into the result intent.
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
import com.eltador.aide.activity.view.LinearLayoutForAdapter;
import com.eltador.aide.activity.view.treeview.FileBean;
import com.eltador.aide.activity.view.treeview.Node;
import com.eltador.aide.activity.view.treeview.TreeListViewAdapter;
import com.eltador.aide.adapter.ChooseEmployeeAdapter;
import com.eltador.aide.adapter.LableAdapter;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeChooseActivity extends Activity {
	/**
	 * Read from the "isMul" extra; when false, refreshChoose keeps only the latest pick.
	 */
	private boolean isMul = false;// 判断是否可以多个选择(默认是不可选)
	private ListView mTree;
	private TreeListViewAdapter mAdapter;
	private LinearLayoutForAdapter ll_choose;// 标签
	private LableAdapter chooseAdapter;// 小标签数据适配器
	private SweetAlertDialog loadingDialog;

	private List<FileBean> mDatas = new ArrayList<FileBean>();
	/**
	 * Selected leaf nodes in the order picked; the label strip, and the arrays returned on save,
	 * follow this order.
	 */
	private ArrayList<Node> chooseDatas = new ArrayList<Node>();
	/**
	 * Added to every department id so a department and an employee with the same raw id below this
	 * value get different node ids; department 5 becomes 1000004.
	 */
	private int deptbaseid = 999999;
	/**
	 * Set to -1 to mark that the last page has been read.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employeechoose);
		initView();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("isMul")) {
			isMul = bundle.getBoolean("isMul", false);
		}
		getEmData();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("选择员工");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmployeeChooseActivity.this.finish();
			}
		});
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.bg_btn_save);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int len = chooseDatas.size();
				// Three parallel arrays indexed like chooseDatas.
				int[] ids = new int[len];
				String[] names = new String[len];
				String[] phones = new String[len];
				for (int i = 0; i < len; i++) {
					Node tempNode = chooseDatas.get(i);
					ids[i] = tempNode.getId();
					// Leaf labels are built in initData as "name #### duty #### mobile", so index
					// 0 is the name and index 2 the phone after trimming the surrounding spaces.
					String[] temp = tempNode.getName().split("####");
					names[i] = temp[0].trim();
					phones[i] = temp[2].trim();
				}
				intent.putExtra("ids", ids);
				intent.putExtra("names", names);
				intent.putExtra("phones", phones);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		ll_choose = (LinearLayoutForAdapter) findViewById(R.id.ll_choose);
		ll_choose.setOnclickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label's tag is read as its index into chooseDatas.
				final int position = (Integer) ((TextView) v
						.findViewById(R.id.tv_label)).getTag();
				chooseDatas.get(position).setCheck(false);
				chooseDatas.remove(position);
				refreshChoose();
				// The tree is redrawn so the removed employee's check mark clears.
				mAdapter.notifyDataSetInvalidated();
			}
		});
		mTree = (ListView) findViewById(R.id.id_tree);
	}

	private void refreshChoose() {
		// A new pick is appended, so index 0 is the older one: picking B while A is chosen
		// unchecks and drops A.
		if (!isMul && chooseDatas.size() > 1) {// 不可多选，移除先前的选择
			chooseDatas.get(0).setCheck(false);
			chooseDatas.remove(0);
			mAdapter.notifyDataSetInvalidated();
		}
		// A fresh LableAdapter is set on every change instead of notifying the old one.
		chooseAdapter = new LableAdapter(this, chooseDatas);
		ll_choose.setAdapter(chooseAdapter);
	}

	private void initAdapter() {
		try {
			// Called once after every page is in mDatas; a parse failure while building the
			// adapter is only logged.
			mAdapter = new ChooseEmployeeAdapter<FileBean>(mTree, this, mDatas,
					-1);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(View view, Node node, int position) {
					// Only leaves, the employee rows, can be chosen; taps on departments still
					// rebuild the labels.
					if (node.isLeaf()) {
						ImageView iv_choose = (ImageView) view
								.findViewById(R.id.iv_choose);
						node.setCheck(!node.isCheck());
						if (node.isCheck()) {
							iv_choose.setImageResource(R.drawable.cb_choose_check);
							chooseDatas.add(node);
						} else {
							iv_choose.setImageResource(R.drawable.cb_choose_default);
							// Unchecking removes every entry with this node's id.
							for (int i = 0; i < chooseDatas.size(); i++) {
								Node tempNode = chooseDatas.get(i);
								if (tempNode.getId() == node.getId()) {
									chooseDatas.remove(i);
								}
							}
						}
					}
					refreshChoose();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTree.setAdapter(mAdapter);
	}

	private void getEmData() {
		if (loadingDialog == null) {// 显示转圈
			loadingDialog = new SweetAlertDialog(EmployeeChooseActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			loadingDialog.setContentText("");
			loadingDialog.setTitleText("正在加载数据，请稍后......");
			loadingDialog.show();
		} else if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// 获取数据
		String url = "http://service.example/guanjia/sincere/hr/clerklist.jsp?clerkid="
				+ ApplicationController.userId + "&curpage=" + page;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONArray array = new JSONArray(data);
						// An array of one element or fewer ends paging, yet that page is still
						// added by initData below.
						if (array.length() <= 1) {
							page = -1;
						}
						initData(array, 0);
					} catch (JSONException e) {
						e.printStackTrace();
						page = -1;
					}
					// Once paging stops, the tree is built from all collected pages and the
					// progress dialog closes.
					if (page == -1) {
						initAdapter();
						loadingDialog.dismiss();
					}
					if (page != -1) {
						// Requests chain one after another, each started from the previous page's
						// handler.
						page++;
						getEmData();
					}
				} else {
					// A failed request closes the dialog without building the adapter, so the tree
					// stays empty.
					loadingDialog.dismiss();
				}
			}
		};
		WebUtil.submitReq(EmployeeChooseActivity.this, WebUtil.REQ_TYPE_JSON, url,
				handler, false);
	}

	// 初始化数据
	private void initData(JSONArray array, int pid) {
		// Adds each department as a node under pid, its employees under the department, then
		// recurses into sub-departments; the top level uses pid 0. A JSONException ends the
		// current level, keeping what was already added.
		try {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);
				int id = json.getInt("deptid") + deptbaseid;
				mDatas.add(new FileBean(id, pid, json.getString("deptname")));
				JSONArray jarray = json.getJSONArray("clerklist"); // 员工列表
				int jlen = jarray.length();
				for (int j = 0; j < jlen; j++) {
					JSONObject jjson = jarray.getJSONObject(j);
					String label = jjson.getString("clerkname") + " #### "
							+ jjson.getString("dutyname") + " #### "
							+ jjson.getString("mobile");
					mDatas.add(new FileBean(jjson.getInt("clerkid"), id, label));
				}
				// 判断是否有子部门
				if (json.has("deptlist")) {
					String tempStr = json.getString("deptlist");
					if (tempStr != null && !tempStr.isEmpty()) {
						JSONArray childArray = json.getJSONArray("deptlist");
						if (childArray.length() > 0) {// 具有子部门
							initData(childArray, id);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
