/*
 * Shows one repair request, loaded on every resume from the id passed in the starting Intent.
 * initData fetches a JSON object and flattens it, including the nested billinfo, into the shared
 * map; showInitData then fills the views and chooses the visible panels from the sId status. The
 * accept button forwards map values to FixBillAddActivity, the reject button asks for a reply that
 * back() sends before finishing on success, and the bill row opens FixBillInfoActivity. map is
 * null until the first successful response, and the click handlers read it.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修受理详情界面
 */
public class FixAcceptActivity extends Activity {

	private TextView tv_type, tv_state, tv_kind, tv_way;// 信息类型、受理状态、业务分类、呼叫途径
	private TextView tv_content;// 信息内容
	private HorizontalScrollView hs_imgs;// 图片
	private TextView tv_address, tv_time;// 地址、时间
	private TextView tv_cname, tv_cphone, tv_call;// 呼叫人、呼叫电话、拨打电话
	private TextView tv_aname, tv_atime;// 受理人、受理时间
	private LinearLayout ll_bmsg, ll_btn;// 回复信息、按钮
	private TextView tv_bmsg;// 回复信息
	private RelativeLayout rl_bill;// 受理后的派单信息
	private TextView tv_bcode, tv_bstate;// 受理后的派单信息-单据编号、状态

