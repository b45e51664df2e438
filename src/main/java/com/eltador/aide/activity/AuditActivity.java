/*
 * Shows one member binding request, looked up by the "id" extra, and lets a clerk approve or
 * reject it. onCreate reads the request id, initView binds the views to the shared click listener
 * and calls initData, whose response handler fills map and then calls showInitData to display it.
 * Approval needs a property address picked in the address chooser: onActivityResult stores the
 * returned house id and checkOwner loads that house's owner name and phone. audit sends the
 * decision with the clerk, request, house and member ids, and the activity closes once the server
 * reports success.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditActivity extends Activity {
	
	/**
	 * Request code given to startActivityForResult for the address chooser; onActivityResult
	 * compares against it to pick out that result.
	 */
	private final int REQ_ADDRESS=30011;
	
	// 会员id
	private String memberid;
	// 申请id
	private String reqid;
	// 房屋id
	private String houseid = "-1";

	// 物业小区名称
	private TextView tv_paddress;
	// 业主姓名名称
	private TextView tv_pname;
	// 业主电话号码
	private TextView tv_pphone;
	// 业主拨打电话标签
	private TextView tv_pcall;
	
	private Button btn_ok;
	private Button btn_no;

	/**
	 * Request details under short keys (vCode, vName, cId, ...), filled by initData's handler;
	 * null until that response parses, and set back to null when parsing fails.
	 */
	HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit);
		Bundle bundle = getIntent().getExtras();
		// The activity must be started with an "id" extra; this request id is sent to both the
		// detail and the audit endpoints.
		reqid = bundle.getString("id");
		initView();
	}

	private void initView() {
		// 标题
		TextView tv_other = (TextView) findViewById(R.id.tv_title);
		tv_other.setText("会员核验详情");

		// 返回键
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);

		// 选择业主信息的物业地址
		tv_paddress = (TextView) findViewById(R.id.tv_paddress);
		tv_paddress.setOnClickListener(click);

		// 业主姓名
		tv_pname = (TextView) findViewById(R.id.tv_pname);
		// 业主电话号码
		tv_pphone = (TextView) findViewById(R.id.tv_phone);
		// 业主拨打电话
		tv_pcall = (TextView) findViewById(R.id.tv_pcall);

		btn_ok = (Button)findViewById(R.id.btn_ok); 
		btn_ok.setOnClickListener(click);
		btn_no = (Button)findViewById(R.id.btn_no);
		btn_no.setOnClickListener(click);
		
		// Runs last so every view above is bound before the detail response reaches showInitData.
		initData();
	}

	private void showInitData() {
		// When the detail response failed to parse, map is null and the views keep their layout
		// text.
		if (map != null) {
			// Kept for audit, which sends it as the memberid parameter.
			memberid = map.get("cId");
			// 会员名称
			TextView tv_mname = (TextView) findViewById(R.id.tv_mname);
			tv_mname.setText("会员名称：" + map.get("mName"));
			// 申请时间
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			tv_time.setText("申请时间：" + map.get("time"));
			// 申请人姓名
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name.setText("申请姓名：" + map.get("cName"));
			// 申请地址
			TextView tv_address = (TextView) findViewById(R.id.tv_address);
			// With vName "A", bName "B" and hName "101" this shows "申请地址：A-B-101".
			tv_address.setText("申请地址：" + map.get("vName") + "-" + map.get("bName")
					+ "-" + map.get("hName"));
			// Tapping the address opens the house list for this request's property and building,
			// using vCode and bCode from map.
			tv_address.setOnClickListener(click);

			// 申请联系电话
			TextView tv_phonecall = (TextView) findViewById(R.id.tv_phonenumber);
			tv_phonecall.setText("联系电话：" + map.get("cPhone"));
			// 申请拨打电话
			TextView tv_call = (TextView) findViewById(R.id.tv_call);
			// The number rides on the view tag so the click handler can dial it straight from the
			// view.
			tv_call.setTag(map.get("cPhone"));
			tv_call.setOnClickListener(click);
		}
	}
	
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// 返回
			case R.id.iv_left:
				finish();
				break;
			// 物业名称点击事件
			case R.id.tv_address:
				Intent hintent = new Intent(AuditActivity.this,
						HouseListActivity.class);
				hintent.putExtra("vCode", map.get("vCode"));
				hintent.putExtra("bCode", map.get("bCode"));
				hintent.putExtra("name", map.get("vName") + "-"
						+ map.get("bName"));
				startActivity(hintent);
				break;
			// 申请拨打电话
			case R.id.tv_call:
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				Uri telUri = Uri.parse("tel:" + v.getTag());
				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(intent);
				break;
			// 选择物业地址
			case R.id.tv_paddress:
				Intent addressintent = new Intent(AuditActivity.this,AddressChooseActvity.class);
				// The chosen house comes back in onActivityResult under REQ_ADDRESS.
				startActivityForResult(addressintent,REQ_ADDRESS);

				break;
			// 业主拨打电话
			case R.id.tv_pcall:
				Uri telpUri = Uri.parse("tel:" + v.getTag());
				Intent pintent = new Intent(Intent.ACTION_DIAL, telpUri);
				startActivity(pintent);
				break;
			case R.id.btn_ok:
				// houseid keeps its starting "-1" until an address has been chosen, and until then
				// approval shows this prompt instead of submitting.
				if("-1"==houseid){
					SweetAlertDialog dialog=new SweetAlertDialog(AuditActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("选择业主信息");
					dialog.setContentText("请先选择业主信息对应的物业地址");
					dialog.show();
				}else{
					// checksta 1 approves; an empty remark is sent with it.
					audit(1, "");
				}
				break;
			case R.id.btn_no:
				SweetAlertDialog dialog=new SweetAlertDialog(AuditActivity.this, SweetAlertDialog.INPUT_TYPE);
				dialog.setTitleText("不通过回复");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// checksta 2 rejects, with the clerk's typed reply as the remark.
						audit(2, sweetAlertDialog.getInupt());
						sweetAlertDialog.dismiss();
					}
				});
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	// 审核操作 checksta=1表示通过，通过时不需要传回复备注
	private void audit(int checksta, String backspec) {
		String tempMsg = "";
		try {
			// Encoding keeps spaces, "&" and Chinese text in the remark from breaking the query
			// string; if it throws, an empty remark is sent.
			tempMsg = URLEncoder.encode(backspec, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = "http://service.example/guanjia/sincere/member/bind.jsp?clerkid="
				+ ApplicationController.userId + "&reqid=" + reqid
				+ "&houseid=" + houseid + "&memberid=" + memberid
				+ "&checksta=" + checksta;
		// On approval backspec is "", so an empty backspec parameter is still appended.
		if (backspec != null) {
			url += "&backspec=" + tempMsg;
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is handled; any other result leaves the screen open so the clerk
				// can retry.
				if (msg.what == 0) {
					Toast.makeText(AuditActivity.this, "操作成功！", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
		};

		WebUtil.submitReq(AuditActivity.this, WebUtil.REQ_TYPE_JSON, url,
				handler, true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQ_ADDRESS){
			// data is null when the chooser closes without returning an intent, and then houseid
			// and the owner fields stay as they were.
			if(data!=null){
				houseid=data.getStringExtra("houseId");
				tv_paddress.setText(data.getStringExtra("houseName"));
				// Must follow the houseid assignment, since checkOwner sends the new houseid.
				checkOwner();
			}
		}
	}
	
	private void checkOwner() {
		
		String url = "http://service.example/guanjia/sincere/house/ownerlist.jsp?clerkid="
				+ ApplicationController.userId + "&houseid=" + houseid;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					try {
						JSONArray array = new JSONArray(msg.obj.toString());
						// Only the first owner is shown; an empty array leaves the owner fields
						// unchanged.
						if(array.length()>0){
							JSONObject json=array.getJSONObject(0);
							tv_pname.setText("业主姓名：" + json.getString("ownername"));
							String temp=json.getString("mobile");
							tv_pcall.setTag(temp);
							// The dial listener is attached only once an owner number is known, so
							// tv_pcall does nothing before that.
							tv_pcall.setOnClickListener(click);
							tv_pphone.setText("联系电话：" + temp);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		WebUtil.submitReq(AuditActivity.this, WebUtil.REQ_TYPE_JSON, url,
				handler, true);
	}
	
	// 初始化数据
	private void initData() {
		String url="http://service.example/guanjia/sincere/member/reqinfo.jsp?"
        		+"clerkid="+ApplicationController.userId
        		+"&reqid="+reqid;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(data);
						map = new HashMap<String, String>();
						// 物业id
						map.put("vCode", json.getString("cpcode"));
						// 物业名称
						map.put("vName", json.getString("cpname"));
						// 会员id
						map.put("cId", json.getString("memberid"));
						// 会员名称
						map.put("mName", json.getString("memname"));
						// 申请人名称
						map.put("cName", json.getString("xingming"));
						// 申请人电话号码
						map.put("cPhone", json.getString("mobile"));
						// 楼宇编码
						map.put("bCode", json.getString("buildcode"));
						// 楼宇名称
						map.put("bName", json.getString("buildname"));
						// 审核房号
						map.put("hName", json.getString("housename"));
						// 审核时间
						map.put("time", json.getString("reqtime"));

					} catch (JSONException e) {
						// Clearing map makes showInitData skip all display work for this response.
						map = null;
						e.printStackTrace();
					}
					showInitData();
				}
			}
		};

		WebUtil.submitReq(AuditActivity.this, WebUtil.REQ_TYPE_JSON, url,
				handler, true);
	}	
}
