/*
 * Shows one complaint bill fetched by the "id" extra and walks it through four stages: accept,
 * processing steps, finish and return visit. initData sends the detail request, and its handler
 * parses the JSON into the header map and the per-stage maps. It also derives a stage number,
 * which showInitData reads to decide which sections are read-only and which are editable forms.
 * Picker screens return through onActivityResult: the chosen name goes into a TextView and the
 * employee id into that view's tag. The submit methods later read those tags into request URLs,
 * after btn_ok or btn_add validates the input and showNoteDialog asks for confirmation.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.view.ListViewForScrollView;
import com.eltador.aide.adapter.FixStepAdapter;
import com.eltador.aide.choosedate.ChoolseDate;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in fields because the network handlers, click listener and activity results run
 * at different times and share the same views and maps.
 */
public class ComBillInfoActivity extends Activity{
	
	private Button btn_ok;
	private String id;
	/**
	 * map holds header fields plus the derived stage "sId". The other maps stay null until the
	 * server reports the matching stage or record, so every reader checks them or is only reached
	 * in a stage that fills them.
	 */
	private HashMap<String, String> map,finishMap, seeMap,visitMap, acceptMap,deductMap;
	private EditText et_znote, et_scontent, et_fnote, et_vsee;
	private Spinner sp_vseev;
	/**
	 * These TextViews act as pickers rather than free input: tapping opens a chooser, and for the
	 * name fields the view's tag holds the chosen employee id.
	 */
	private TextView et_pname, et_ptime, et_zname, et_stepname, et_steptime,
			et_ftime, et_vname, et_vtime;
	private ImageView iv_base_switch, iv_switch,ic_addstep;
	private LinearLayout ll_base_switch, ll_project_default, ll_project_edit,
			ll_finish_default, ll_finish_edit, ll_visit_default,
			ll_visit_edit, ll_step,ll_see,ll_deduct,ll_input;
	private TextView tv_addpic;
	/**
	 * The same list instance is handed to stepAdapter, so adding to it and calling
	 * notifyDataSetChanged shows new steps without rebuilding the adapter.
	 */
	private ArrayList<HashMap<String, String>> stepMaps;
	private FixStepAdapter stepAdapter;
	private ListViewForScrollView lv_step;
	private View footView;
	/**
	 * Request codes tell onActivityResult which picker answered; each must differ from the others
	 * or results would land in the wrong field.
	 */
	private final int REQ_EMP_P = 20001;
	private final int REQ_DATE_P = 20002;
	private final int REQ_EMP_PZ = 20003;
	private final int REQ_EMP_S = 20010;
	private final int REQ_DATE_S = 20011;
	private final int REQ_DATE_F = 20006;
	private final int REQ_EMP_V = 20008;
	private final int REQ_DATE_V = 20009;
	private final int REQ_IMG_S= 20012;
	/**
	 * Image paths currently attached to a new step; sent to AddPicActivity and replaced by the
	 * list it returns.
	 */
	private ArrayList<String> imgs=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combillinfo);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("投诉单详情");
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(click);
		// The launching Intent must carry an "id" extra; it identifies the bill in every request
		// URL built below.
		id = getIntent().getExtras().getString("id");
		// The request is asynchronous, so the detail views are filled later, from the response
		// handler, not here.
		initData();
	}

	/**
	 * Runs after each successful detail load; it expects map to be built already and re-finds
	 * views each time, so a reload simply overwrites the shown values.
	 */
	private void showInitData() {
		TextView tv_code = (TextView) findViewById(R.id.tv_code);
		TextView tv_state0 = (TextView) findViewById(R.id.tv_state0);
		TextView tv_type = (TextView) findViewById(R.id.tv_type);
		TextView tv_state = (TextView) findViewById(R.id.tv_state);
		TextView tv_village = (TextView) findViewById(R.id.tv_village);
		TextView tv_title = (TextView) findViewById(R.id.tv_title0);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		 iv_base_switch = (ImageView) findViewById(R.id.iv_base_switch);
		iv_base_switch.setOnClickListener(click);
		 ll_base_switch = (LinearLayout) findViewById(R.id.ll_base_switch);
		// The base-details block starts collapsed on every load; iv_base_switch toggles it.
		ll_base_switch.setVisibility(View.GONE);
		TextView tv_wtime = (TextView) findViewById(R.id.tv_wtime);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_cname = (TextView) findViewById(R.id.tv_cname);
		TextView tv_caddress = (TextView) findViewById(R.id.tv_caddress);
		TextView tv_cphone = (TextView) findViewById(R.id.tv_cphone);
		// Each call button carries its phone number as its tag, so the shared click listener can
		// dial without looking the number up again.
		TextView tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(click);
		TextView tv_tname = (TextView) findViewById(R.id.tv_tname);
		TextView tv_taddress = (TextView) findViewById(R.id.tv_taddress);
		TextView tv_tphone = (TextView) findViewById(R.id.tv_tphone);
		TextView tv_tcall = (TextView) findViewById(R.id.tv_tcall);
		tv_tcall.setOnClickListener(click);
		tv_code.setText(map.get("code"));
		tv_state0.setText(map.get("state0"));
		tv_type.setText(map.get("type"));
		tv_state.setText(map.get("state"));
		tv_village.setText(map.get("vName"));
		tv_title.setText(map.get("title"));
		tv_content.setText(map.get("content"));
		String imgs=map.get("pics");
		// When the bill has no pictures the image strip is left untouched.
		if(!imgs.isEmpty()){
			HorizontalScrollView hs_imgs = (HorizontalScrollView) findViewById(R.id.sv_imgs);
			WebUtil.showImgs(this, imgs, hs_imgs);
		}
		tv_wtime.setText(map.get("wtime"));
		tv_time.setText(map.get("time"));
		tv_cname.setText(map.get("cName"));
		tv_caddress.setText(map.get("cAddress"));
		tv_cphone.setText(map.get("cPhone"));
		tv_call.setTag(map.get("cPhone"));
		tv_tname.setText(map.get("tName"));
		tv_taddress.setText(map.get("tAddress"));
		tv_tphone.setText(map.get("tPhone"));
		tv_tcall.setTag(map.get("tPhone"));
		// -1 stands for an unknown stage; it falls to the default branch, which only hides the
		// submit button.
		int state=-1;
		if(map.get("sId")!=null&&!map.get("sId").isEmpty()){
			state=Integer.parseInt(map.get("sId"));
		}
		// The click listener casts this tag back to Integer, so it must stay a boxed int.
		btn_ok.setTag(state);
		// Stage 0 shows only the accept form. Stage 1 shows accept read-only and lets the user add
		// steps and fill the finish form. Stage 2 shows everything read-only and offers the visit
		// form unless "yun" is "1". Stage 3 is fully read-only with no submit button.
		switch (state) {
		case 0:
			showProject(true);
			btn_ok.setVisibility(View.VISIBLE);
			break;
		case 1:
			showProject(false);
			showStep(true);
			showFinish(true);
			btn_ok.setVisibility(View.VISIBLE);
			break;
		case 2:
			showProject(false);
			showStep(false);
			showFinish(false);
			if(seeMap!=null && seeMap.containsKey("see")){
				showSee();
			}
			// With "yun" equal to "1" no visit form is offered and the button is hidden, so the
			// bill cannot move past stage 2 from this screen.
			if("1".equals(map.get("yun"))){
				btn_ok.setVisibility(View.GONE);
			}else{
				showVisit(true);
				btn_ok.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			showProject(false);
			showStep(false);
			showFinish(false);
			if(seeMap!=null && seeMap.containsKey("see")){
				showSee();
			}
			showVisit(false);
			if(deductMap!=null && deductMap.containsKey("type")){
				showDeduct();
			}
			btn_ok.setVisibility(View.GONE);
			break;
		default:
			btn_ok.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Edit mode pre-fills the accept form with the logged-in clerk and the current time. Read-only
	 * mode shows acceptMap, which initData fills when isapprove is not "0".
	 */
	private void showProject(boolean isEdit) {
		ll_project_default = (LinearLayout) findViewById(R.id.ll_project_default);
		ll_project_edit = (LinearLayout) findViewById(R.id.ll_project_edit);
		if (isEdit) {
			ll_project_default.setVisibility(View.GONE);
			ll_project_edit.setVisibility(View.VISIBLE);
			et_pname = (TextView) findViewById(R.id.et_pname);
			et_pname.setOnClickListener(click);
			et_ptime = (TextView) findViewById(R.id.et_ptime);
			et_ptime.setOnClickListener(click);
			et_zname = (TextView) findViewById(R.id.et_zname);
			et_zname.setOnClickListener(click);
			et_znote = (EditText) findViewById(R.id.et_znote);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"USER_INFO", Context.MODE_PRIVATE);
			// DATA is a JSON string saved elsewhere; if it is missing or lacks "clerkname", the
			// name stays empty because the JSONException is only logged.
			String data = sharedPreferences.getString("DATA", "");
			String name = "";
			if (data != null && !data.isEmpty()) {
				try {
					JSONObject json = new JSONObject(data);
					name = json.getString("clerkname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			et_pname.setText(name);
			// Tagging the current user's id means validation passes without opening the picker;
			// choosing someone else replaces both text and tag.
			et_pname.setTag(ApplicationController.userId);
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
			// Pre-filled time uses the same "yyyy-MM-dd HH:mm" pattern as the date picker input,
			// without seconds.
			String date = sDateFormat.format(new Date());
			et_ptime.setText(date);
		} else {
			ll_project_default.setVisibility(View.VISIBLE);
			ll_project_edit.setVisibility(View.GONE);
			TextView tv_pname = (TextView) findViewById(R.id.tv_pname);
			TextView tv_ptime = (TextView) findViewById(R.id.tv_ptime);
			TextView tv_zname = (TextView) findViewById(R.id.tv_zname);
			TextView tv_znote = (TextView) findViewById(R.id.tv_znote);
			String name=acceptMap.get("name");
			String time=acceptMap.get("time");
			String tname=acceptMap.get("tname");
			String note=acceptMap.get("note");
			tv_pname.setText(name);
			tv_ptime.setText(time);
			tv_zname.setText(tname);
			tv_znote.setText(note);
		}
	}

	/**
	 * Sets up the step list and its footer form. Edit mode enables adding steps; read-only mode
	 * shows the step count instead. In both modes the list starts collapsed, with no adapter
	 * attached.
	 */
	private void showStep(final boolean isEdit) {
		ll_step = (LinearLayout) findViewById(R.id.ll_step);
		ll_step.setVisibility(View.VISIBLE);
		lv_step = (ListViewForScrollView) findViewById(R.id.lv_step);
		
		ic_addstep = (ImageView) ll_step.findViewById(R.id.iv_addstep);
		// showStep runs again after every reload; the footView check keeps a second footer from
		// being added to the list.
		if (footView == null) {
			footView = (View) LayoutInflater.from(this).inflate(
					R.layout.view_footstep, null);
			lv_step.addFooterView(footView);
		}
		iv_switch = (ImageView) footView.findViewById(R.id.iv_switch);
		iv_switch.setOnClickListener(click);
		if (isEdit) {
			ic_addstep.setVisibility(View.VISIBLE);
			ll_input=(LinearLayout) footView.findViewById(R.id.ll_input);
			// The add button toggles the input form. Opening it collapses the list, clears images
			// from any earlier attempt and the uploaded-pictures tag, and hides the expand switch.
			// Closing it restores the switch according to the step count.
			ic_addstep.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lv_step.setAdapter(null);
					iv_switch.setImageResource(R.drawable.ic_open);
					iv_switch.setTag(null);
					if(ll_input.getVisibility()==View.GONE){
						imgs.clear();
						et_scontent.setTag(null);
						tv_addpic.setText("上传图片");
						ll_input.setVisibility(View.VISIBLE);
						iv_switch.setVisibility(View.GONE);
					}else{
						ll_input.setVisibility(View.GONE);
						showStepIvSwitch();
					}
				}
			});
			et_stepname = (TextView) footView.findViewById(R.id.et_name);
			et_stepname.setOnClickListener(click);
			et_steptime = (TextView) footView.findViewById(R.id.et_time);
			et_steptime.setOnClickListener(click);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"USER_INFO", Context.MODE_PRIVATE);
			String data = sharedPreferences.getString("DATA", "");
			String fname = "";
			if (data != null && !data.isEmpty()) {
				try {
					JSONObject json = new JSONObject(data);
					fname = json.getString("clerkname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The step handler defaults to the current clerk, the same way the accept form does,
			// so btn_add validation passes unless the tag is cleared.
			et_stepname.setText(fname);
			et_stepname.setTag(ApplicationController.userId);
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
			String cdate = sDateFormat.format(new Date());
			et_steptime.setText(cdate);
			et_scontent = (EditText) footView.findViewById(R.id.et_content);
			tv_addpic= (TextView) footView.findViewById(R.id.tv_up_img);
			tv_addpic.setOnClickListener(click);
			Button btn_add = (Button) footView.findViewById(R.id.btn_add);
			btn_add.setOnClickListener(click);
		} else {
			ic_addstep.setVisibility(View.GONE);
			TextView tv_stepcount=(TextView) ll_step.findViewById(R.id.tv_step_count);
			tv_stepcount.setVisibility(View.VISIBLE);
			int sCount = 0;
			if(stepMaps!=null){
				sCount = stepMaps.size();
			}
			// For example, three loaded steps show "3  步".
			tv_stepcount.setText(sCount + "  步");
		}
		// Keeps the adapter from getting a null list when showStep runs before any steps were
		// parsed.
		if (stepMaps == null) {
			stepMaps = new ArrayList<>();
		}
		// A new adapter is built on each call, but it is only attached when the user expands the
		// list through iv_switch.
		stepAdapter = new FixStepAdapter(this, stepMaps);
		showStepIvSwitch();
		lv_step.setAdapter(null);
	}
	
	/**
	 * The expand switch only appears when there is at least one step to show.
	 */
	private void showStepIvSwitch(){
		if(stepMaps!=null&&stepMaps.size()>=1){
			iv_switch.setVisibility(View.VISIBLE);
		}else{
			iv_switch.setVisibility(View.GONE);
		}
	}

	/**
	 * @param bol 
	 * true是编辑界面 false是展示界面
	 */
	private void showFinish(boolean bol) {
		// Edit mode pre-fills the finish time with now. Read-only mode reads finishMap, which is
		// filled when isfinish is not "0".
		ll_finish_default = (LinearLayout) findViewById(R.id.ll_finish_default);
		ll_finish_edit = (LinearLayout) findViewById(R.id.ll_finish_edit);
		if (bol) {
			ll_finish_default.setVisibility(View.GONE);
			ll_finish_edit.setVisibility(View.VISIBLE);
			et_ftime = (TextView) findViewById(R.id.et_ftime);
			et_ftime.setOnClickListener(click);
			et_fnote = (EditText) findViewById(R.id.et_fnote);
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
			String date = sDateFormat.format(new Date());
			et_ftime.setText(date);
		} else {
			ll_finish_default.setVisibility(View.VISIBLE);
			ll_finish_edit.setVisibility(View.GONE);
			TextView tv_ftime = (TextView) findViewById(R.id.tv_ftime);
			TextView tv_fnote = (TextView) findViewById(R.id.tv_fnote);
			String time=finishMap.get("time");
			String note=finishMap.get("note");
			tv_ftime.setText(time);
			tv_fnote.setText(note);
		}
	}
	
	/**
	 * Shows the appraisal recorded with the finish info; showInitData calls it only when seeMap
	 * exists and has a "see" entry.
	 */
	private void showSee(){
		ll_see=(LinearLayout) findViewById(R.id.ll_see);
		ll_see.setVisibility(View.VISIBLE);
		TextView tv_seev=(TextView) findViewById(R.id.tv_seev);
		tv_seev.setText(seeMap.get("seev"));
		TextView tv_see=(TextView) findViewById(R.id.tv_see);
		tv_see.setText(seeMap.get("see"));
	}
	
	/** true-编辑 false-展示 */
	private void showVisit(boolean bol) {
		// Edit mode pre-fills the visitor and time and loads the appraisal choices. Read-only mode
		// shows the first visit record, if one was returned.
		ll_visit_default = (LinearLayout) findViewById(R.id.ll_visit_default);
		ll_visit_edit = (LinearLayout) findViewById(R.id.ll_visit_edit);
		if (bol) {
			ll_visit_default.setVisibility(View.GONE);
			ll_visit_edit.setVisibility(View.VISIBLE);
			et_vname = (TextView) findViewById(R.id.et_vname);
			et_vname.setOnClickListener(click);
			et_vtime = (TextView) findViewById(R.id.et_vtime);
			et_vtime.setOnClickListener(click);
			sp_vseev = (Spinner) findViewById(R.id.sp_vseev);
			et_vsee = (EditText) findViewById(R.id.et_vsee);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"USER_INFO", Context.MODE_PRIVATE);
			String data = sharedPreferences.getString("DATA", "");
			String fname = "";
			if (data != null && !data.isEmpty()) {
				try {
					fname = (new JSONObject(data)).getString("clerkname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			et_vname.setText(fname);
			et_vname.setTag(ApplicationController.userId);
			et_vtime.setVisibility(View.VISIBLE);
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String cdate = sDateFormat.format(new Date());
			et_vtime.setText(cdate);
			sp_vseev.setVisibility(View.VISIBLE);
			// Choices come from the fixvisitsee array resource; submitVisite sends the selected
			// position, not the text.
			ArrayAdapter<CharSequence> seeAdapter = ArrayAdapter
					.createFromResource(this, R.array.fixvisitsee,
							R.layout.item_spinner);
			seeAdapter
					.setDropDownViewResource(R.layout.item_spinner_check);
			sp_vseev.setAdapter(seeAdapter);
			et_vsee.setVisibility(View.VISIBLE);
		} else {
			ll_visit_default.setVisibility(View.VISIBLE);
			ll_visit_edit.setVisibility(View.GONE);
			TextView tv_vname = (TextView) findViewById(R.id.tv_vname);
			TextView tv_vtime = (TextView) findViewById(R.id.tv_vtime);
			TextView tv_vseev = (TextView) findViewById(R.id.tv_vseev);
			TextView tv_vsee = (TextView) findViewById(R.id.tv_vsee);
			// visitMap stays null when isvisit is set but visitinfo is empty; the read-only fields
			// then keep their layout defaults.
			if(visitMap!=null){
				tv_vname.setText(visitMap.get("name"));
				tv_vtime.setText(visitMap.get("time"));
				tv_vseev.setText(visitMap.get("seev"));
				tv_vsee.setText(visitMap.get("see"));
			}
		}
	}
	
	/**
	 * Shows the first punishment record; showInitData calls it only in stage 3 and only when
	 * deductMap has a "type" entry.
	 */
	private void showDeduct(){
		ll_deduct=(LinearLayout) findViewById(R.id.ll_deduct);
		ll_deduct.setVisibility(View.VISIBLE);
		TextView tv_dtype=(TextView) findViewById(R.id.tv_dtype);
		tv_dtype.setText(deductMap.get("type"));
		TextView tv_dkind=(TextView) findViewById(R.id.tv_dkind);
		tv_dkind.setText(deductMap.get("kind"));
		TextView tv_dnote=(TextView) findViewById(R.id.tv_dnote);
		tv_dnote.setText(deductMap.get("note"));
	}

	/**
	 * Loads the bill detail and rebuilds all parsed state. It is called on first open and again
	 * after the accept, finish and visit submissions succeed, so everything below must tolerate a
	 * repeat run.
	 */
	private void initData() {
		String url = "http://service.example/guanjia/sincere/wuye/tousubilldetail.jsp"
				+ "?clerkid="
				+ ApplicationController.userId + "&billid=" + id;
		// The Handler is created on the calling thread, which here is the main thread, so view
		// updates in handleMessage are allowed. Only msg.what 0 is acted on; any other value
		// leaves the screen as it was.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(data);
						// A fresh header map on each load means no field from a previous response
						// survives.
						map = new HashMap<String, String>();
						map.put("code", json.getString("billcode"));
						map.put("vName", json.getString("cpname"));
						map.put("tId", json.getString("modid"));
						map.put("type", json.getString("modname"));
						map.put("state", json.getString("billstaname"));
						map.put("title", json.getString("tousutitle"));
						map.put("content", json.getString("msgcontent"));
						map.put("wtime", json.getString("yufinishtime"));
						map.put("time", json.getString("calltime"));
						// 房屋名称格式: [名称]地址<附加名称>
						String temp = json.getString("fromhousename");
						// Example: "[A]B<C>" gives name "A-C" and address "B". The brackets sit at
						// 0 and 2, "<" at 4 and ">" at 6. Without the "<...>" part, the name is
						// just "A" and the address stays empty.
						int index0 = temp.indexOf("[");
						int index1 = temp.indexOf("]");
						String name = "";
						if (index0 != -1) {
							name = temp.substring(index0 + 1, index1);
						}
						int index2 = temp.indexOf("<");
						String address = "";
						if (index1 != -1 && index2 != -1) {
							address = temp.substring(index1 + 1, index2);
						}
						int index = temp.indexOf(">");
						if (index2 != -1) {
							name += "-" + temp.substring(index2 + 1, index);
						}
						map.put("cName", name);
						map.put("cAddress", address);
						map.put("cPhone", json.getString("fromtel"));
						// The target house string is split with the same rules as the source house
						// above.
						temp = json.getString("tohousename");
						index0 = temp.indexOf("[");
						index1 = temp.indexOf("]");
						name = "";
						if (index0 != -1) {
							name = temp.substring(index0 + 1,
									index1);
						}
						index2 = temp.indexOf("<");
						address = "";
						if (index1 != -1 && index2 != -1) {
							address = temp.substring(index1 + 1,
									index2);
						}
						index = temp.indexOf(">");
						if (index2 != -1) {
							name += "-"
									+ temp.substring(index2 + 1,
											index);
						}
						map.put("tName", name);
						map.put("tAddress", address);
						map.put("tPhone", json.getString("totel"));
						map.put("flname", json.getString("followname"));
						// The status label takes the first match: closed, then punished, otherwise
						// the call count, e.g. callnum "2" gives "投诉2次".
						if("1".equals(json.getString("closesta"))){
							map.put("state0","已关闭");
						}else if("1".equals(json.getString("ispunish"))){
							map.put("state0","有扣分");
						}else{
							map.put("state0","投诉"+json.getString("callnum")+"次");
						}
						map.put("pics", json.getString("pics"));
						map.put("yun", json.getString("isyun"));
						// Each later flag overwrites the stage, so the highest set stage wins. For
						// example, isapprove "1", isfinish "1" and isvisit "0" give stage 2. Any
						// value other than "0" counts as set.
						int state = 0;
						if (!"0".equals(json
								.getString("isapprove"))) {
							JSONObject jjson = json.getJSONObject("approveinfo");
							acceptMap = new HashMap<String, String>();
							acceptMap.put("name", jjson.getString("approveclerkname"));
							acceptMap.put("time", jjson.getString("approvetime"));
							acceptMap.put("tname",jjson.getString("approvecheckname"));
							acceptMap.put("note", jjson.getString("approveproc"));
							state = 1;
						}
						JSONArray jArray = json.getJSONArray("procinfo");
						// The list is cleared rather than replaced so stepAdapter, built on this
						// instance, still points at current data.
						if(stepMaps==null){
							stepMaps=new ArrayList<HashMap<String,String>>();
						}else{
							stepMaps.clear();
						}
						if(jArray!=null && jArray.length()>0){
							int len=jArray.length();
							for(int i=0; i<len;i++){
								JSONObject jjson = jArray.getJSONObject(i);
								// This loop-local map shadows the header field; each step gets its
								// own map of name, time, content and pics.
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("name", jjson.getString("procname"));
								map.put("time", jjson.getString("proctime"));
								map.put("content", jjson.getString("procspec"));
								map.put("pics", jjson.getString("procpic"));
								stepMaps.add(map);
							}
						}
						if (!"0".equals(json.getString("isfinish"))) {
							JSONObject jjson = json.getJSONObject("finishinfo");
							finishMap = new HashMap<String, String>();
							finishMap.put("time", jjson
									.getString("finishtime"));
							finishMap.put("note", jjson
									.getString("finishproc"));
							// seeMap is filled only when appcommtype is not "-1"; otherwise it
							// keeps whatever an earlier load left.
							if(!"-1".equals(jjson.getString("appcommtype"))){
								seeMap=new HashMap<String, String>();
								seeMap.put("seev", jjson.getString("appcommname"));
								seeMap.put("see", jjson.getString("appcommspec"));
							}
							state=2;
						}
						if (!"0".equals(json.getString("isvisit"))) {
							jArray = json.getJSONArray("visitinfo");
							if(jArray!=null && jArray.length()>0){
								// Only the first visit record is kept.
								JSONObject jjson = jArray.getJSONObject(0);
								visitMap=new HashMap<String, String>();
								visitMap.put("name", jjson.getString("visitclerkname"));
								visitMap.put("time", jjson.getString("visittime"));
								visitMap.put("seev", jjson.getString("commtypename"));
								visitMap.put("see", jjson.getString("commspec"));
							}
							state=3;
						}
						// The stage is stored as text and parsed back to int in showInitData.
						map.put("sId", state + "");
						// Punishment data is read after the stage is set and does not change it.
						if (!"0".equals(json.getString("ispunish"))) {
							jArray = json.getJSONArray("punishinfo");
							if(jArray!=null && jArray.length()>0){
								JSONObject jjson = jArray.getJSONObject(0);
								deductMap= new HashMap<String, String>();
								deductMap.put("type",jjson.getString("puntypename"));
								deductMap.put("kind", jjson.getString("punproject"));
								deductMap.put("note", jjson.getString("punremark"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showInitData();
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler,true);
	}
	
	/**
	 * One listener serves every clickable view and dispatches on the view id, so a new clickable
	 * view needs its own case here.
	 */
	private OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				ComBillInfoActivity.this.finish();
				break;
			case R.id.et_name:
				Intent intent = new Intent(
						ComBillInfoActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent, REQ_EMP_S);
				break;
			// Text is URL-encoded before validation, which still works because an empty string
			// encodes to an empty string. Checks run in order: step handler, then time, then
			// content. Only the first failure is shown.
			case R.id.btn_add: {
				String content="";
				String time="";
				try {
					content=URLEncoder.encode(et_scontent.getText().toString(),"UTF-8");
					time=URLEncoder.encode(et_steptime.getText().toString(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (et_stepname.getTag() == null) {
					SweetAlertDialog	dialog1 = new SweetAlertDialog(ComBillInfoActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog1.setTitleText("输入提示");
					dialog1.setContentText("处理人不能为空，请选择处理人！");
					dialog1.show();
				}else if(et_steptime.getText().toString()==null||et_steptime.getText().toString().isEmpty()){
					SweetAlertDialog	dialog1 = new SweetAlertDialog(ComBillInfoActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog1.setTitleText("输入提示");
					dialog1.setContentText("处理时间不能为空，请选择处理时间！");
					dialog1.show();
				}else if (content == null|| content.isEmpty()) {
					SweetAlertDialog	dialog1 = new SweetAlertDialog(ComBillInfoActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					dialog1.setTitleText("输入提示");
					dialog1.setContentText("处理内容不能为空，请输入处理内容！");
					dialog1.show();
				}
				else {
					showNoteDialog(1,content,time);
				}
				break;
			}
			case R.id.tv_call:
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Uri telUri = Uri.parse("tel:"+v.getTag());
				Intent cintent = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(cintent);
				break;
			case R.id.btn_ok:
				// The stage comes from the tag set in showInitData. Stage 0 requires both accept
				// people but allows an empty note. Stage 1 requires a finish result. Stage 2
				// submits the visit without checks. There is no branch for stage 3 because the
				// button is hidden then.
				int state=(Integer) v.getTag();
				if(state==0){
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					// The current time is only a fallback; the picker text replaces it once
					// encoding succeeds.
					String date = sDateFormat.format(new Date());
					String note="";
					try {
						date=URLEncoder.encode(et_ptime.getText().toString(),"UTF-8");
						note=URLEncoder.encode(et_znote.getText().toString(),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (et_pname.getTag() == null) {
						SweetAlertDialog	dialog1 = new SweetAlertDialog(ComBillInfoActivity.this,
								SweetAlertDialog.NORMAL_TYPE);
						dialog1.setTitleText("输入提示");
						dialog1.setContentText("立项人不能为空，请选择立项人！");
						dialog1.show();
					} else if (et_zname.getTag() == null) {
						SweetAlertDialog	dialog1 = new SweetAlertDialog(ComBillInfoActivity.this,
								SweetAlertDialog.NORMAL_TYPE);
						dialog1.setTitleText("输入提示");
						dialog1.setContentText("责任人不能为空，请选择责任人！");
						dialog1.show();
					} else {
						showNoteDialog(0,note,date);
					}
				}else if(state==1){
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String date = sDateFormat.format(new Date());
					String note="";
					try {
						date=URLEncoder.encode(et_ftime.getText().toString(),"UTF-8");
						note=URLEncoder.encode(et_fnote.getText().toString(),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (note == null|| note.isEmpty()) {
						SweetAlertDialog	dialog1 = new SweetAlertDialog(ComBillInfoActivity.this,
								SweetAlertDialog.NORMAL_TYPE);
						dialog1.setTitleText("输入提示");
						dialog1.setContentText("完成结果不能为空，请输入完成结果！");
						dialog1.show();
					} else {
						showNoteDialog(2,note,date);
					}
				}else if(state==2){
					String content="";
					String time="";
					try {
						content=URLEncoder.encode(et_vsee.getText().toString(),"UTF-8");
						time=URLEncoder.encode(et_vtime.getText().toString(),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					showNoteDialog(3,content,time);
				}
				break;
			case R.id.tv_tcall:
				Uri ttelUri = Uri.parse("tel:"+v.getTag());
				Intent ctintent = new Intent(Intent.ACTION_DIAL, ttelUri);
				startActivity(ctintent);
				break;
			case R.id.iv_base_switch:
				if (ll_base_switch.getVisibility() == View.GONE) {
					ll_base_switch.setVisibility(View.VISIBLE);
					iv_base_switch
							.setImageResource(R.drawable.ic_close);
				} else {
					ll_base_switch.setVisibility(View.GONE);
					iv_base_switch.setImageResource(R.drawable.ic_open);
				}
				break;
			case R.id.et_pname:
				Intent intent0 = new Intent(
						ComBillInfoActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent0, REQ_EMP_P);
				break;
			case R.id.et_ptime:
				Intent intent1 = new Intent(ComBillInfoActivity.this,
						ChoolseDate.class);
				intent1.putExtra("date", et_ptime
						.getText().toString());
				startActivityForResult(intent1, REQ_DATE_P);
				break;
			case R.id.et_zname:
				Intent intent11 = new Intent(ComBillInfoActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent11, REQ_EMP_PZ);
				break;
			case R.id.et_ftime:
				Intent intent3 = new Intent(ComBillInfoActivity.this,
						ChoolseDate.class);
				intent3.putExtra("date", et_ftime
						.getText().toString());
				startActivityForResult(intent3, REQ_DATE_F);
				break;
				
			case R.id.et_vname:
				Intent intent55 = new Intent(ComBillInfoActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent55, REQ_EMP_V);
				break;
			case R.id.et_vtime:
				Intent intent9 = new Intent(ComBillInfoActivity.this,
						ChoolseDate.class);
				intent9.putExtra("date", et_vtime
						.getText().toString());
				startActivityForResult(intent9, REQ_DATE_V);
				break;
			// A null tag means collapsed. Attaching the adapter expands the list, and detaching it
			// collapses it again.
			case R.id.iv_switch:
				if (iv_switch.getTag() == null) {
					iv_switch.setTag(0);
					lv_step.setAdapter(stepAdapter);
					iv_switch.setImageResource(R.drawable.ic_close);
				} else {
					iv_switch.setTag(null);
					lv_step.setAdapter(null);
					iv_switch.setImageResource(R.drawable.ic_open);
				}
				break;
			case R.id.et_time:
				Intent intent2 = new Intent(ComBillInfoActivity.this,
						ChoolseDate.class);
				intent2.putExtra("date", et_steptime
						.getText().toString());
				startActivityForResult(intent2, REQ_DATE_S);
				break;
				
			case R.id.tv_up_img:
				Intent intent6 = new Intent(ComBillInfoActivity.this,
						AddPicActivity.class);
				// The current image list and bill id go to the upload screen so it can show and
				// extend earlier picks.
				intent6.putStringArrayListExtra("img", imgs);
				intent6.putExtra("id", id);
				startActivityForResult(intent6, REQ_IMG_S);
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_DATE_P) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_ptime.setText(date);
			}
		} else if (requestCode == REQ_EMP_P) {
			if (data != null) {
				String temp[] = data.getStringArrayExtra("names");
				int ids[] = data.getIntArrayExtra("ids");
				if (temp != null && temp.length > 0) {
					et_pname.setText(temp[0]);
					et_pname.setTag(ids[0]);
				}
			}
		} else if (requestCode == REQ_EMP_PZ) {
			if (data != null) {
				String temp[] = data.getStringArrayExtra("names");
				int ids[] = data.getIntArrayExtra("ids");
				if (temp != null && temp.length > 0) {
					et_zname.setText(temp[0]);
					et_zname.setTag(ids[0]);
				}
			}
		} else if (requestCode == REQ_EMP_V) {
			if (data != null) {
				String temp[] = data.getStringArrayExtra("names");
				int ids[] = data.getIntArrayExtra("ids");
				if (temp != null && temp.length > 0) {
					et_vname.setText(temp[0]);
					et_vname.setTag(ids[0]);
				}
			}
		} else if (requestCode == REQ_DATE_V) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_vtime.setText(date);
			}
		} else if (requestCode == REQ_EMP_S) {
			if (data != null) {
				String temp[] = data.getStringArrayExtra("names");
				int ids[] = data.getIntArrayExtra("ids");
				if (temp != null && temp.length > 0) {
					et_stepname.setText(temp[0]);
					et_stepname.setTag(ids[0]);
				}
			}
		} else if (requestCode == REQ_DATE_S) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_steptime.setText(date);
			}
		} else if (requestCode == REQ_DATE_F) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_ftime.setText(date);
			}
		} else if(requestCode == REQ_IMG_S){
			if (data != null) {
				tv_addpic.setText("图片已上传");
				imgs=data.getStringArrayListExtra("imgs");
				et_scontent.setTag(data.getStringExtra("pics"));
			}
		}
	}
	
	/**
	 * The caller already URL-encodes date and note; the employee ids come from the picker tags. On
	 * success the whole bill is reloaded so the page moves to the next stage.
	 */
	private void submitProject(String date,String note){
		String url = "http://service.example/guanjia/sincere/wuye/tousuapprove.jsp"
				+ "?clerkid="
				+ ApplicationController.userId
				+ "&billid="
				+ id
				+ "&acceptclerk="
				+ et_pname.getTag()
				+ "&approvetime="
				+ date
				+ "&leaderid="+et_zname.getTag()+"&procflow="+note;

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(ComBillInfoActivity.this, "立项成功！",
							Toast.LENGTH_SHORT).show();
					initData();
				} else {
					Toast.makeText(ComBillInfoActivity.this, "立项失败，请再次提交！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}
	
	
	/**
	 * Pictures are appended only when an upload happened, since the tag is cleared each time the
	 * input form opens.
	 */
	private void submitStep(String content,String time){
		String url = "http://service.example/guanjia/sincere/wuye/tousuprocadd.jsp"
				+ "?clerkid="
				+ ApplicationController.userId
				+ "&billid="
				+ id
				+ "&procclerk="
				+ et_stepname.getTag()
				+ "&proctime="
				+ time
				+ "&proccontent="
				+ content;
		if(et_scontent.getTag()!=null){
			url += "&pprocpic="+et_scontent.getTag();
		}
		// Unlike the other submissions, success does not reload the bill. It appends the step
		// locally using the unencoded form text, then closes the input form.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(ComBillInfoActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", et_stepname.getText().toString());
					map.put("time", et_steptime.getText().toString());
					map.put("content", et_scontent.getText().toString());
					map.put("pics", et_scontent.getTag() != null ? et_scontent.getTag().toString() : "");
					stepMaps.add(map);
					stepAdapter.notifyDataSetChanged();
					ll_input.setVisibility(View.GONE);
					iv_switch.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ComBillInfoActivity.this, "提交失败，请再次提交！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}
	
	/**
	 * Date and note arrive already encoded from the btn_ok handler; success reloads the bill so it
	 * shows as finished.
	 */
	private void submitFinish(String date,String note){
		String url = "http://service.example/guanjia/sincere/wuye/tousufinish.jsp"
				+ "?clerkid="
				+ ApplicationController.userId
				+ "&billid="
				+ id
				+ "&finishtime="
				+ date
				+ "&procresult="
				+ note;

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(ComBillInfoActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();
					initData();
				} else {
					Toast.makeText(ComBillInfoActivity.this, "提交失败，请再次提交！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}
	
	
	/**
	 * backtype is the spinner's zero-based position, so the order of the fixvisitsee array must
	 * match what the server expects.
	 */
	private void submitVisite(String note,String date){
		String url = "http://service.example/guanjia/sincere/wuye/tousuvisitadd.jsp"
				+ "?clerkid="
				+ ApplicationController.userId
				+ "&billid="
				+ id
				+ "&visitclerk="
				+ et_vname.getTag()
				+ "&visittime="
				+ date
				+ "&backtype="
				+ sp_vseev.getSelectedItemPosition()
				+ "&backspec="
				+ note;

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(ComBillInfoActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();
					initData();
				} else {
					Toast.makeText(ComBillInfoActivity.this, "提交失败，请再次提交！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}
	
	/**
	 * Confirms before any submission, then dispatches on tag: 0 accept, 1 step, 2 finish, 3 visit.
	 * Callers for tags 0 and 2 pass (note, date) as (content, time), so those cases swap the
	 * arguments back into their submit methods' (date, note) order.
	 */
	private void showNoteDialog(final int tag,final String content,final String time) {
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(
				this, SweetAlertDialog.NORMAL_TYPE);
		loadingDialog
				.setContentText("信息提交后将不能修改，确定要立即提交吗？");
		loadingDialog.setTitleText("提交提示");
		loadingDialog.setCancelText("取消");
		loadingDialog
				.setCancelClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(
							SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
					}
				});
		loadingDialog.setConfirmText("确定");
		loadingDialog
				.setConfirmClickListener(new OnSweetClickListener() {
					@Override
					public void onClick(
							SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
						switch (tag) {
						case 0:
							submitProject(time, content);
							break;
						case 1:
							submitStep(content, time);
							break;
						case 2:
							submitFinish(time, content);
							break;
						case 3:
							submitVisite(content, time);
							break;
						default:
							break;
						}
					}
				});
		loadingDialog.show();
	}
}