	private LinearLayout ll_accept;
	/**
	 * Read from the "id" extra in initView; sent as orderid in both the detail and the reply
	 * requests.
	 */
	private String id;// 受理信息编号
	/**
	 * Keys are the short names set in initData; replaced on each load and read by showInitData,
	 * the click handlers and back().
	 */
	private HashMap<String, String> map;// 数据

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.iv_left:
				finish();
				break;
			// 拨打电话
			case R.id.tv_call: {
				// The tag is set to the caller's phone in showInitData; ACTION_DIAL only opens the
				// dialer with that number and does not place the call.
				Uri telUri = Uri.parse("tel:" + v.getTag());
				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(intent);
			}
				break;
			// 受理
			case R.id.btn_ok: {
				// Each extra is copied from map under the same key, plus oId carrying this
				// request's id.
				Intent intent = new Intent(FixAcceptActivity.this, FixBillAddActivity.class);
				intent.putExtra("oId", id);// 受理编号
				intent.putExtra("vCode", map.get("vCode"));// 社区编号
				intent.putExtra("cId", map.get("cId"));// 呼叫人编号
				intent.putExtra("cName", map.get("cName"));// 呼叫人名称
				intent.putExtra("cPhone", map.get("cPhone"));// 呼叫人电话
				intent.putExtra("hId", map.get("hId"));// 呼叫地址编号
				intent.putExtra("hName", map.get("hName"));// 呼叫地址名称
				intent.putExtra("kId", map.get("kId"));// 业务分类编号
				intent.putExtra("tId", map.get("tId"));// 报修类型编号
				intent.putExtra("content", map.get("content"));// 信息内容
				intent.putExtra("time", map.get("time"));// 呼叫时间
				intent.putExtra("wId", map.get("wId"));// 呼叫途径
				intent.putExtra("fName", map.get("fName"));// 跟单人
				startActivity(intent);
			}
				break;
			// 不受理
			case R.id.btn_no: {
				SweetAlertDialog dialog = new SweetAlertDialog(FixAcceptActivity.this, SweetAlertDialog.INPUT_TYPE);
				dialog.setTitleText("不受理回复");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// The typed text goes to back(), which shows its own prompt instead of
						// sending when the reply is empty.
						back(sweetAlertDialog.getInupt());
						sweetAlertDialog.dismiss();
					}
				});
				dialog.show();
			}
				break;
			// 查看派单信息
			case R.id.rl_bill: {
				Intent intent = new Intent(FixAcceptActivity.this, FixBillInfoActivity.class);
				// bId comes from the nested billinfo object; this row gets its listener only when
				// bId is non-empty.
				intent.putExtra("id", map.get("bId"));
				startActivity(intent);
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixaccept);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("报修受理详情");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);

		findViewById(R.id.iv_right).setVisibility(View.GONE);

		// getExtras() is null when no extras were put, so this screen must be started with an "id"
		// extra.
		id = getIntent().getExtras().getString("id");

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_kind = (TextView) findViewById(R.id.tv_kind);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_content = (TextView) findViewById(R.id.tv_content);

		hs_imgs = (HorizontalScrollView) findViewById(R.id.sv_imgs);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_cname = (TextView) findViewById(R.id.tv_cname);
		tv_cphone = (TextView) findViewById(R.id.tv_cphone);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(click);
		tv_aname = (TextView) findViewById(R.id.tv_aname);
		tv_atime = (TextView) findViewById(R.id.tv_atime);

		ll_bmsg = (LinearLayout) findViewById(R.id.ll_bmsg);
		tv_bmsg = (TextView) findViewById(R.id.tv_bmsg);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(click);
		Button btn_no = (Button) findViewById(R.id.btn_no);
		btn_no.setOnClickListener(click);
		rl_bill = (RelativeLayout) findViewById(R.id.rl_bill);

		ll_accept = (LinearLayout) findViewById(R.id.ll_accept);

		tv_bcode = (TextView) findViewById(R.id.tv_bcode);
		tv_bstate = (TextView) findViewById(R.id.tv_bstate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the status after returning from a screen started
		// here.
		initData();
	}

	/**
	 * 显示加载的数据
	 */
	private void showInitData() {
		tv_type.setText(map.get("type"));
		tv_state.setText(map.get("state"));
		tv_kind.setText(map.get("kind"));
		String wId = map.get("wId");
		String way = "未知";
		// Maps the calltype code to a display name through NavActivity.callModel; a code missing
		// from that list leaves "未知".
		for (AreaModel tempModel : NavActivity.callModel) {
			if (wId.equals(tempModel.getCode())) {
				way = tempModel.getName();// 呼叫途径
				break;
			}
		}
		tv_way.setText(way);
		tv_content.setText(map.get("content"));
		String imgs = map.get("pics");
		// An empty pics string hides the image strip; otherwise WebUtil.showImgs fills it.
		if (!imgs.isEmpty()) {
			WebUtil.showImgs(this, imgs, hs_imgs);
		} else {
			hs_imgs.setVisibility(View.GONE);
		}
		tv_address.setText(map.get("hName"));
		tv_time.setText(map.get("time"));
		tv_cname.setText(map.get("cName"));
		tv_cphone.setText(map.get("cPhone"));
		tv_call.setTag(map.get("cPhone"));
		tv_aname.setText(map.get("aName"));
		tv_atime.setText(map.get("aTime"));
		tv_bmsg.setText(map.get("bMsg"));

		tv_bcode.setText(map.get("bCode"));
		tv_bstate.setText(map.get("bState"));

		// sId picks the panels: "2" shows the reply text, "0" shows the accept and reject buttons,
		// and any other value shows the acceptance details plus the bill row when a bill id
		// exists.
		String sId = map.get("sId");
		if ("2".equals(sId)) {// 已经回复
			ll_bmsg.setVisibility(View.VISIBLE);
			ll_btn.setVisibility(View.GONE);
			rl_bill.setVisibility(View.GONE);
			ll_accept.setVisibility(View.GONE);
		} else if ("0".equals(sId)) {// 未受理
			ll_bmsg.setVisibility(View.GONE);
			ll_btn.setVisibility(View.VISIBLE);
			rl_bill.setVisibility(View.GONE);
			ll_accept.setVisibility(View.GONE);
		} else {// 已受理
			ll_accept.setVisibility(View.VISIBLE);
			ll_bmsg.setVisibility(View.GONE);
			ll_btn.setVisibility(View.GONE);
			String bId = map.get("bId");
			// The listener is attached here rather than in initView, so the bill row reacts only
			// once a bill id is known.
			if (bId != null && !bId.isEmpty()) {
				rl_bill.setVisibility(View.VISIBLE);
				rl_bill.setOnClickListener(click);
			} else {
				rl_bill.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取详情数据
	 */
	private void initData() {
		String url = "http://app.example/guanjia/sincere/wuye/mendrequestdetail.jsp?clerkid="
				+ ApplicationController.userId + "&orderid=" + id;
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(data);
						// map is replaced before parsing; if a field is missing, getString throws,
						// the catch returns before showInitData, and map keeps only the fields
						// read so far while the views keep their earlier text.
						map = new HashMap<String, String>();
						map.put("vCode", json.getString("cpcode"));
						map.put("cId", json.getString("memberid"));
						map.put("cName", json.getString("callname"));
						map.put("cPhone", json.getString("calltel"));
						map.put("hId", json.getString("houseid"));
						map.put("hName", json.getString("housename"));
						map.put("kId", json.getString("ordertype"));
						map.put("kind", json.getString("ordertypename"));
						map.put("tId", json.getString("modid"));
						map.put("type", json.getString("modname"));
						map.put("content", json.getString("msgcontent"));
						map.put("time", json.getString("calltime"));
						map.put("sId", json.getString("isaccept"));
						map.put("state", json.getString("isacceptname"));
						map.put("aName", json.getString("acceptclerkname"));
						map.put("aTime", json.getString("accepttime"));
						map.put("fName", json.getString("followname"));
						map.put("wId", json.getString("calltype"));
						map.put("bMsg", json.getString("backreply"));
						map.put("pics", json.getString("pics"));
						// getJSONObject throws when billinfo is absent, which takes the same
						// failure path as a missing field.
						JSONObject jjson = json.getJSONObject("billinfo");
						map.put("bId", jjson.getString("billid"));
						map.put("bCode", jjson.getString("billcode"));
						map.put("bState", jjson.getString("billstaname"));
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					showInitData();
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}

	/**
	 * 不受理回复
	 * 
	 * @param msg
	 */
	private void back(String msg) {
		// Stays empty if encoding fails, which then leads to the empty-reply prompt.
		String tempMsg = "";
		try {
			// Encodes the reply for the query string; for example "a b&c" becomes "a+b%26c", so
			// spaces and & cannot split the URL.
			tempMsg = URLEncoder.encode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty reply encodes to an empty string, so blank input shows the prompt instead of
		// sending.
		if (tempMsg != null && !tempMsg.isEmpty()) {
			String url = "http://app.example/guanjia/sincere/wuye/mendreply.jsp?clerkid="
					+ ApplicationController.userId + "&memberid=" + map.get("cId") + "&orderid=" + id
					+ "&replycontent=" + tempMsg;
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						Toast.makeText(FixAcceptActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
						// Finishing closes this screen once the reply request succeeds; for any
						// other what the screen stays open with no message.
						finish();
					}
				}
			};
			if (url != null) {
				WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
			}
		} else {
			SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
			dialog.setTitleText("输入提示");
			dialog.setContentText("回复内容不能为空，请输入回复内容！");
			dialog.show();
		}
	}
}
