/*
 * Shows one repair bill and lets the current clerk accept it with an expected finish time.
 * initView reads the bill id from the intent and calls initData, whose handler fills the field map
 * from the detail reply and then calls showInitData to populate the views. showInitData must run
 * before the collapsible section can be toggled, since it attaches that listener and looks up
 * ll_base_switch. Tapping the time field opens ChoolseDate, whose result fills et_atime. The OK
 * button requires that time and asks for confirmation in showNoteDialog, and then submitAccept
 * sends the acceptance and closes the screen on success.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.choosedate.ChoolseDate;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修单详情
 * 
 */
public class EngleafActivity extends Activity {

	private Button btn_ok;
	private ImageView iv_base_switch;
	private LinearLayout ll_base_switch;
	private String id;
	private TextView et_atime;
	private TextView et_aname;
	/**
	 * Bill fields under short keys, filled by initData's handler and read by showInitData.
	 */
	private HashMap<String, String> map;
	private HashMap<String, String> acceptMap;
	/**
	 * Request code for the date picker, matched in onActivityResult.
	 */
	private final int REQ_DATE_A = 20002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engleaf);
		initView();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("报修单详情");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(click);
		// et_atime is bound to the et_ftime view, which is why the click switch opens the date
		// picker for R.id.et_ftime.
		et_atime = (TextView) findViewById(R.id.et_ftime);
		// getExtras() must not be null, so callers have to pass an "id" extra, as
		// EngleafListActivity does.
		id = getIntent().getExtras().getString("id");
		initData();
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This local id shadows the bill id field; it is the clicked view's id.
			int id = v.getId();
			switch (id) {
			case R.id.iv_left:
				EngleafActivity.this.finish();
				break;

			case R.id.iv_base_switch:
				// The section starts GONE, as showInitData sets it, so the first tap opens it and
				// switches to the close icon.
				if (ll_base_switch.getVisibility() == View.GONE) {
					ll_base_switch.setVisibility(View.VISIBLE);
					iv_base_switch.setImageResource(R.drawable.ic_close);
				} else {
					ll_base_switch.setVisibility(View.GONE);
					iv_base_switch.setImageResource(R.drawable.ic_open);
				}
				break;

			case R.id.et_ftime:
				Intent intent = new Intent(EngleafActivity.this,
						ChoolseDate.class);
				intent.putExtra("date", et_atime.getText().toString());
				startActivityForResult(intent, REQ_DATE_A);
				break;

			case R.id.btn_ok:
				// Submitting needs a chosen expected repair time; when it is empty, only a warning
				// dialog is shown.
				if (et_atime.getText().toString() != null
						&& !et_atime.getText().toString().isEmpty()) {
					showNoteDialog();
				} else {
					SweetAlertDialog dialog = new SweetAlertDialog(
							EngleafActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("预计维修时间不能为空，请选择预计维修时间！");
					dialog.show();
				}
				break;

			default:
				break;
			}
		}
	};

	private void showInitData() {
		TextView tv_code = (TextView) findViewById(R.id.tv_code);
		TextView tv_state0 = (TextView) findViewById(R.id.tv_state0);
		TextView tv_type = (TextView) findViewById(R.id.tv_type);
		TextView tv_state = (TextView) findViewById(R.id.tv_state);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_cname = (TextView) findViewById(R.id.tv_cname);
		TextView tv_cphone = (TextView) findViewById(R.id.tv_cphone);
		TextView tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(click);

		tv_code.setText(map.get("code"));
		tv_state0.setText(map.get("state0"));
		// Type and kind are shown together, e.g. type "A" with kind "BC" shows "A[BC]".
		tv_type.setText(map.get("type") + "[" + map.get("kind") + "]");
		tv_state.setText(map.get("state"));
		tv_content.setText(map.get("content"));
		String imgs = map.get("pics");
		// Images are laid out only when the reply has a non-empty pics value, and WebUtil.showImgs
		// gets the raw string and the scroll view.
		if (imgs != null && !imgs.isEmpty()) {
			HorizontalScrollView hs_imgs = (HorizontalScrollView) findViewById(R.id.sv_imgs);
			WebUtil.showImgs(EngleafActivity.this, imgs, hs_imgs);
		}

		// 可展开/收起的区域，默认收起
		iv_base_switch = (ImageView) findViewById(R.id.iv_base_switch);
		iv_base_switch.setOnClickListener(click);
		ll_base_switch = (LinearLayout) findViewById(R.id.ll_base_switch);
		ll_base_switch.setVisibility(View.GONE);

		tv_address.setText(map.get("hName"));
		tv_time.setText(map.get("time"));
		tv_cname.setText(map.get("cName"));
		tv_cphone.setText(map.get("cPhone"));
		// The phone number is also stored as the call view's tag.
		tv_call.setTag(map.get("cPhone"));

		// The clerk's display name comes from the JSON cached under DATA in the USER_INFO
		// preferences; if it is missing or unparsable, the field stays empty.
		SharedPreferences info = getSharedPreferences("USER_INFO", MODE_PRIVATE);
		String data = info.getString("DATA", "");
		et_aname = (TextView) findViewById(R.id.et_aname);
		String name = "";
		if (data != null && !data.isEmpty()) {
			try {
				JSONObject json = new JSONObject(data);
				name = json.getString("clerkname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		et_aname.setText(name);
		// The tag carries the user id, which submitAccept sends as acceptclerk.
		et_aname.setTag(ApplicationController.userId);
		et_atime.setOnClickListener(click);
	}

	private void initData() {
		String url = "http://service.example"
				+ "/guanjia/sincere/wuye/mendbilldetail.jsp?clerkid="
				+ ApplicationController.userId + "&billid=" + id;
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A what of 0 is handled as a reply whose body is in obj; other outcomes are
				// ignored and the views stay unfilled.
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						// Any missing key throws JSONException, and the handler returns before
						// showInitData, so none of the fields are shown.
						JSONObject json = new JSONObject(data);
						map = new HashMap<String, String>();
						map.put("code", json.getString("billcode"));
						map.put("kId", json.getString("ordertype")); // 工单类型ID
						String temp = json.getString("ordertypename");// 工单类型名称
						if (!temp.isEmpty()) {
							// Only the first two characters of the order type name are kept for
							// the bracketed kind label.
							temp = temp.substring(0, 2);
						}
						map.put("kind", temp);
						map.put("tId", json.getString("modid")); // 事件分类ID
						map.put("type", json.getString("modname")); // 事件分类名称
						map.put("hId", json.getString("houseid"));
						map.put("hName", json.getString("housename"));
						map.put("sId", json.getString("billsta")); // 事件状态ID
						map.put("state", json.getString("billstaname")); // 事件状态名称
						map.put("cName", json.getString("callname"));
						map.put("cPhone", json.getString("calltel"));
						map.put("content", json.getString("msgcontent"));
						map.put("time", json.getString("calltime"));
						map.put("flname", json.getString("followname"));
						map.put("yun", json.getString("isyun"));
						// state0 is chosen in priority order: closed wins over a penalty, and
						// otherwise the call count is shown, e.g. callnum 3 gives "报修3次".
						if ("1".equals(json.getString("closesta"))) {
							map.put("state0", "已关闭");
						} else if ("1".equals(json.getString("ispunish"))) {
							map.put("state0", "有扣分");
						} else {
							map.put("state0",
									"报修" + json.getString("callnum") + "次");
						}
						map.put("pics", json.getString("pics"));
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					showInitData();
				}
			};
		};
		WebUtil.submitReq(EngleafActivity.this, WebUtil.REQ_TYPE_JSON, url, mHandler, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_DATE_A) {
			// A null result intent, as when the picker is left without choosing, keeps the
			// previous time.
			if (data != null) {
				String date = data.getStringExtra("date");
				et_atime.setText(date);
			}
		}
	}
	
	/**
	 * Sends the acceptance with the current time as accepttime and et_atime's text as the expected
	 * finish time. Both are URL-encoded as UTF-8 because the "yyyy-MM-dd HH:mm" form holds a space
	 * and a colon. A reply with what 0 toasts and finishes the screen; any other reply toasts and
	 * stays, so the user can submit again.
	 */
	private void submitAccept() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String cdate = sDateFormat.format(new Date());
		String ctime = "";
		try {
			cdate = URLEncoder.encode(cdate, "UTF-8");
			ctime = URLEncoder.encode(et_atime.getText().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://service.example"
				+ "/guanjia/sincere/wuye/mendaccept.jsp?clerkid="
				+ ApplicationController.userId + "&billid=" + id
				+ "&acceptclerk=" + et_aname.getTag() + "&accepttime=" + cdate
				+ "&yufinishtime=" + ctime;
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(EngleafActivity.this, "接单成功！",
							Toast.LENGTH_SHORT).show();
							EngleafActivity.this.finish();
				} else {
					Toast.makeText(EngleafActivity.this, "派单失败，请再次提交！",
							Toast.LENGTH_SHORT).show();
				}
			};
		};
		WebUtil.submitReq(EngleafActivity.this, WebUtil.REQ_TYPE_JSON, url, mHandler, false);
	}
	
	/**
	 * Confirmation step before submitAccept, since the dialog warns that the submitted data cannot
	 * be changed. Cancel only dismisses, while confirm dismisses and then submits.
	 */
	private void showNoteDialog() {
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(
				EngleafActivity.this, SweetAlertDialog.NORMAL_TYPE);
		loadingDialog.setContentText("信息提交后将不能修改，确定要立即提交吗？");
		loadingDialog.setTitleText("提交提示");
		loadingDialog.setCancelText("取消");
		loadingDialog
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
					}
				});
		loadingDialog.setConfirmText("确定");
		loadingDialog
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
						submitAccept();
					}
				});
		loadingDialog.show();

	}
	
}
