/*
 * Screen for adding a new property record, or editing an existing one when the launching intent
 * carries an "id" extra. onCreate copies the extras into string fields, and initView binds the
 * widgets and the spinner adapters fed by HouseListActivity's static string arrays. In edit mode,
 * showInfo then puts those values back into the form. The address and date pickers are separate
 * activities whose results return through onActivityResult and update the labels and codes. On
 * save, the spinners and fields are read back into the same string fields, free text is
 * URL-encoded, and required values are checked before a GET URL is built and handed to
 * WebUtil.submitReq, whose handler finishes the activity on a message with what 0.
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
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.choosedate.ChoolseDate;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 添加/编辑物业
 */
public class HouseAddActivity extends Activity {

	/**
	 * These request codes let onActivityResult tell which picker returned. Each date label has its
	 * own code so the chosen date lands in the label that opened the picker.
	 */
	private final int REQ_ADDRESS = 30010;
	private final int REQ_DATE_H = 30011;
	private final int REQ_DATE_A = 30012;
	private final int REQ_DATE_D = 30013;

	// 小区楼栋地址code
	private String bCode, vCode;
	// 地址
	private String area;
	// 房号
	private String hNumber;
	// 房屋类型
	private String type;
	// 房屋状态
	private String state;

	/**
	 * In edit mode these are filled from the intent extras. On save they are overwritten with
	 * spinner codes and URL-encoded field text, and the request URLs read them from here.
	 */
	private String utype;
	private String orient;
	private String barea;
	private String iarea;
	private String parea;
	private String floor;
	private String dtype;
	private String accept;
	private String ddate;
	private String howner;

	/**
	 * This is non-null only in edit mode. It decides the title, whether showInfo runs, and whether
	 * saving calls saveEdit or addHosue.
	 */
	private String hId;

	private TextView tv_address;
	private Spinner sp_state, sp_type, sp_utype, sp_orientation,
			sp_decorationtype, sp_property;
	private EditText et_barea, et_iarea, et_parea, et_floor, et_number;
	private TextView et_accept, et_decoration, et_handover;
	// 下拉框适配器
	private ArrayAdapter<String> utypeAdapter, orientationAdapter,
			decorationtypeAdapter, stateAdapter, typeAdapter, propertyAdapter;

	private ImageView iv_right;

