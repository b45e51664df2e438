/*
 * Shows one house's details and its owner list, fetched from a web service, and lets the user edit
 * the house, add or edit an owner, or delete an owner. onCreate stores the house id from the
 * launching intent, and initView wires the views. onResume calls getData on every resume, and its
 * handler fills the labels and the houseinfo map, which the edit button later copies into extras.
 * Owners go into ownerListData, which the adapter, mCallback and delOwner all index by the same
 * row position.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.adapter.OwnerListAdapter;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseInfoActivity extends Activity {
	
	private TextView tv_state;
	private TextView tv_type;
	private TextView tv_utype;
	private TextView tv_accept;
	private TextView tv_barea;
	private TextView tv_parea;
	private TextView tv_property;
	private TextView tv_decoration;
	private TextView tv_decorationdate;
	private TextView tv_orient;
	private Button btn_edith;
	private ListView lv_list;
	private OwnerListAdapter adapter;
	/**
	 * Starts with only "id"; the other keys appear once a response with what 0 is parsed, and
	 * click copies them one to one into the edit screen's extras.
	 */
	private HashMap<String, String> houseinfo;
	/**
	 * Rebuilt from "stalist" on each parse, one map per entry with "date" and "state" keys.
	 */
	private ArrayList<HashMap<String, String>> staListData;
	/**
	 * Null until the first response is parsed; mCallback and delOwner look owners up here by the
	 * row position the adapter reports, so it must be the list the current adapter was built with.
	 */
	private ArrayList<HashMap<String, String>> ownerListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houseinfo);
		houseinfo = new HashMap<String, String>();
		// Both "id" and "name" extras are read; the name is only shown in tv_address and is not
		// stored in houseinfo.
		String hId = getIntent().getExtras().getString("id");
		houseinfo.put("id", hId);
		String name = getIntent().getExtras().getString("name");
		initView(name);
	}

	private void initView(String name) {
		((TextView) findViewById(R.id.tv_title)).setText("房屋详情");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		// iv_left and btn_edith share click, which picks the action by view id.
		iv_left.setOnClickListener(click);

		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(name);

		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_utype = (TextView) findViewById(R.id.tv_utype);
		tv_accept = (TextView) findViewById(R.id.tv_accept);
		tv_barea = (TextView) findViewById(R.id.tv_barea);
		tv_parea = (TextView) findViewById(R.id.tv_parea);
		tv_property = (TextView) findViewById(R.id.tv_property);
		tv_decoration = (TextView) findViewById(R.id.tv_decoration);
		tv_decorationdate = (TextView) findViewById(R.id.tv_decorationdate);
		tv_orient = (TextView) findViewById(R.id.tv_orient);
		btn_edith = (Button) findViewById(R.id.btn_edith);
		btn_edith.setOnClickListener(click);

		Button btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(click);

		lv_list = (ListView) findViewById(R.id.lv_list);

		// A view keeps a single click listener, so this one replaces click set just above; adding
		// an owner passes only the house id as "hid", unlike the edit path in mCallback.
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HouseInfoActivity.this,
						HouseAddOwnerActivity.class);
				intent.putExtra("hid", houseinfo.get("id"));
				startActivity(intent);
			}
		});
	};

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate reloads the data each time the screen comes back to
		// the front, for example after HouseAddActivity or HouseAddOwnerActivity finishes.
		getData();
		super.onResume();
	}

	private void getData() {
		String url = "http://service.example/guanjia/sincere/houseinfo.jsp?clerkid="
				+ ApplicationController.userId + "&houseid="
				+ houseinfo.get("id");

		// A Handler built with no arguments binds to the current thread's looper; getData runs
		// from onResume on the main thread, so handleMessage may update the views directly.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other what value skips parsing, but the adapter step below still runs with
				// the list kept from an earlier response.
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(data);

						// getString throws JSONException on a missing key, which ends the try
						// block, so fields after the missing one keep their old values and the
						// lists below are not rebuilt.
						houseinfo.put("vCode", json.getString("cpcode"));
						houseinfo.put("bCode", json.getString("buildcode"));
						// The area joins two names with a dash, so cpname "Park" and buildname "3"
						// give "Park-3".
						houseinfo.put(
								"area",
								json.getString("cpname") + "-"
										+ json.getString("buildname"));
						houseinfo.put("name", json.getString("housename"));

						// Each pair stores the server's id in houseinfo for the edit screen but
						// shows the matching display name, so this screen shows names while
						// HouseAddActivity receives ids.
						houseinfo.put("type", json.getString("housetypeid"));
						tv_type.setText(json.getString("housetype"));
						houseinfo.put("state", json.getString("housestaid"));
						tv_state.setText(json.getString("housesta"));
						houseinfo.put("utype", json.getString("unittypeid"));
						tv_utype.setText(json.getString("unittype"));
						houseinfo.put("orient", json.getString("orientid"));
						tv_orient.setText(json.getString("orient"));

						houseinfo.put("barea", json.getString("buildarea"));
						// The unit is added only for display; houseinfo keeps the raw text, so
						// "89.5" is stored and "89.5 ㎡" is shown.
						tv_barea.setText(json.getString("buildarea") + " ㎡");
						houseinfo.put("iarea", json.getString("userarea"));
						houseinfo.put("parea", json.getString("feearea"));
						tv_parea.setText(json.getString("feearea") + " ㎡");
						houseinfo.put("floor", json.getString("floornum"));

						houseinfo.put("decoration",
								json.getString("zhuangxiu"));
						tv_decoration.setText(json.getString("zhuangxiu"));

						houseinfo.put("property", json.getString("houseowner"));
						tv_property.setText(json.getString("houseowner"));
						houseinfo.put("accept", json.getString("acceptdate"));
						tv_accept.setText(json.getString("acceptdate"));
						houseinfo.put("decorationdate",
								json.getString("zhuangdate"));
						tv_decorationdate.setText(json
								.getString("zhuangdate"));
						
						// Fresh lists on each parse mean a reload never appends to the previous
						// entries.
						staListData = new ArrayList<HashMap<String, String>>();
						ownerListData = new ArrayList<HashMap<String, String>>();

						JSONArray sateArray = json.getJSONArray("stalist");
						int sateLen = sateArray.length();
						for (int i = 0; i < sateLen; i++) {
							HashMap<String, String> stateMap = new HashMap<String, String>();
							JSONObject stateJson = sateArray.getJSONObject(i);
							stateMap.put("date", stateJson.getString("logdate"));
							stateMap.put("state", stateJson.getString("logsta"));
							staListData.add(stateMap);
						}
						
						JSONArray ownerArray = json.getJSONArray("ownerlist");
						int ownerLen = ownerArray.length();
						for (int i = 0; i < ownerLen; i++) {
							HashMap<String, String> ownerMap = new HashMap<String, String>();
							JSONObject ownerJson = ownerArray.getJSONObject(i);
							ownerMap.put("id", ownerJson.getString("ownerid"));
							ownerMap.put("name", ownerJson.getString("ownername"));
							ownerMap.put("sex", ownerJson.getString("sexy"));
							ownerMap.put("mobile", ownerJson.getString("mobile"));
							ownerMap.put("tel", ownerJson.getString("tel"));
							ownerMap.put("address", ownerJson.getString("address"));
							ownerMap.put("email", ownerJson.getString("email"));
							ownerMap.put("cardno", ownerJson.getString("cardno"));
							ownerMap.put("anjie", ownerJson.getString("anjie"));
							ownerMap.put("isfirst", ownerJson.getString("isfirst"));
							ownerMap.put("area", ownerJson.getString("origin"));
							ownerListData.add(ownerMap);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// If "ownerlist" is missing, the exception comes after the new list was created,
				// so an empty adapter is set; if no response has ever had what 0, the list is null
				// and no adapter is set.
				if (ownerListData != null) {
					adapter = new OwnerListAdapter(HouseInfoActivity.this, ownerListData,
							mCallback);
					lv_list.setAdapter(adapter);
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}
	
	/**
	 * Sends the delete request for one owner id; position is the row index captured when the
	 * delete button was tapped.
	 */
	private void delOwner(String oId, final int position) {
		String url = "http://service.example/guanjia/sincere/house/ownerdel.jsp?clerkid="
				+ ApplicationController.userId + "&ownerid=" + oId;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// The row is removed locally by index without refetching, and only after a
					// what 0 reply.
					ownerListData.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		};
		if (url != null) {
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
		}
	}

	// 按钮点击回调
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Views without a case here are ignored.
			switch (view.getId()) {

			case R.id.iv_left:
				finish();
				break;
			case R.id.btn_edith:
				Intent intent = new Intent(HouseInfoActivity.this,
						HouseAddActivity.class);
				// Before the first successful load every value except "id" is null.
				intent.putExtra("id", houseinfo.get("id"));
				intent.putExtra("bCode", houseinfo.get("bCode"));
				intent.putExtra("vCode", houseinfo.get("vCode"));
				intent.putExtra("area", houseinfo.get("area"));
				intent.putExtra("name", houseinfo.get("name"));
				intent.putExtra("type", houseinfo.get("type"));
				intent.putExtra("state", houseinfo.get("state"));
				intent.putExtra("utype", houseinfo.get("utype"));
				intent.putExtra("orient", houseinfo.get("orient"));
				intent.putExtra("barea", houseinfo.get("barea"));
				intent.putExtra("iarea", houseinfo.get("iarea"));
				intent.putExtra("parea", houseinfo.get("parea"));
				intent.putExtra("floor", houseinfo.get("floor"));
				intent.putExtra("decoration", houseinfo.get("decoration"));
				intent.putExtra("property", houseinfo.get("property"));
				intent.putExtra("accept", houseinfo.get("accept"));
				intent.putExtra("decorationdate", houseinfo.get("decorationdate"));
				startActivity(intent);
				break;
			}
		}
	};
	
	private OwnerListAdapter.Callback mCallback = new OwnerListAdapter.Callback() {
		@Override
		public void click(View v, int type) {
			// The tag holds the row position, and mMap is taken now so the confirm listener
			// deletes the owner chosen by this tap.
			final int position = (Integer) v.getTag();
			final HashMap<String, String> mMap = ownerListData.get(position);
			// Type 1 opens the owner editor and type 2 asks for confirmation before deleting; any
			// other type does nothing.
			switch (type) {
			case 1:
				// The owner's fields go into extras under the same keys as the owner map, together
				// with the house id as "hid".
				HashMap<String, String> ownerMap = ownerListData.get(position);
				Intent intent = new Intent(HouseInfoActivity.this, HouseAddOwnerActivity.class);
				intent.putExtra("hid", houseinfo.get("id"));
				intent.putExtra("id", ownerMap.get("id"));
				intent.putExtra("name", ownerMap.get("name"));
				intent.putExtra("sex", ownerMap.get("sex"));
				intent.putExtra("mobile", ownerMap.get("mobile"));
				intent.putExtra("tel", ownerMap.get("tel"));
				intent.putExtra("address", ownerMap.get("address"));
				intent.putExtra("email", ownerMap.get("email"));
				intent.putExtra("cardno", ownerMap.get("cardno"));
				intent.putExtra("anjie", ownerMap.get("anjie"));
				intent.putExtra("isfirst", ownerMap.get("isfirst"));
				intent.putExtra("area", ownerMap.get("area"));
				startActivity(intent);
				break;
			case 2:
				final SweetAlertDialog loadingDialog = new SweetAlertDialog(HouseInfoActivity.this, SweetAlertDialog.NORMAL_TYPE);
				loadingDialog.setContentText("确定要删除该业主信息吗？");
				loadingDialog.setTitleText("删除提示");
				loadingDialog.setCancelText("取消");
				loadingDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Cancelling only closes the dialog; no request is sent.
						loadingDialog.dismiss();
					}
				});
				loadingDialog.setConfirmText("确定");
				loadingDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// The dialog closes before the request is sent, and the row disappears
						// only when delOwner's handler receives what 0.
						loadingDialog.dismiss();
						delOwner(mMap.get("id"), position);
					}
				});
				loadingDialog.show();
				break;
			}
		}
	};
}
