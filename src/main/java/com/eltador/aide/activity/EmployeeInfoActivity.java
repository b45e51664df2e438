/*
 * Shows one employee's record, fetched as JSON from the portal, and lets the signed-in user edit
 * their own record. onCreate reads the employee number and name from the intent extras. initView
 * binds the views and wires one shared click listener, then getInfo requests the record; its
 * handler fills both the read-only TextViews in ll_default and the edit widgets in ll_edit. The
 * right-hand image switches between the two panels using its tag: 0 means viewing and 1 means
 * editing. Saving copies the edit values into the TextViews and sends them as query parameters;
 * leaving while editing first asks whether to save.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.choosearea.ChoolseArea;
import com.eltador.aide.choosedate.ChoolseDate;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工信息
 */
public class EmployeeInfoActivity extends Activity {
	/**
	 * Read-only values shown in ll_default; most have a matching edit widget in ll_edit that
	 * getInfo fills from the same JSON key.
	 */
	private TextView tv_name,tv_number,tv_department,tv_post,tv_placetype,tv_time,tv_pnumber,
	tv_birthday,tv_area,tv_address,tv_education,tv_school,tv_phone,tv_officetel,tv_hometel,
	tv_qq,tv_email,tv_incumbency,tv_place,tv_sex,tv_marry;
	/**
	 * Declared as TextViews, not EditTexts, because their values come back from picker activities
	 * through onActivityResult rather than being typed.
	 */
	private TextView et_area,et_birthday;
	private EditText et_pnumber,et_address,et_school,et_phone,et_officetel,
	et_hometel,et_qq,et_email;
	private Spinner sp_sex, sp_marry, sp_education;
	private ImageView iv_right;
	private LinearLayout ll_default,ll_edit;
	private String number,name;// 该员工编号与名字
	/**
	 * Request codes that tell onActivityResult which picker has returned.
	 */
	private final int REQ_AREA = 20010,REQ_DATE = 20011;
	/**
	 * Kept as fields so saveEdit can turn a selected spinner position back into its label.
	 */
	private ArrayAdapter sexAdapter, marryAdapter, eduAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employeeinfo);
		Bundle bundle = getIntent().getExtras();
		// The default is used only when the key is absent from the extras.
		number = bundle.getString("number","未知");
		name = bundle.getString("name","未知");
		// initView must run before getInfo, because getInfo's handler writes into the views that
		// initView binds.
		initView();
		getInfo();
	}

	private void initView() {
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(name + "的档案");
		ImageView iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(click);
		// userId is turned into a string to compare it with the number extra. For any other
		// employee iv_right is never assigned, and the edit panel cannot be opened through this
		// button.
		if(number.equals(ApplicationController.userId + "")) {// 只有是自己的信息才可以编辑
			iv_right = (ImageView)findViewById(R.id.iv_right);
			// Tag 0 means view mode; the click listener flips it to 1 in edit mode and back to 0
			// after saving.
			iv_right.setTag(0);
			iv_right.setImageResource(R.drawable.bg_btn_edit);
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setOnClickListener(click);
		}
		ll_default = (LinearLayout)findViewById(R.id.ll_default);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setText(name);
		tv_number = (TextView)findViewById(R.id.tv_number);
		tv_number.setText(number);
		tv_incumbency = (TextView)findViewById(R.id.tv_incumbency);
		tv_department = (TextView)findViewById(R.id.tv_department);
		tv_post = (TextView)findViewById(R.id.tv_post);
		tv_place = (TextView)findViewById(R.id.tv_place);
		tv_placetype = (TextView)findViewById(R.id.tv_placetype);
		tv_time = (TextView)findViewById(R.id.tv_time);
		
		tv_pnumber = (TextView)findViewById(R.id.tv_pnumber);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_marry = (TextView)findViewById(R.id.tv_marry);
		tv_birthday = (TextView)findViewById(R.id.tv_birthday);
		tv_area = (TextView)findViewById(R.id.tv_area);
		tv_address = (TextView)findViewById(R.id.tv_address);

		tv_education = (TextView)findViewById(R.id.tv_education);
		tv_school = (TextView)findViewById(R.id.tv_school);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_officetel = (TextView)findViewById(R.id.tv_officetel);
		tv_hometel = (TextView)findViewById(R.id.tv_hometel);
		tv_qq = (TextView)findViewById(R.id.tv_qq);
		tv_email = (TextView)findViewById(R.id.tv_email);
		ll_edit = (LinearLayout)findViewById(R.id.ll_edit);
		sp_sex = (Spinner)findViewById(R.id.sp_sex);
		// The selection positions that getInfo sets and saveEdit sends depend on the order of
		// entries in these array resources.
		sexAdapter = ArrayAdapter.createFromResource(this, R.array.sex,
				R.layout.item_spinner);
		sexAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_sex.setAdapter(sexAdapter);
		sp_marry = (Spinner)findViewById(R.id.sp_marry);
		marryAdapter = ArrayAdapter.createFromResource(this, R.array.marry,
				R.layout.item_spinner);
		marryAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_marry.setAdapter(marryAdapter);
		sp_education = (Spinner)findViewById(R.id.sp_education);
		eduAdapter = ArrayAdapter.createFromResource(this, R.array.education,
				R.layout.item_spinner);
		eduAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_education.setAdapter(eduAdapter);
		
		et_pnumber = (EditText)findViewById(R.id.et_pnumber);
		et_area = (TextView)findViewById(R.id.et_area);
		et_area.setOnClickListener(click);
		
		et_birthday = (TextView)findViewById(R.id.et_birthday);
		et_birthday.setOnClickListener(click);
		et_address = (EditText)findViewById(R.id.et_address);
		et_school = (EditText)findViewById(R.id.et_school);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_officetel = (EditText)findViewById(R.id.et_officetel);
		et_hometel = (EditText)findViewById(R.id.et_hometel);
		et_qq = (EditText)findViewById(R.id.et_qq);
		et_email = (EditText)findViewById(R.id.et_email);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any non-null data is accepted, and null data leaves the
		// fields unchanged. Both the edit field and the read-only field are updated, so the view
		// panel shows the picked value even before saving.
		if(requestCode == REQ_AREA) {
			if(data != null) {
				String area = data.getStringExtra("area");
				et_area.setText(area);
				tv_area.setText(area);
			}
		} else if(requestCode == REQ_DATE) {
			if(data != null) {
				String date = data.getStringExtra("date");
				et_birthday.setText(date);
				tv_birthday.setText(date);
			}
		}
	}
	
	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_right:
				ImageView tempView = (ImageView)v;
				// The tag is always an Integer, set either in initView or by this branch.
				int mark = (Integer)v.getTag();
				if(mark == 0) {
					tempView.setImageResource(R.drawable.bg_btn_save);
					tempView.setTag(1);
					ll_default.setVisibility(View.GONE);
					ll_edit.setVisibility(View.VISIBLE);
				} else {
					// Only the mobile number is required. If it is empty, the screen stays in edit
					// mode and shows a prompt instead of saving.
					String temp = et_phone.getText().toString();
					if (temp == null || temp.isEmpty()) {
						SweetAlertDialog dialog = new SweetAlertDialog(EmployeeInfoActivity.this, SweetAlertDialog.NORMAL_TYPE);
						dialog.setTitleText("输入提示");
						dialog.setContentText("手机号码不能为空，请输入手机号码！");
						dialog.show();
					} else {
						// saveEdit runs before the panels switch, so the view panel already shows
						// the new values. The switch back happens whether or not the later request
						// succeeds.
						saveEdit();
						tempView.setImageResource(R.drawable.bg_btn_edit);
						tempView.setTag(0);
						ll_default.setVisibility(View.VISIBLE);
						ll_edit.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.iv_left:
				// Leaving while the edit panel is visible asks about saving instead of closing.
				if(ll_edit.getVisibility() == View.VISIBLE) {
					showSaveDialog();
				} else {
					finish();
				}
				break;
			case R.id.et_birthday:
				Intent intent = new Intent(EmployeeInfoActivity.this, ChoolseDate.class);
				// Passes the current birthday text so the picker can start from it.
				intent.putExtra("date", et_birthday.getText().toString());
				intent.putExtra("showHm", false);
				startActivityForResult(intent, REQ_DATE);
				break;
			case R.id.et_area:
				startActivityForResult(new Intent(EmployeeInfoActivity.this, ChoolseArea.class), REQ_AREA);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * In edit mode the superclass is not called, so the default back handling is skipped and the
	 * save prompt appears instead.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && ll_edit.getVisibility() == View.VISIBLE) {
			showSaveDialog();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 编辑完成后保存提示框
	 */
	private void showSaveDialog() {
		// "No" discards the edits by finishing the activity. "Yes" reuses the save button's own
		// path through performClick, so an empty mobile number still blocks saving and keeps the
		// activity open in edit mode.
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(EmployeeInfoActivity.this, SweetAlertDialog.NORMAL_TYPE);
		loadingDialog.setContentText("修改内容尚未保存，是否立即保存？");
		loadingDialog.setTitleText("保存提示");
		loadingDialog.setCancelText("否");
		loadingDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				loadingDialog.dismiss();
				finish();
			}
		});
		loadingDialog.setConfirmText("是");
		loadingDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				loadingDialog.dismiss();
				iv_right.performClick();
			}
		});
		loadingDialog.show();
	}

	/**
	 * 获取该员工信息
	 */
	private void getInfo() {
		// The query names both the signed-in user and the employee being viewed.
		String url = "http://portal.example/guanjia/sincere/hr/clerkinfo.jsp?clerkid=" + 
				ApplicationController.userId + "&queryclerkid=" + number;
		// The handler is created on the main thread during onCreate, so handleMessage runs there
		// and may touch views. A message counts as a result only when what is 0, and its obj is
		// read as JSON text.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						// getString throws if a key is missing. The catch then stops filling, so
						// every field after the failing key keeps its layout default.
						JSONObject json = new JSONObject(data);
						// 基本信息
						JSONObject bjson = json.getJSONObject("baseinfo");
						String tempSex = bjson.getString("sexy");
						tv_sex.setText(tempSex);
						// For example, "女" selects position 2; any unmatched value, including an
						// empty one, selects the placeholder at 0.
						if("男".equals(tempSex)) {
							sp_sex.setSelection(1);
						} else if("女".equals(tempSex)) {
							sp_sex.setSelection(2);
						} else {
							sp_sex.setSelection(0);
						}
						String tempMarry = bjson.getString("marry");
						tv_marry.setText(tempMarry);
						if("未婚".equals(tempMarry)) {
							sp_marry.setSelection(1);
						} else if("已婚".equals(tempMarry)) {
							sp_marry.setSelection(2);
						} else {
							sp_marry.setSelection(0);
						}
						tv_area.setText(bjson.getString("hukou"));
						et_area.setText(bjson.getString("hukou"));
						tv_pnumber.setText(bjson.getString("cardno"));
						et_pnumber.setText(bjson.getString("cardno"));
						tv_birthday.setText(bjson.getString("birthday"));
						et_birthday.setText(bjson.getString("birthday"));
						// 在职信息
						JSONObject djson = json.getJSONObject("dutyinfo");
						tv_department.setText(djson.getString("deptname"));
						tv_post.setText(djson.getString("funcname"));
						tv_placetype.setText(djson.getString("dutyname"));
						tv_place.setText(djson.getString("dutytypename"));
						tv_time.setText(djson.getString("entrydate"));
						tv_incumbency.setText(djson.getString("dutystastr"));
						// 教育背景
						JSONObject ejson = json.getJSONObject("eduinfo");
						// Each known label maps to its index in the education array. tv_education
						// shows the raw server text even when it matches none of them.
						String tempEdu = ejson.getString("xueli");
						if("博士".equals(tempEdu)) {
							sp_education.setSelection(1);
						} else if("硕士".equals(tempEdu)) {
							sp_education.setSelection(2);
						} else if("本科".equals(tempEdu)) {
							sp_education.setSelection(3);
						} else if("大专".equals(tempEdu)) {
							sp_education.setSelection(4);
						} else if("中专".equals(tempEdu)) {
							sp_education.setSelection(5);
						} else if("高中".equals(tempEdu)) {
							sp_education.setSelection(6);
						} else if("职高".equals(tempEdu)) {
							sp_education.setSelection(7);
						} else if("技校".equals(tempEdu)) {
							sp_education.setSelection(8);
						} else if("初中".equals(tempEdu)) {
							sp_education.setSelection(9);
						} else if("小学".equals(tempEdu)) {
							sp_education.setSelection(10);
						} else if("其他".equals(tempEdu)) {
							sp_education.setSelection(11);
						} else {
							sp_education.setSelection(0);
						}
						tv_education.setText(tempEdu);
						tv_school.setText(ejson.getString("xuexiao"));
						et_school.setText(ejson.getString("xuexiao"));
						// 联系方式
						JSONObject cjson = json.getJSONObject("contactinfo");
						tv_phone.setText(cjson.getString("mobile"));
						et_phone.setText(cjson.getString("mobile"));
						tv_officetel.setText(cjson.getString("officetel"));
						et_officetel.setText(cjson.getString("officetel"));
						tv_hometel.setText(cjson.getString("hometel"));
						et_hometel.setText(cjson.getString("hometel"));
						tv_qq.setText(cjson.getString("qq"));
						et_qq.setText(cjson.getString("qq"));
						tv_email.setText(cjson.getString("email"));
						et_email.setText(cjson.getString("email"));
						tv_address.setText(cjson.getString("address"));
						et_address.setText(cjson.getString("address"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}

	/**
	 * 修改资料
	 */
	private void saveEdit() {
		// When a spinner is still on position 0, the placeholder label itself is copied into the
		// read-only view.
		tv_sex.setText(sexAdapter.getItem(sp_sex.getSelectedItemPosition()) + "");
		tv_marry.setText(marryAdapter.getItem(sp_marry.getSelectedItemPosition()) + "");
		tv_area.setText(et_area.getText().toString());
		tv_pnumber.setText(et_pnumber.getText().toString());
		tv_birthday.setText(et_birthday.getText().toString());
		tv_education.setText(eduAdapter.getItem(sp_education.getSelectedItemPosition()) + "");
		tv_school.setText(et_school.getText().toString());
		tv_phone.setText(et_phone.getText().toString());
		tv_officetel.setText(et_officetel.getText().toString());
		tv_hometel.setText(et_hometel.getText().toString());
		tv_qq.setText(et_qq.getText().toString());
		tv_email.setText(et_email.getText().toString());
		tv_address.setText(et_address.getText().toString());
		// The read-only TextViews, just refreshed above, are the source of the submitted values.
		String url = "http://portal.example/guanjia/sincere/hr/clerkedit.jsp?clerkid=" + 
				ApplicationController.userId + "&queryclerkid=" + number;
		// Sex and marital status are sent as numbers. For example, "男" at position 1 sends 0, "女"
		// sends 1, and the placeholder sends -1. Education is sent as its label text instead. Text
		// values are URL-encoded as UTF-8.
		try {
			// 下拉框第0项为“请选择”，所以提交时位置减一
			url +=  "&sexy=" + (sp_sex.getSelectedItemPosition() - 1) + "&birth=" + URLEncoder.encode(tv_birthday.getText().toString(),"UTF-8") + 
			"&origin=" + URLEncoder.encode(tv_area.getText().toString(),"UTF-8") + "&ismarry=" + (sp_marry.getSelectedItemPosition() - 1) + 
			"&cardno=" + URLEncoder.encode(tv_pnumber.getText().toString(),"UTF-8") + "&mobile=" + URLEncoder.encode(tv_phone.getText().toString(),"UTF-8") + "&officetel=" + URLEncoder.encode(tv_officetel.getText().toString(),"UTF-8") + 
			"&hometel=" + URLEncoder.encode(tv_hometel.getText().toString(),"UTF-8") + "&email=" + URLEncoder.encode(tv_email.getText().toString(),"UTF-8") + "&qq=" + URLEncoder.encode(tv_qq.getText().toString(),"UTF-8") + 
			"&address=" + URLEncoder.encode(tv_address.getText().toString(),"UTF-8") + "&xueli=" + URLEncoder.encode(eduAdapter.getItem(sp_education.getSelectedItemPosition()).toString(),"UTF-8") + 
			"&xuexiao=" + URLEncoder.encode(tv_school.getText().toString(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// A null url makes the check below skip the request, while the local views keep the
			// edited values.
			url = null;
		}
		// Success shows a toast; any other message what is ignored without feedback.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(EmployeeInfoActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		if(url != null) {
			WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
		}
	}
	
}