	/**
	 * Extras are read only when the "id" key is present. In add mode every value field stays null
	 * until the save click assigns it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houseadd);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {// 编辑
			hId = bundle.getString("id");
			vCode = bundle.getString("vCode");
			bCode = bundle.getString("bCode");
			area = bundle.getString("area");
			hNumber = bundle.getString("name");
			type = bundle.getString("type");
			state = bundle.getString("state");
			utype = bundle.getString("utype");
			orient = bundle.getString("orient");
			barea = bundle.getString("barea");
			iarea = bundle.getString("iarea");
			parea = bundle.getString("parea");
			floor = bundle.getString("floor");
			dtype = bundle.getString("decoration");
			accept = bundle.getString("accept");
			ddate = bundle.getString("decorationdate");
			howner = bundle.getString("property");

		}
		initView();
	}

	/**
	 * This must run after setContentView so findViewById can resolve the layout's views. It ends
	 * by switching to edit mode when hId was set in onCreate.
	 */
	private void initView() {

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加物业");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(click);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.bg_btn_save);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(click);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(click);

		sp_state = (Spinner) findViewById(R.id.sp_state);
		sp_type = (Spinner) findViewById(R.id.sp_type);

		sp_property = (Spinner) findViewById(R.id.sp_property);

		sp_utype = (Spinner) findViewById(R.id.sp_utype);
		sp_orientation = (Spinner) findViewById(R.id.sp_orientation);
		sp_decorationtype = (Spinner) findViewById(R.id.sp_decorationtype);
		et_barea = (EditText) findViewById(R.id.et_barea);
		// When building area loses focus, its text overwrites the fee area field, so the fee area
		// defaults to the building area. For example, typing 89.5 fills fee area with 89.5, and
		// the user can still change it afterwards. The listener refers to et_parea, which is
		// assigned below; this works because the callback only runs after initView has finished.
		et_barea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					et_parea.setText(et_barea.getText().toString());
				}
			}
		});
		et_iarea = (EditText) findViewById(R.id.et_iarea);
		et_parea = (EditText) findViewById(R.id.et_parea);
		et_floor = (EditText) findViewById(R.id.et_floor);
		et_number = (EditText) findViewById(R.id.et_number);
		et_handover = (TextView) findViewById(R.id.et_handover);
		et_handover.setOnClickListener(click);
		et_accept = (TextView) findViewById(R.id.et_accept);
		et_accept.setOnClickListener(click);
		et_decoration = (TextView) findViewById(R.id.et_decoration);
		et_decoration.setOnClickListener(click);

		// Each spinner shows labels from a HouseListActivity string array. Save reads the code
		// from the matching model array by selected position, and showInfo selects by model-array
		// index, so both arrays must stay in the same order and length.
		stateAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner,
				HouseListActivity.stateStrs);
		stateAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_state.setAdapter(stateAdapter);

		typeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner,
				HouseListActivity.typeStrs);
		typeAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_type.setAdapter(typeAdapter);

		utypeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner,
				HouseListActivity.utypeStrs);
		utypeAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_utype.setAdapter(utypeAdapter);

		propertyAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner,
				HouseListActivity.propertyStrs);
		propertyAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_property.setAdapter(propertyAdapter);

		orientationAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, HouseListActivity.orientationStrs);
		orientationAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_orientation.setAdapter(orientationAdapter);

		decorationtypeAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, HouseListActivity.decorationtypeStrs);
		decorationtypeAdapter
				.setDropDownViewResource(R.layout.item_spinner_check);
		sp_decorationtype.setAdapter(decorationtypeAdapter);
		if (hId != null) {
			tv_title.setText("编辑物业信息");
			showInfo();
		}
	}

	/**
	 * A single listener serves the back icon, save icon, address label and the three date labels,
	 * dispatching on the clicked view's id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				showSaveDialog();
				break;
			case R.id.iv_right:
				// 保存网络请求
				type = HouseListActivity.typeModel[sp_type
						.getSelectedItemPosition()].getCode();
				state = HouseListActivity.stateModel[sp_state
						.getSelectedItemPosition()].getCode();
				utype = HouseListActivity.utypeModel[sp_utype
						.getSelectedItemPosition()].getCode();

				orient = HouseListActivity.orientationModel[sp_orientation
						.getSelectedItemPosition()].getCode();

				// Field text is URL-encoded because it is concatenated straight into the query
				// string. UTF-8 support is guaranteed by the Java platform, so the catch is not
				// expected to run.
				try {
					hNumber = URLEncoder.encode(et_number.getText().toString(),
							"UTF-8");
					barea = URLEncoder.encode(et_barea.getText().toString(),
							"UTF-8");
					iarea = URLEncoder.encode(et_iarea.getText().toString(),
							"UTF-8");
					parea = URLEncoder.encode(et_parea.getText().toString(),
							"UTF-8");
					floor = URLEncoder.encode(et_floor.getText().toString(),
							"UTF-8");
					dtype = URLEncoder
							.encode(HouseListActivity.decorationtypeModel[sp_decorationtype
									.getSelectedItemPosition()].getCode(),
									"UTF-8");
					accept = URLEncoder.encode(et_accept.getText().toString(),
							"UTF-8");
					ddate = URLEncoder.encode(
							et_decoration.getText().toString(), "UTF-8");
					howner = URLEncoder.encode(HouseListActivity.propertyModel[sp_property
							.getSelectedItemPosition()].getCode(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Checks run in order: building code, room number, building area, then fee area.
				// The first failure shows a prompt and no request is sent. The values checked are
				// the encoded strings, and an empty field encodes to an empty string. Inner area,
				// floor and dates are not checked and may be sent empty.
				if (bCode == null || bCode.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							HouseAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("小区楼栋地址不能为空，请选择楼栋地址！");
					dialog.show();
				} else if (hNumber == null || hNumber.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							HouseAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("房号不能为空，请输入房号！");
					dialog.show();
				} else if (barea == null || barea.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							HouseAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("建筑面积不能为空，请输入建筑面积！");
					dialog.show();
				} else if (parea == null || parea.isEmpty()) {

					SweetAlertDialog dialog = new SweetAlertDialog(
							HouseAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("收费面积不能为空，请输入收费面积！");
					dialog.show();
				} else if (parea == null || parea.isEmpty()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							HouseAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("收费面积不能为空，请输入收费面积！");
					dialog.show();
				} else {
					// The presence of hId picks the edit request over the add request.
					if (hId != null) {// 编辑
						saveEdit();
					} else {
						addHosue();
					}
				}
				break;
			// Opens the address picker with type 1. onActivityResult reads vName, bName, vCode and
			// bCode from its result.
			case R.id.tv_address:

				Intent intent = new Intent(HouseAddActivity.this,
						AddressChooseActvity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, REQ_ADDRESS);
				break;
			// Each date label opens ChoolseDate seeded with the label's current text, with showHm
			// false. The request code routes the returned date back to this same label.
			case R.id.et_handover:
				Intent intent_h = new Intent(HouseAddActivity.this,
						ChoolseDate.class);
				intent_h.putExtra("date", et_handover.getText().toString());
				intent_h.putExtra("showHm", false);
				startActivityForResult(intent_h, REQ_DATE_H);
				break;
			case R.id.et_accept:
				Intent intent_a = new Intent(HouseAddActivity.this,
						ChoolseDate.class);
				intent_a.putExtra("date", et_accept.getText().toString());
				intent_a.putExtra("showHm", false);
				startActivityForResult(intent_a, REQ_DATE_A);

				break;
			case R.id.et_decoration:
				Intent intent_d = new Intent(HouseAddActivity.this,
						ChoolseDate.class);
				intent_d.putExtra("date", et_decoration.getText().toString());
				intent_d.putExtra("showHm", false);
				startActivityForResult(intent_d, REQ_DATE_D);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The URL is built from the fields set by the save click, so this must only be called after
	 * that step. vCode and bCode come from the address picker or, in edit mode, from the extras.
	 */
	private void addHosue() {// 添加
		String permUrl = "http://service.example/guanjia/sincere/house/houseadd.jsp?"
				+ "clerkid="
				+ ApplicationController.userId
				+ "&cpcode="
				+ vCode
				+ "&buildcode="
				+ bCode
				+ "&housename="
				+ hNumber
				+ "&housetype="
				+ type
				+ "&housesta="
				+ state
				+ "&unittype="
				+ utype
				+ "&orient="
				+ orient
				+ "&buildarea="
				+ barea
				+ "&usingarea="
				+ iarea
				+ "&feearea="
				+ parea
				+ "&floornum="
				+ floor
				+ "&zhuangxiu="
				+ dtype
				+ "&acceptdate="
				+ accept
				+ "&zhuangdate="
				+ ddate
				+ "&houseowner=" + howner;

		// A message with what 0 finishes the activity. Any other value leaves the form open with
		// its contents, so the user can save again.
		Handler findHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					finish();
					break;
				default:
					break;
				}
			}
		};
		if (permUrl != null) {
			WebUtil.submitReq(HouseAddActivity.this, WebUtil.REQ_TYPE_JSON, permUrl, findHandler,
					false);
		}
	}

	/**
	 * The edit request identifies the record by houseid and sends no cpcode, buildcode or
	 * housename. This matches showInfo disabling the address and room number inputs in edit mode.
	 */
	private void saveEdit() {// 编辑
		String permUrl = "http://service.example/guanjia/sincere/house/houseedit.jsp?"
				+ "clerkid="
				+ ApplicationController.userId
				+ "&houseid="
				+ hId
				+ "&housetype="
				+ type
				+ "&housesta="
				+ state
				+ "&unittype="
				+ utype
				+ "&orient="
				+ orient
				+ "&buildarea="
				+ barea
				+ "&usingarea="
				+ iarea
				+ "&feearea="
				+ parea
				+ "&floornum="
				+ floor
				+ "&zhuangxiu="
				+ dtype
				+ "&acceptdate="
				+ accept
				+ "&zhuangdate="
				+ ddate
				+ "&houseowner=" + howner;

		Handler findHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					finish();
					break;
				default:
					break;
				}
			}
		};
		if (permUrl != null) {
			WebUtil.submitReq(HouseAddActivity.this, WebUtil.REQ_TYPE_JSON, permUrl, findHandler,
					false);
		}
	}

	/**
	 * Fills the text fields and date labels from the edit-mode extras, and disables the room
	 * number and address so they cannot change. For each spinner it scans the model array for the
	 * entry whose code equals the stored value and selects that index. If no code matches, the
	 * spinner keeps its current selection.
	 */
	private void showInfo() {
		et_barea.setText(barea);
		et_iarea.setText(iarea);
		et_parea.setText(parea);
		et_floor.setText(floor);
		et_number.setText(hNumber);
		et_number.setEnabled(false);

		et_accept.setText(accept);
		et_decoration.setText(ddate);
		tv_address.setText(area);
		tv_address.setEnabled(false);
		// For example, if state equals stateModel[1].getCode(), sp_state selects position 1 and
		// the loop stops at the first match.
		int len = HouseListActivity.stateModel.length;
		for (int i = 0; i < len; i++) {
			AreaModel areaModel = HouseListActivity.stateModel[i];
			if (state.equals(areaModel.getCode())) {
				sp_state.setSelection(i);
				break;
			}
		}
		len = HouseListActivity.typeModel.length;
		for (int i = 0; i < len; i++) {
			AreaModel areaModel = HouseListActivity.typeModel[i];
			if (type.equals(areaModel.getCode())) {
				sp_type.setSelection(i);
				break;
			}
		}
		len = HouseListActivity.propertyModel.length;
		for (int i = 0; i < len; i++) {
			AreaModel areaModel = HouseListActivity.propertyModel[i];
			if (howner.equals(areaModel.getCode())) {
				sp_property.setSelection(i);
				break;
			}
		}
		len = HouseListActivity.utypeModel.length;
		for (int i = 0; i < len; i++) {
			AreaModel areaModel = HouseListActivity.utypeModel[i];
			if (utype.equals(areaModel.getCode())) {
				sp_utype.setSelection(i);
				break;
			}
		}
		len = HouseListActivity.orientationModel.length;
		for (int i = 0; i < len; i++) {
			AreaModel areaModel = HouseListActivity.orientationModel[i];
			if (orient.equals(areaModel.getCode())) {
				sp_orientation.setSelection(i);
				break;
			}
		}
		len = HouseListActivity.decorationtypeModel.length;
		for (int i = 0; i < len; i++) {
			AreaModel areaModel = HouseListActivity.decorationtypeModel[i];
			if (dtype.equals(areaModel.getCode())) {
				sp_decorationtype.setSelection(i);
				break;
			}
		}
	}

	/**
	 * A result is applied only when data is non-null, so a picker closed without returning an
	 * intent leaves labels and codes unchanged. resultCode is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_DATE_H) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_handover.setText(date);
			}
		} else if (requestCode == REQ_DATE_A) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_accept.setText(date);
			}
		} else if (requestCode == REQ_DATE_D) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_decoration.setText(date);
			}
		} else if (requestCode == REQ_ADDRESS) {
			// The label shows the two names joined by a hyphen, for example "A-3". The codes are
			// stored because addHosue sends vCode as cpcode and bCode as buildcode, and the save
			// check requires bCode.
			if (data != null) {
				tv_address.setText(data.getStringExtra("vName") + "-"
						+ data.getStringExtra("bName"));
				vCode = data.getStringExtra("vCode");
				bCode = data.getStringExtra("bCode");
			}
		}
	}

	/**
	 * The back key goes through the same save prompt as the back icon instead of leaving the
	 * screen directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showSaveDialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Choosing "否" dismisses the prompt and finishes without saving. Choosing "是" dismisses it and
	 * clicks the save icon, so the same validation and request run. If validation fails, the form
	 * stays open behind the error prompt.
	 */
	private void showSaveDialog() {
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(
				HouseAddActivity.this, SweetAlertDialog.NORMAL_TYPE);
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
				iv_right.performClick();
			}
		});
		loadingDialog.show();
	}
}
