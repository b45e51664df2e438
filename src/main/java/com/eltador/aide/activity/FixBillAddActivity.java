/*
 * Lets a clerk create a repair bill and submit it to a web service as query parameters of a URL
 * passed to WebUtil.submitReq. The form is either blank or prefilled from intent extras carrying
 * an order id. onCreate copies the extras into string fields, and initView wires the widgets and
 * fills three spinners, two of them from arrays held statically by NavActivity. When oId is
 * non-empty, initData maps the prefilled codes onto spinner positions and text fields. Address,
 * dates and accepting clerk come back from picker activities through onActivityResult, which
 * writes into the same fields. Saving validates those fields, asks for confirmation in
 * showNoteDialog, and then addBill builds the URL and closes the screen when the handler gets what
 * == 0.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.choosedate.ChoolseDate;
import com.eltador.aide.webinterface.WebUtil;
import com.view.switchbutton.SwitchButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FixBillAddActivity extends Activity {

	private TextView tv_address, tv_time, tv_aname, tv_atime, tv_wtime;
	private ImageView iv_right;
	private EditText et_content, et_cname, et_cphone;
	private SwitchButton sb_accept;
	private Spinner sp_type, sp_way, sp_kind;

	/**
	 * Request codes for the picker activities; each must differ from the others because
	 * onActivityResult routes results only by requestCode.
	 */
	private final int REQ_ADDRESS = 70010;
	private final int REQ_DATE = 70011;
	private final int REQ_DATE_A = 70013;
	private final int REQ_DATE_W = 70014;
	private final int REQ_EMP = 70012;
	private LinearLayout ll_accept;

	/**
	 * Spinner positions index these arrays directly: position i of sp_type shows mTypeStrs[i] and
	 * sends mTypeModel[i]'s code, so each string array and its model array must share order and
	 * length.
	 */
	private AreaModel[] mTypeModel, callModel;
	private String[] mTypeStrs, callStrs;
	/**
	 * On save, cName, cPhone and content are replaced by their URL-encoded forms, which addBill
	 * pastes into the URL as they are; vCode, cId, oId and hId come only from extras or the
	 * address pick.
	 */
	private String vCode, cId, oId, hId, cName, cPhone, hName, content, time,
			wId, tId, fName, kId;
	/**
	 * Id of the accepting clerk, set only by the employee picker; it stays null until a pick
	 * returns at least one id.
	 */
	private String aId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixbilladd);
		Bundle bundle = getIntent().getExtras();
		// Extras are read only when "oId" is present; otherwise every field starts null and the
		// form opens empty apart from the defaults set in initView.
		if (bundle != null && bundle.containsKey("oId")) {
			oId = bundle.getString("oId");
			vCode = bundle.getString("vCode");
			cId = bundle.getString("cId");
			cName = bundle.getString("cName");
			cPhone = bundle.getString("cPhone");
			hId = bundle.getString("hId");
			// A missing house id is sent as "-1", as for an address pick that returns no
			// "houseId".
			if (hId == null || hId.isEmpty()) {
				hId = "-1";
			}
			hName = bundle.getString("hName");
			kId = bundle.getString("kId");
			tId = bundle.getString("tId");
			content = bundle.getString("content");
			time = bundle.getString("time");
			wId = bundle.getString("wId");
			fName = bundle.getString("fName");
		}
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("添加报修单");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(click);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.bg_btn_save);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(click);

		// The spinners share arrays held statically by NavActivity, so those arrays must already
		// be filled when this screen opens.
		mTypeStrs = NavActivity.mTypeStrs;
		callStrs = NavActivity.callStrs;
		mTypeModel = NavActivity.mTypeModel;
		callModel = NavActivity.callModel;

		sp_type = (Spinner) findViewById(R.id.sp_type);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, mTypeStrs);
		typeAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_type.setAdapter(typeAdapter);

		sp_way = (Spinner) findViewById(R.id.sp_way);
		ArrayAdapter<String> wayAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, callStrs);
		wayAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_way.setAdapter(wayAdapter);

		// The kind position doubles as the value sent: 0 for personal and 1 for public, used as
		// kId and ordertype. It also decides the picker type that the address chooser gets.
		sp_kind = (Spinner) findViewById(R.id.sp_kind);
		ArrayAdapter<String> kindAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, new String[] { "个人报修", "公共报修" });
		kindAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_kind.setAdapter(kindAdapter);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(click);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(click);

		et_content = (EditText) findViewById(R.id.et_content);

		et_cname = (EditText) findViewById(R.id.et_cname);

		et_cphone = (EditText) findViewById(R.id.et_cphone);

		sb_accept = (SwitchButton) findViewById(R.id.sb);
		// setChecked runs before the listener is attached, so it does not fire while ll_accept is
		// still unassigned; the listener runs only on later user toggles.
		sb_accept.setChecked(true);
		sb_accept
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Switching off means the bill is accepted now by a chosen clerk, so the
						// accept time is stamped with the current minute and the accept fields are
						// shown.
						if (!isChecked) {
							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							tv_atime.setText(sDateFormat.format(new Date()));
							ll_accept.setVisibility(View.VISIBLE);
						} else {
							ll_accept.setVisibility(View.GONE);
						}
					}
				});

		ll_accept = (LinearLayout) findViewById(R.id.ll_accept);

		tv_aname = (TextView) findViewById(R.id.tv_aname);
		tv_aname.setOnClickListener(click);

		tv_atime = (TextView) findViewById(R.id.tv_atime);
		tv_atime.setOnClickListener(click);

		tv_wtime = (TextView) findViewById(R.id.tv_wtime);
		tv_wtime.setOnClickListener(click);

		// A bill with no time from the extras defaults its call time to the current minute.
		if (time == null || time.isEmpty()) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			time = sDateFormat.format(new Date());
		}
		tv_time.setText(time);
		String data = getSharedPreferences("USER_INFO", MODE_PRIVATE)
				.getString("DATA", "");
		if (cName == null && data != null && !data.isEmpty()) {
			try {
				// The stored clerk name stands in when the intent gave no cName: a bill made from a
				// request keeps its caller.
				cName = (new JSONObject(data)).getString("clerkname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (oId != null && !oId.isEmpty()) {
			initData();
		}
	}

	private void initData() {
		// Selects the type whose code equals tId; if none matches, the spinner keeps its first
		// entry.
		int len = mTypeModel.length;
		for (int i = 0; i < len; i++) {
			AreaModel temp = mTypeModel[i];
			if (temp.getCode().equals(tId)) {
				sp_type.setSelection(i);
				break;
			}
		}
		// With no call-way code the spinner falls back to fixed position 4; otherwise the position
		// of the matching code is chosen.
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
		// For example, kId "1" (public) selects the second kind entry; any other value, null
		// included, leaves the personal entry selected.
		if ("1".equals(kId)) {
			sp_kind.setSelection(1);
		}
		tv_address.setText(hName);
		tv_time.setText(time);
		et_content.setText(content);
		et_cname.setText(cName);
		et_cphone.setText(cPhone);
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				showSaveDialog();
				break;
			case R.id.iv_right:
				// Spinner codes are read afresh on every save, so the current selections replace
				// any prefilled ids.
				String ctime = "", atime = "", wtime = "";
				wId = callModel[sp_way.getSelectedItemPosition()].getCode();
				tId = mTypeModel[sp_type.getSelectedItemPosition()].getCode();
				kId = sp_kind.getSelectedItemPosition() + "";
				// Values are URL-encoded here because addBill pastes them straight into the query
				// string. UTF-8 is a charset every Java platform must support, so the catch is not
				// expected to run.
				try {
					cName = URLEncoder.encode(et_cname.getText().toString(),
							"UTF-8");
					cPhone = URLEncoder.encode(et_cphone.getText().toString(),
							"UTF-8");
					content = URLEncoder.encode(et_content.getText().toString(),
							"UTF-8");
					ctime = URLEncoder.encode(time, "UTF-8");
					atime = URLEncoder.encode(tv_atime.getText().toString(),
							"UTF-8");
					wtime = URLEncoder.encode(tv_wtime.getText().toString(),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// These checks run on the encoded strings, which are empty exactly when the input
				// was empty. The first failing check shows its prompt, and nothing is sent.
				if (content == null || content.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							FixBillAddActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("报修内容不能为空，请输入报修内容！");
					dialog.show();
				} else if (vCode == null || vCode.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							FixBillAddActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("报修地址不能为空，请选择报修地址！");
					dialog.show();
				} else if (time == null || time.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							FixBillAddActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("报修时间不能为空，请选择报修时间！");
					dialog.show();
				} else if (cName == null || cName.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							FixBillAddActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("报修人不能为空，请输入报修人！");
					dialog.show();
				} else if (cPhone == null || cPhone.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							FixBillAddActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("报修电话不能为空，请输入报修电话！");
					dialog.show();
				} else if (!sb_accept.isChecked() && aId == null) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							FixBillAddActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("接单人不能为空，请选择接单人！");
					dialog.show();
				} else {
					showNoteDialog(ctime, atime, wtime);
				}
				break;
			case R.id.tv_address:
				Intent intent = new Intent(FixBillAddActivity.this,
						AddressChooseActvity.class);
				if (sp_kind.getSelectedItemPosition() == 0) {
					intent.putExtra("type", 0);// 表示只选房屋
				} else {
					intent.putExtra("type", 2);// 表示只选公共
				}
				startActivityForResult(intent, REQ_ADDRESS);
				break;
			case R.id.tv_time:
				Intent intent2 = new Intent(FixBillAddActivity.this,
						ChoolseDate.class);
				// The current text is passed as "date" so the picker can start from the shown
				// value; the accept and finish time fields follow the same pattern.
				intent2.putExtra("date", tv_time.getText().toString());
				startActivityForResult(intent2, REQ_DATE);
				break;
			case R.id.tv_aname:
				Intent intent3 = new Intent(FixBillAddActivity.this,EmployeeChooseActivity.class);
				startActivityForResult(intent3, REQ_EMP);
				break;
			case R.id.tv_atime:
				Intent intent4 = new Intent(FixBillAddActivity.this,
						ChoolseDate.class);
				intent4.putExtra("date", tv_atime.getText().toString());
				startActivityForResult(intent4, REQ_DATE_A);
				break;
			case R.id.tv_wtime:
				Intent intent5 = new Intent(FixBillAddActivity.this,
						ChoolseDate.class);
				intent5.putExtra("date", tv_wtime.getText().toString());
				startActivityForResult(intent5, REQ_DATE_W);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_DATE) {
			if (data != null) {
				time = data.getStringExtra("date");
				tv_time.setText(time);
			}
		} else if (requestCode == REQ_ADDRESS) {
			if (data != null) {
				// This is the value the save path checks for a chosen address.
				vCode = data.getStringExtra("vCode");
				// A public-area pick returns no "houseId": the house is "-1" and hName falls back
				// to the area name "vName".
				if (data.hasExtra("houseId")) {
					hId = data.getStringExtra("houseId");
					hName = data.getStringExtra("houseName");
				} else {
					hId = "-1";
					hName = data.getStringExtra("vName");
				}
				tv_address.setText(hName);
			}
		} else if (requestCode == REQ_DATE_A) {
			if (data != null) {
				String date = data.getStringExtra("date");
				tv_atime.setText(date);
			}
		} else if (requestCode == REQ_DATE_W) {
			if (data != null) {
				String date = data.getStringExtra("date");
				tv_wtime.setText(date);
			}
		} else if (requestCode == REQ_EMP) {
			if (data != null) {
				// Only the first chosen employee is used: ids[0] becomes aId and names[0] the
				// shown name. An empty or missing array keeps the earlier choice.
				int[] ids = data.getIntArrayExtra("ids");
				if (ids != null && ids.length > 0) {
					aId = ids[0] + "";
				}
				String[] names = data.getStringArrayExtra("names");
				if (names != null && names.length > 0) {
					tv_aname.setText(names[0]);
				}
			}
		}
	}

	/**
	 * Builds the request from values already encoded by the save click and submits it with a
	 * handler that reacts to the outcome.
	 */
	private void addBill(String ctime, String atime, String wtime) {
		// isaccept is the inverse of the switch: checked sends 0, and unchecked sends 1 together
		// with the clerk and both times.
		int isaccept = 0;
		if (!sb_accept.isChecked()) {
			isaccept = 1;
		}
		String url = "http://wy.service.example/guanjia/sincere/wuye/mendbilladd.jsp?clerkid="
				+ ApplicationController.userId
				+ "&cpcode=" + vCode + "&memberid=" + cId + "&orderid=" + oId
				+ "&houseid=" + hId + "&ordertype="
				+ sp_kind.getSelectedItemPosition() + "&modid=" + tId
				+ "&mendcontent=" + content + "&callname=" + cName
				+ "&calltel=" + cPhone + "&calltime=" + ctime + "&calltype="
				+ wId + "&isaccept=" + isaccept;
		// Accept clerk, accept time and expected finish time are appended only when the switch is
		// off; the save button asks for the clerk first.
		if (1 == isaccept) {
			url += "&acceptclerk=" + aId + "&accepttime=" + atime
					+ "&yufinishtime=" + wtime;
		}
		// The handler treats what == 0 as success, which shows a toast and closes the screen. Any
		// other value keeps the form open so the user can submit again. It is created on the UI
		// thread from the dialog click, so its messages are handled there.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(FixBillAddActivity.this, "添加成功！",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FixBillAddActivity.this, "添加失败，请再次提交！",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		if (url != null) {
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
		}
	}

	/**
	 * Back asks whether to save. No discards the input and finishes, while yes replays the save
	 * button so the same validation and confirmation run.
	 */
	private void showSaveDialog() {
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(this,
				SweetAlertDialog.NORMAL_TYPE);
		loadingDialog.setContentText("修改内容尚未保存，是否立即保存？");
		loadingDialog.setTitleText("保存提示");
		loadingDialog.setCancelText("否");
		loadingDialog
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
						FixBillAddActivity.this.finish();
					}
				});
		loadingDialog.setConfirmText("是");
		loadingDialog
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
						iv_right.performClick();
					}
				});
		loadingDialog.show();
	}

	/**
	 * This is the last confirmation before sending. The encoded times are captured as finals, so
	 * the confirm callback submits the values validated on that click.
	 */
	private void showNoteDialog(final String ctime, final String atime,
			final String wtime) {
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(this,
				SweetAlertDialog.NORMAL_TYPE);
		loadingDialog.setContentText("信息提交后将不能修改，确定要立即提交吗？");
		loadingDialog.setTitleText("提交提示");
		loadingDialog.setCancelText("取消");
		loadingDialog
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Cancelling keeps the screen and what was entered.
						loadingDialog.dismiss();
					}
				});
		loadingDialog.setConfirmText("确定");
		loadingDialog
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
						addBill(ctime, atime, wtime);
					}
				});
		loadingDialog.show();
	}
}
