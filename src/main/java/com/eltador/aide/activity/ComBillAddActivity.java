/*
 * Lets the user fill in and submit a complaint bill: the complaint type, the way of contact, the
 * complainant, the complained-about party, times, title and content. onCreate reads optional
 * extras and calls initView, which builds the spinners and pickers and calls initData only when an
 * oId extra is present, to fill the form from those extras. Picker screens report back through
 * onActivityResult, which writes both the views and the shared id and name fields. On save, the
 * click listener copies spinner codes and URL-encoded view text into those same fields, checks
 * them in a fixed order and asks for confirmation. addBill then sends them as one GET request,
 * while checkOwner fills in owner details after a house is picked.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.choosedate.ChoolseDate;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComBillAddActivity extends Activity {
	/**
	 * When non-empty, switches the screen into prefill mode and is sent as the orderid parameter.
	 */
	private String oId;
	private String vCode;
	private String vName;
	private String ttId;// 被投诉人身份
	private String thName;// 被投诉人勾选住房名称
	private String tId;// 模块id
	private String tName;// 住户姓名
	private String tPhone;
	private String ccId;// 投诉人身份
	private String chName;// 投诉人勾选住房名称
	private String cId;
	private String cName;// 投诉人姓名
	private String cPhone;
	private String content;// 投诉内容
	private String time;// 投诉时间
	private String wId;// 沟通方式Id

	private Spinner sp_type, sp_way, sp_ttype, sp_ctype;

	private EditText et_title, et_content, et_tname, et_tphone, et_cname,
			et_cphone;
	private TextView tv_address, tv_time, tv_wtime, tv_tname, tv_taddress,
			tv_cname, tv_caddress;

	private LinearLayout ll_t_address, ll_c_address;
	private RelativeLayout rl_t, rl_c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combilladd);

		// Extras are read only when the oId key exists; otherwise every field stays null and the
		// form starts blank. The keys differ from the field names: "ttypeId" goes into ttId, while
		// "ttId" goes into tid.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("oId")) {
			oId = bundle.getString("oId");
			vCode = bundle.getString("vCode");
			vName = bundle.getString("vName");
			ttId = bundle.getString("ttypeId");

			tid = bundle.getString("ttId");
			tId = bundle.getString("tId");
			thName = bundle.getString("thName");
			tName = bundle.getString("tName");
			tPhone = bundle.getString("tPhone");

			ccId = bundle.getString("ctypeId");
			cId = bundle.getString("cId");
			chName = bundle.getString("chName");
			cName = bundle.getString("cName");
			cPhone = bundle.getString("cPhone");
			content = bundle.getString("content");
			time = bundle.getString("time");
			wId = bundle.getString("wId");
		}

		initView();
	}

	private String[] mTypeStrs;// 投诉单类型
	private String[] cTypeStrs;// 身份
	private String[] callStrs;// 沟通方式
	private AreaModel[] mTypeModel;// 投诉单类型
	private AreaModel[] cTypeModel;// 身份
	private AreaModel[] callModel;// 沟通方式

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("添加投诉单");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(click);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.bg_btn_save);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(click);
		// Each string array labels a spinner, and the model array of the same kind supplies the
		// code at the same index on save, so each pair must keep the same order and length.
		mTypeStrs = NavActivity.comTypeStrs;
		cTypeStrs = NavActivity.ccomTypeStrs;
		callStrs = NavActivity.comCallStrs;

		mTypeModel = NavActivity.comTypeModel;
		cTypeModel = NavActivity.ccomTypeModel;
		callModel = NavActivity.comCallModel;

		sp_type = (Spinner) findViewById(R.id.sp_type);// 投诉单类型
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, mTypeStrs);
		typeAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_type.setAdapter(typeAdapter);
		sp_way = (Spinner) findViewById(R.id.sp_way);// 沟通方式
		ArrayAdapter<String> wayAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, callStrs);
		wayAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_way.setAdapter(wayAdapter);

		tv_address = (TextView) findViewById(R.id.tv_address);// 选择地址
		tv_address.setText(vName);
		tv_address.setOnClickListener(click);
		et_title = (EditText) findViewById(R.id.et_title);// 投诉标题
		et_content = (EditText) findViewById(R.id.et_content);// 投诉内容
		tv_wtime = (TextView) findViewById(R.id.tv_wtime);// 预计完成时间
		tv_wtime.setOnClickListener(click);
		tv_time = (TextView) findViewById(R.id.tv_time);// 投诉时间
		tv_time.setOnClickListener(click);
		// Complaint time defaults to the current minute. In prefill mode initData later overwrites
		// it with the stored time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tv_time.setText(sDateFormat.format(new Date()));
		sp_ttype = (Spinner) findViewById(R.id.sp_ttype);// 被投诉人身份
		ArrayAdapter<String> ttypeAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, cTypeStrs);
		ttypeAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_ttype.setAdapter(ttypeAdapter);
		ll_t_address = (LinearLayout) findViewById(R.id.ll_t_address);// 被投诉人地址
		tv_taddress = (TextView) findViewById(R.id.tv_taddress);
		tv_taddress.setOnClickListener(click);
		rl_t = (RelativeLayout) findViewById(R.id.rl_t);// 被投诉人
		et_tname = (EditText) findViewById(R.id.et_tname);// 被投诉人姓名
		et_tphone = (EditText) findViewById(R.id.et_tphone);// 被投诉人联系方式
		tv_tname = (TextView) findViewById(R.id.tv_tname);// 被投诉人住户姓名
		tv_tname.setOnClickListener(click);

		sp_ttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// the first callback comes from the initial layout, not from the user
				if (istchange) {
					// Position 0 shows the house address picker plus free name entry, position 1
					// shows the resident picker with the name editor hidden, and any other
					// position leaves only free name entry. Every branch clears tid and the
					// entered name and phone, so stale ids from the old identity are not
					// submitted.
					switch (position) {
					case 0:
						ll_t_address.setVisibility(View.VISIBLE);
						tv_taddress.setText("");
						tid = "";
						rl_t.setVisibility(View.GONE);
						et_tname.setVisibility(View.VISIBLE);
						et_tname.setText("");
						et_tphone.setText("");
						break;
					case 1:
						ll_t_address.setVisibility(View.GONE);
						rl_t.setVisibility(View.VISIBLE);
						tv_tname.setText("");
						tid = "";
						et_tname.setVisibility(View.GONE);
						et_tphone.setText("");
						break;

					default:
						ll_t_address.setVisibility(View.GONE);
						rl_t.setVisibility(View.GONE);
						et_tname.setVisibility(View.VISIBLE);
						et_tname.setText("");
						tid = "";
						et_tphone.setText("");
						break;
					}

				}
				// Set after the check, so only the very first callback is skipped; that keeps the
				// values initData wrote from being wiped.
				istchange = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		sp_ctype = (Spinner) findViewById(R.id.sp_ctype);// 投诉人身份
		ArrayAdapter<String> ctypeAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, cTypeStrs);
		ctypeAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_ctype.setAdapter(ctypeAdapter);
		ll_c_address = (LinearLayout) findViewById(R.id.ll_c_address);// 投诉人地址
		tv_caddress = (TextView) findViewById(R.id.tv_caddress);
		tv_caddress.setOnClickListener(click);
		rl_c = (RelativeLayout) findViewById(R.id.rl_c);// 投诉人
		et_cname = (EditText) findViewById(R.id.et_cname);// 投诉人姓名
		et_cphone = (EditText) findViewById(R.id.et_cphone);// 投诉人联系方式
		tv_cname = (TextView) findViewById(R.id.tv_cname);// 投诉人住户姓名
		tv_cname.setOnClickListener(click);

		sp_ctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same layout switching as the complained-about side, but it clears cId and the
				// complainant views.
				if (iscchange) {
					switch (position) {
					case 0:
						ll_c_address.setVisibility(View.VISIBLE);
						tv_caddress.setText("");
						cId = "";
						rl_c.setVisibility(View.GONE);
						et_cname.setVisibility(View.VISIBLE);
						et_cname.setText("");
						et_cphone.setText("");
						break;
					case 1:
						ll_c_address.setVisibility(View.GONE);
						rl_c.setVisibility(View.VISIBLE);
						tv_cname.setText("");
						cId = "";
						et_cname.setVisibility(View.GONE);
						et_cphone.setText("");
						break;

					default:
						ll_c_address.setVisibility(View.GONE);
						rl_c.setVisibility(View.GONE);
						et_cname.setVisibility(View.VISIBLE);
						et_cname.setText("");
						cId = "";
						et_cphone.setText("");
						break;
					}

				}
				iscchange = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Prefill runs after both listeners are attached, so its setSelection calls are the ones
		// whose first callback gets skipped.
		if (oId != null && !oId.isEmpty()) {
			initData();
		}
	}

	private void initData() {
		// Picks the type whose code equals tId; if none matches, the spinner stays at position 0.
		int len = mTypeModel.length;
		for (int i = 0; i < len; i++) {
			AreaModel temp = mTypeModel[i];
			if (temp.getCode().equals(tId)) {
				sp_type.setSelection(i);
				break;
			}
		}
		// With no stored way of contact, position 4 is chosen. Otherwise the code is matched
		// against callModel, and the first match wins.
		if (wId == null || wId.isEmpty()) {
			sp_way.setSelection(4);
		} else {
			len = callModel.length;
			for (int i = 0; i < len; i++) {
				AreaModel temp = callModel[i];
				if (temp.getCode().equals(wId)) {
					sp_way.setSelection(i);
					break;
				}
			}
		}

		// The stored identity is used directly as a spinner position, e.g. "1" selects position 1.
		// A null or non-numeric value makes parseInt throw, so 2 is kept, and a negative value
		// such as "-3" also becomes 2. Since save stores cTypeModel codes, a round trip lands on
		// the same entry only when a code equals its index.
		int temp = 2;
		try {
			temp = Integer.parseInt(ttId);
		} catch (Exception e) {
		}
		if (temp < 0)
			temp = 2;
		sp_ttype.setSelection(temp);
		// Mirrors the listener's layout switch, but fills the views with the stored values instead
		// of clearing them.
		switch (temp) {
		case 0:
			ll_t_address.setVisibility(View.VISIBLE);
			tv_taddress.setText(thName);
			rl_t.setVisibility(View.GONE);
			et_tname.setVisibility(View.VISIBLE);
			et_tname.setText(tName);
			et_tphone.setText(tPhone);
			break;
		case 1:
			ll_t_address.setVisibility(View.GONE);
			rl_t.setVisibility(View.VISIBLE);
			tv_tname.setText(tName);
			et_tname.setVisibility(View.GONE);
			et_tphone.setText(tPhone);
			break;

		default:
			ll_t_address.setVisibility(View.GONE);
			rl_t.setVisibility(View.GONE);
			et_tname.setVisibility(View.VISIBLE);
			et_tname.setText(tName);
			et_tphone.setText(tPhone);
			break;
		}

		temp = 2;
		try {
			temp = Integer.parseInt(ccId);
		} catch (Exception e) {
		}
		if (temp < 0)
			temp = 2;
		sp_ctype.setSelection(temp);
		// Same prefill for the complainant, using ccId, chName, cName and cPhone.
		switch (temp) {
		case 0:
			ll_c_address.setVisibility(View.VISIBLE);
			tv_caddress.setText(chName);
			rl_c.setVisibility(View.GONE);
			et_cname.setVisibility(View.VISIBLE);
			et_cname.setText(cName);
			et_cphone.setText(cPhone);
			break;
		case 1:
			ll_c_address.setVisibility(View.GONE);
			rl_c.setVisibility(View.VISIBLE);
			tv_cname.setText(cName);
			et_cname.setVisibility(View.GONE);
			et_cphone.setText(cPhone);
			break;

		default:
			ll_c_address.setVisibility(View.GONE);
			rl_c.setVisibility(View.GONE);
			et_cname.setVisibility(View.VISIBLE);
			et_cname.setText(cName);
			et_cphone.setText(cPhone);
			break;
		}
		tv_time.setText(time);
		tv_wtime.setText(wtime);
		et_title.setText(title);
		et_content.setText(content);

	}

	/**
	 * Id of the chosen house or resident on the complained-about side; sent as tohouseid.
	 */
	private String tid;
	/**
	 * Both start false so each spinner ignores its first selection callback.
	 */
	private boolean iscchange = false, istchange = false;
	/**
	 * Each picker launch uses its own code so onActivityResult can route the result to the right
	 * views and fields.
	 */
	private final int REQ_ADDRESS_T = 70010;
	private final int REQ_ADDRESS_C = 70013;
	private final int REQ_DATE = 70011;
	private final int REQ_DATE_W = 70014;
	private final int REQ_EMP_T = 70012;
	private final int REQ_EMP_C = 70015;
	private final int REQ_ADDRESS = 70016;

	private ImageView iv_right;

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.iv_left:
				showSaveDialog();
				break;
			case R.id.tv_address:
				intent = new Intent(ComBillAddActivity.this,
						AddressChooseActvity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, REQ_ADDRESS);
				break;
			case R.id.tv_time:// 投诉时间
				intent = new Intent(ComBillAddActivity.this, ChoolseDate.class);
				intent.putExtra("date", tv_time.getText().toString());
				startActivityForResult(intent, REQ_DATE);
				break;
			case R.id.tv_taddress:// 被投诉人地址
				intent = new Intent(ComBillAddActivity.this,
						AddressChooseActvity.class);
				startActivityForResult(intent, REQ_ADDRESS_T);
				break;
			case R.id.tv_tname:// 被投诉人住户
				intent = new Intent(ComBillAddActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent, REQ_EMP_T);
				break;
			case R.id.tv_caddress:// 投诉人地址
				intent = new Intent(ComBillAddActivity.this,
						AddressChooseActvity.class);
				startActivityForResult(intent, REQ_ADDRESS_C);
				break;
			case R.id.tv_cname:// 投诉人住户
				intent = new Intent(ComBillAddActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent, REQ_EMP_C);
				break;
			case R.id.tv_wtime:// 预计完成时间
				intent = new Intent(ComBillAddActivity.this, ChoolseDate.class);
				intent.putExtra("date", tv_wtime.getText().toString());
				startActivityForResult(intent, REQ_DATE_W);
				break;
			case R.id.iv_right:
				// Spinner positions are turned back into server codes through the parallel model
				// arrays.
				ccId = cTypeModel[sp_ctype.getSelectedItemPosition()]
						.getCode();// 投诉人身份
				ttId = cTypeModel[sp_ttype.getSelectedItemPosition()]
						.getCode();// 被投诉人身份
				wId = callModel[sp_way.getSelectedItemPosition()].getCode();// 沟通方式
				tId = mTypeModel[sp_type.getSelectedItemPosition()].getCode();// 投诉类型
				try {
					// Whichever name view the identity switch left visible is the one read: the
					// free-text editor, or the picker label when the editor is hidden.
					if (et_tname.getVisibility() == View.VISIBLE) {
						tName = URLEncoder.encode(et_tname.getText().toString(),
								"UTF-8");// 被投诉人姓名
					} else {
						tName = URLEncoder.encode(tv_tname.getText().toString(),
								"UTF-8");
					}
					tPhone = URLEncoder.encode(et_tphone.getText().toString(),
							"UTF-8");// 被投诉人电话
					if (et_cname.getVisibility() == View.VISIBLE) {
						cName = URLEncoder.encode(et_cname.getText().toString(),
								"UTF-8");// 投诉人姓名
					} else {
						cName = URLEncoder.encode(tv_cname.getText().toString(),
								"UTF-8");
					}
					cPhone = URLEncoder.encode(et_cphone.getText().toString(),
							"UTF-8");// 投诉人电话
					title = URLEncoder.encode(et_title.getText().toString(),
							"UTF-8");// 投诉标题
					content = URLEncoder.encode(et_content.getText().toString(),
							"UTF-8");// 投诉内容
					// All submitted text is URL-encoded here, once, before it is concatenated into
					// the request in addBill; the empty checks below work on the encoded values.
					wtime = URLEncoder.encode(tv_wtime.getText().toString(),
							"UTF-8");
					time = URLEncoder.encode(tv_time.getText().toString(),
							"UTF-8");// 投诉时间
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Checks run in this order: address, title, content, time, expected finish time,
				// complainant name, complainant phone. The first failure shows a prompt and
				// returns without saving. Fields of the complained-about party are not checked.
				if (vCode == null || vCode.isEmpty()) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							ComBillAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("投诉地址不能为空，请选择投诉地址！");
					dialog.show();
					return;
				} else if (title == null || title.isEmpty()) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							ComBillAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("标题不能为空，请输入投诉标题！");
					dialog.show();
					return;
				} else if (content == null || content.isEmpty()) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							ComBillAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("投诉内容不能为空，请输入投诉内容！");
					dialog.show();
					return;
				} else if (time == null || time.isEmpty()) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							ComBillAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("投诉时间不能为空，请选择投诉时间！");
					dialog.show();
					return;
				} else if (wtime == null || wtime.isEmpty()) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							ComBillAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("预计完成时间不能为空，请选择预计完成时间！");
					dialog.show();
					return;
				} else if (cName == null || cName.isEmpty()) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							ComBillAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("投诉人姓名不能为空，请输入投诉人姓名！");
					dialog.show();
					return;
				} else if (cPhone == null || cPhone.isEmpty()) {
					final SweetAlertDialog dialog = new SweetAlertDialog(
							ComBillAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("投诉人联系电话不能为空，请输入投诉人电话！");
					dialog.show();
					return;
				}
				// Sending happens only after the user confirms in showNoteDialog.
				showNoteDialog();
				break;
			default:
				break;
			}
		}
	};
	private String wtime;
	private String title;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only a null Intent skips an update, so whatever the pickers
		// return is applied.
		if (requestCode == REQ_DATE) {
			if (data != null) {
				String date = data.getStringExtra("date");
				tv_time.setText(date);
			}
		} else if (requestCode == REQ_ADDRESS) {
			if (data != null) {
				tv_address.setText(data.getStringExtra("vName"));
				vCode = data.getStringExtra("vCode");
			}
		} else if (requestCode == REQ_EMP_T) {
			if (data != null) {
				int[] ids = data.getIntArrayExtra("ids");
				String[] temp = data.getStringArrayExtra("names");
				String[] temp1 = data.getStringArrayExtra("phones");
				// Only the first selected resident is used, and the names and phones arrays are
				// assumed to line up with ids.
				if (ids != null && ids.length > 0) {
					tName = temp[0];
				}
				// Runs even when nothing was picked, so the label then shows the previous tName.
				tv_tname.setText(tName);
				if (ids != null && ids.length > 0) {
					// The int id is stored as a string so it can go straight into the request URL.
					tid = ids[0] + "";
					et_tphone.setText(temp1[0]);
				}
			}
		} else if (requestCode == REQ_EMP_C) {
			if (data != null) {
				int[] ids = data.getIntArrayExtra("ids");
				String[] temp = data.getStringArrayExtra("names");
				String[] temp1 = data.getStringArrayExtra("phones");
				if (ids != null && ids.length > 0) {
					cName = temp[0];
				}
				tv_cname.setText(cName);
				if (ids != null && ids.length > 0) {
					cId = ids[0] + "";
					et_cphone.setText(temp1[0]);
				}
			}
		} else if (requestCode == REQ_ADDRESS_T) {
			if (data != null) {
				tv_taddress.setText(data.getStringExtra("houseName"));
				tid = data.getStringExtra("houseId");
				// Once a house is chosen, its owner is looked up to prefill the complained-about
				// name and phone.
				checkOwner(tid, true);
			}
		} else if (requestCode == REQ_ADDRESS_C) {
			if (data != null) {
				tv_caddress.setText(data.getStringExtra("houseName"));
				cId = data.getStringExtra("houseId");
				// The house id goes into cId, which addBill sends both as memberid and as
				// fromhouseid.
				checkOwner(cId, false);
			}
		} else if (requestCode == REQ_DATE_W) {
			if (data != null) {
				String date = data.getStringExtra("date");
				tv_wtime.setText(date);
			}
		}
	}

	// 添加投诉单
	private void addBill() {
		// The values are concatenated as they are, already encoded by the save click; a field that
		// is still null appears as the text "null" through Java string concatenation, e.g.
		// tohouseid=null when no house or resident was picked.
		String url = "http://wy.property.example/guanjia/sincere/wuye/tousubilladd.jsp?clerkid="
				+ ApplicationController.userId + "&cpcode="
				+ vCode + "&memberid=" + cId + "&orderid=" + oId + "&calltime="
				+ time + "&fromtype=" + ccId + "&fromhouseid=" + cId
				+ "&fromhousename=" + cName + "&fromtel=" + cPhone + "&totype="
				+ ttId + "&tohouseid=" + tid + "&tohousename=" + tName
				+ "&totel=" + tPhone + "&tousutitle=" + title
				+ "&tousucontent=" + content + "&modid=" + tId
				+ "&yufinishtime=" + wtime + "&calltype=" + wId;

		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A what of 0 counts as success and closes the screen. Any other value keeps the
				// form open so the user can submit it again.
				if (msg.what == 0) {
					Toast.makeText(ComBillAddActivity.this, "添加成功！",
							Toast.LENGTH_SHORT).show();
					ComBillAddActivity.this.finish();
				} else {
					Toast.makeText(ComBillAddActivity.this, "添加失败，请再次提交！",
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		if (url != null) {
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
		}
	}

	// looks up the owner of the chosen house and fills in name and phone
	private void checkOwner(final String houseid, final boolean isT) {
		// The house id is passed in as received from the address picker, without encoding.
		String url = "http://wy.property.example/guanjia/sincere/house/ownerlist.jsp?clerkid="
				+ ApplicationController.userId + "&houseid=" + houseid;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Replies with a non-zero what are ignored, leaving the fields as they were.
				if (msg.what == 0) {
					String name = "";
					String phone = "";
					try {
						// Only the first owner in the array is used. An empty array leaves name
						// and phone as empty strings, which still overwrite the fields. A missing
						// key stops parsing at that point, e.g. a missing mobile still fills the
						// name but blanks the phone.
						JSONArray array = new JSONArray(msg.obj.toString());
						if (array.length() > 0) {
							JSONObject json = array.getJSONObject(0);
							name = json.getString("ownername");
							phone = json.getString("mobile");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// isT picks which side is filled. The name stored here is not encoded, but
					// save encodes again from the views, so what is sent comes from the views.
					if (isT) {
						tName = name;
						et_tname.setText(tName);
						et_tphone.setText(phone);
					} else {
						cName = name;
						et_cname.setText(cName);
						et_cphone.setText(phone);

					}
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}

	/**
	 * Shown from the back icon. Choosing no closes the screen without sending, and choosing yes
	 * goes through the normal save path.
	 */
	private void showSaveDialog() {
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
		loadingDialog.setContentText("修改内容尚未保存，是否立即保存？");
		loadingDialog.setTitleText("保存提示");
		loadingDialog.setCancelText("否");
		loadingDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				loadingDialog.dismiss();
				finish();
			}
		});
		loadingDialog.setConfirmText("是");
		loadingDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				loadingDialog.dismiss();
				// Reuses the save button's handler, so the same validation and confirmation dialog
				// run before anything is sent.
				iv_right.performClick();

			}
		});
		loadingDialog.show();
	}

	/**
	 * Final confirmation step; only the confirm button calls addBill, and cancel just closes the
	 * dialog and keeps the form.
	 */
	private void showNoteDialog() {
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
		loadingDialog.setContentText("信息提交后将不能修改，确定要立即提交吗？");
		loadingDialog.setTitleText("提交提示");
		loadingDialog.setCancelText("取消");
		loadingDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				loadingDialog.dismiss();
			}
		});
		loadingDialog.setConfirmText("确定");
		loadingDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				loadingDialog.dismiss();
				addBill();

			}
		});
		loadingDialog.show();
	}

}
