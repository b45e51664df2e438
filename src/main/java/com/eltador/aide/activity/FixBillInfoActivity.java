/*
 * Shows one repair bill loaded from the server, using the id passed in the launching intent, and
 * lets the clerk move it to its next step. initData requests the bill's JSON and splits it into
 * the base map plus the accept, step, fix, see, pay, visit and deduct maps, then calls
 * showInitData. showInitData reads the numeric state sId and decides which sections appear
 * read-only and which appear as edit forms. Picker and upload screens are opened with
 * startActivityForResult, and onActivityResult writes their names, ids, dates and picture
 * references onto form views and view tags. The ok and step-add buttons validate input, then
 * showNoteDialog asks for confirmation and calls a submit method; all of them except the step add
 * reload through initData on success.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.activity.view.ListViewForScrollView;
import com.eltador.aide.adapter.FixStepAdapter;
import com.eltador.aide.choosedate.ChoolseDate;
import com.eltador.aide.webinterface.WebUtil;
import com.view.switchbutton.SwitchButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixBillInfoActivity extends Activity {
	/**
	 * Parsed bill data keyed by short names. map holds base fields such as code, sId, yun, pics
	 * and back. The other maps are built only when the response flags that section, so
	 * showInitData checks most of them for null before use.
	 */
	private HashMap<String, String> map, acceptMap, fixMap, payMap, seeMap,
			visitMap, deductMap;
	/**
	 * Bill id taken from the launching intent's "id" extra; it is sent with every request and
	 * handed to the picture upload screens.
	 */
	private String id;
	/**
	 * Repair type models and their labels, copied from NavActivity's static fields when the fix
	 * form is built. A spinner position indexes both arrays, so submitFix sends
	 * mTypeModel[position].getCode() for the label the user chose.
	 */
	private AreaModel[] mTypeModel;
	private String[] mTypeStrs;
	/**
	 * Section containers found in the show methods. The click listener toggles ll_base_switch and
	 * ll_fix_switch, so the show methods must have looked those up before their toggle icons can
	 * be pressed.
	 */
	private LinearLayout ll_step, ll_input, ll_nnote, ll_base_switch,
			ll_fix_switch, ll_see, ll_deduct, ll_accept_default,
			ll_accept_edit, ll_fix_default, ll_fix_edit, ll_visit_default,
			ll_visit_edit;
	private ListViewForScrollView lv_step;
	/**
	 * Process steps shown in lv_step. initData fills it from procinfo and clears it on each
	 * reload, and submitStep appends to it after a successful add so the list updates without a
	 * reload.
	 */
	private ArrayList<HashMap<String, String>> stepMaps;
	/**
	 * Built over stepMaps in showStep, but attached to lv_step only while iv_switch is in its
	 * expanded state.
	 */
	private FixStepAdapter stepAdapter;
	private ImageView ic_addstep, iv_base_switch, iv_fix_switch, iv_switch;
	/**
	 * Footer holding the step input form. It is inflated once and kept so that repeated showStep
	 * calls after reloads do not add a second footer.
	 */
	private View footView;
	private Spinner sp_ftype, sp_vseev;
	private TextView tv_up_bimg, tv_up_aimg, tv_addpic;
	private EditText et_pay1, et_pay2, et_pay3, et_vsee, et_scontent;
	/**
	 * TextViews used as form inputs. The name fields' tags carry the chosen employee id, and the
	 * tags of et_stime and et_etime carry uploaded picture references; the submit methods put
	 * these tag values into their URLs.
	 */
	private TextView et_fname, et_stime, et_etime, et_result, et_pay4, et_aname,
			et_atime, et_vname, et_vtime, et_steptime, et_stepname;
	private SwitchButton sb_fix, sb_fpay;
	private Button btn_ok;
	/**
	 * Request codes for startActivityForResult. onActivityResult matches on them to send each
	 * returned name, id, date or picture result to its field, so they must stay distinct.
	 */
	private final int REQ_EMP_A = 20001, REQ_DATE_A = 20002,
			REQ_IMG_B = 20003, REQ_IMG_A = 20004, REQ_EMP_F = 20005,
			REQ_DATE_F_S = 20006, REQ_DATE_F_E = 20007, REQ_EMP_V = 20008,
			REQ_DATE_V = 20009, REQ_EMP_S = 20010, REQ_DATE_S = 20011,
			REQ_IMG_S = 20012;
	/**
	 * Picture lists for the before-fix, after-fix and step uploads. Each list is passed to
	 * AddPicActivity and replaced by the list that screen returns.
	 */
	private ArrayList<String> bImgs = new ArrayList<String>(),
			aImgs = new ArrayList<String>(), imgs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixbillinfo);
		// Only sets up the title and buttons and starts the load; the bill sections appear after
		// the network response arrives.
		initView();
	}

	/**
	 * Sets up the title bar back icon and the ok button, reads the bill id, then starts the detail
	 * request.
	 */
	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("报修单详情");
		ImageView ivBack = (ImageView) findViewById(R.id.iv_left);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setImageResource(R.drawable.bg_btn_back);
		ivBack.setOnClickListener(click);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(click);

		// getExtras() must be non-null and carry "id", because initData builds its URL from this
		// value right away.
		id = getIntent().getExtras().getString("id");
		initData();
	}

	/**
	 * Fills the header from map, then switches on the numeric state to decide which sections are
	 * read-only, which are editable and whether btn_ok is shown. States 1, 2 and 3 share one
	 * layout: accept info read-only and the fix form editable. States 5 and 9 may offer the visit
	 * form, and state 6 is fully read-only.
	 */
	private void showInitData() {
		TextView tv_code = (TextView) findViewById(R.id.tv_code), tv_state0 = (TextView) findViewById(R.id.tv_state0), tv_type = (TextView) findViewById(R.id.tv_type), tv_state = (TextView) findViewById(R.id.tv_state), tv_content = (TextView) findViewById(R.id.tv_content), tv_address = (TextView) findViewById(R.id.tv_address), tv_time = (TextView) findViewById(R.id.tv_time), tv_cname = (TextView) findViewById(R.id.tv_cname), tv_cphone = (TextView) findViewById(R.id.tv_cphone), tv_call = (TextView) findViewById(R.id.tv_call);

		tv_call.setOnClickListener(click);

		tv_code.setText(map.get("code"));
		tv_state0.setText(map.get("state0"));
		tv_type.setText(map.get("type") + "[" + map.get("kind") + "]");
		tv_state.setText(map.get("state"));
		tv_content.setText(map.get("content"));
		String imgs = map.get("pics");
		// An empty pics string means the bill has no photos, so the image strip is left untouched.
		if (!imgs.isEmpty()) {
			HorizontalScrollView hs_imgs = (HorizontalScrollView) findViewById(R.id.sv_imgs);
			WebUtil.showImgs(this, imgs, hs_imgs);
		}

		iv_base_switch = (ImageView) findViewById(R.id.iv_base_switch);
		iv_base_switch.setOnClickListener(click);

		ll_base_switch = (LinearLayout) findViewById(R.id.ll_base_switch);
		// Extra base details start collapsed; iv_base_switch toggles them through the shared click
		// listener.
		ll_base_switch.setVisibility(View.GONE);
		tv_address.setText(map.get("hName"));
		tv_time.setText(map.get("time"));

		tv_cname.setText(map.get("cName"));
		tv_cphone.setText(map.get("cPhone"));
		// The phone number is stored on the tag so the click listener can build the tel: URI
		// without reading map again.
		tv_call.setTag(map.get("cPhone"));

		// sId comes from billsta; a value that is not an integer throws NumberFormatException
		// here.
		int state = Integer.parseInt(map.get("sId"));
		// The state is stored on btn_ok so its click handler can pick the matching validation and
		// submit path without parsing again.
		btn_ok.setTag(state);
		switch (state) {
		case 0:
			showLeaflet(true);
			btn_ok.setVisibility(View.VISIBLE);
			break;
		case 1:
			showLeaflet(false);
			showFix(true);
			btn_ok.setVisibility(View.VISIBLE);
			break;
		case 2:
			showLeaflet(false);
			showFix(true);
			btn_ok.setVisibility(View.VISIBLE);
			break;
		case 3:
			showLeaflet(false);
			showFix(true);
			btn_ok.setVisibility(View.VISIBLE);
			// The satisfaction block appears only when seeMap has a see key, which initData sets
			// when the fix info's comment type is not -1.
			if (seeMap != null && seeMap.containsKey("see"))
				showSee();
			break;
		case 5:
			showLeaflet(false);
			showFix(false);
			if (seeMap != null && seeMap.containsKey("see"))
				showSee();
			// When yun is "1", no visit form is offered and the button is hidden; otherwise the
			// visit form is editable.
			if ("1".equals(map.get("yun"))) {
				btn_ok.setVisibility(View.GONE);
			} else {
				showVisit(true);
				btn_ok.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			showLeaflet(false);
			showFix(false);
			if (seeMap != null && seeMap.containsKey("see"))
				showSee();
			showVisit(false);
			if (deductMap != null && deductMap.containsKey("type"))
				showDeduct();
			btn_ok.setVisibility(View.GONE);
			break;
		// State 9 is the state submitNoFix requests. Steps are read-only, the fix area is replaced
		// by the reply note, and the visit form is editable only when no visit is recorded and yun
		// is not "1".
		case 9:
			showLeaflet(false);
			showStep(false);
			showNoFix();
			// A recorded visit takes priority: it is shown read-only even when yun would otherwise
			// allow editing.
			if (visitMap != null && visitMap.containsKey("see")) {
				showVisit(false);
				btn_ok.setVisibility(View.GONE);
			} else if ("1".equals(map.get("yun"))) {
				showVisit(false);
				btn_ok.setVisibility(View.GONE);
			} else {
				showVisit(true);
				btn_ok.setVisibility(View.VISIBLE);
			}
			if (deductMap != null && deductMap.containsKey("type"))
				showDeduct();
			break;
		// Any other state, such as 4 or 7, hides the button and shows no sections beyond the
		// header.
		default:
			btn_ok.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Accept section. For state 0 it shows an editable form with picker fields; otherwise it shows
	 * the stored accept clerk name and expected finish time.
	 */
	private void showLeaflet(boolean isEdit) {
		ll_accept_default = (LinearLayout) findViewById(R.id.ll_accept_default);
		ll_accept_edit = (LinearLayout) findViewById(R.id.ll_accept_edit);
		if (isEdit) {
			ll_accept_edit.setVisibility(View.VISIBLE);
			ll_accept_default.setVisibility(View.GONE);
			et_aname = (TextView) findViewById(R.id.et_aname);
			et_aname.setOnClickListener(click);
			// et_atime is bound to the et_ftime view, which is why the click listener's
			// R.id.et_ftime case opens the date picker for the accept time.
			et_atime = (TextView) findViewById(R.id.et_ftime);
			et_atime.setOnClickListener(click);
		} else {
			TextView tv_aname = (TextView) findViewById(R.id.tv_aname), tv_atime = (TextView) findViewById(R.id.tv_ftime);
			ll_accept_edit.setVisibility(View.GONE);
			ll_accept_default.setVisibility(View.VISIBLE);

			// Reads acceptMap, which initData fills only when isaccept is not "0".
			String name = acceptMap.get("name"), time = acceptMap.get("time");
			tv_aname.setText(name);
			tv_atime.setText(time);
		}
	}

	/**
	 * Shows the process step list, collapsed, together with its footer. In edit mode the add icon
	 * opens an input form prefilled with the current clerk and the current time; otherwise a step
	 * count is shown instead of the icon.
	 */
	private void showStep(boolean isEdit) {
		ll_step = (LinearLayout) findViewById(R.id.ll_step);
		ll_step.setVisibility(View.VISIBLE);
		lv_step = (ListViewForScrollView) findViewById(R.id.lv_step);
		ic_addstep = (ImageView) ll_step.findViewById(R.id.iv_addstep);

		// The null check lets reloads through initData, which call showInitData again, reuse the
		// existing footer instead of stacking another.
		if (footView == null) {
			footView = LayoutInflater.from(this).inflate(
					R.layout.view_footstep, null);
			lv_step.addFooterView(footView);
		}
		iv_switch = ((ImageView) footView.findViewById(R.id.iv_switch));
		iv_switch.setOnClickListener(click);

		if (isEdit) {
			ic_addstep.setVisibility(View.VISIBLE);
			ll_input = (LinearLayout) footView.findViewById(R.id.ll_input);
			ic_addstep.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Detaching the adapter collapses the step list, and clearing the tag and icon
					// keeps iv_switch matched to that collapsed state.
					lv_step.setAdapter(null);
					iv_switch.setImageResource(R.drawable.ic_open);
					iv_switch.setTag(null);
					// Opening the form resets the step's picture list, upload reference and label,
					// so a new step starts without leftovers from the last one. Closing the form
					// brings back the expand icon if any steps exist.
					if (ll_input.getVisibility() == View.GONE) {
						imgs.clear();
						et_scontent.setTag(null);
						tv_addpic.setText("上传图片");
						ll_input.setVisibility(View.VISIBLE);
						iv_switch.setVisibility(View.GONE);
					} else {
						ll_input.setVisibility(View.GONE);
						showStepIvSwitch();
					}
				}
			});
			et_stepname = (TextView) footView.findViewById(R.id.et_name);
			et_stepname.setOnClickListener(click);
			et_steptime = (TextView) footView.findViewById(R.id.et_time);
			et_steptime.setOnClickListener(click);
			// The logged-in clerk's name is read from the JSON stored under USER_INFO/DATA. If
			// that JSON is missing or malformed the field stays empty, but the tag still gets the
			// current user id, so the handler check passes.
			SharedPreferences sharedPreferences = getSharedPreferences(
					"USER_INFO", 0);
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
			et_stepname.setText(fname);
			et_stepname.setTag(ApplicationController.userId);

			// The default step time is the current time, formatted yyyy-MM-dd HH:mm; this text is
			// also handed to the date picker as its starting value.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String cdate = sDateFormat.format(new Date());
			et_steptime.setText(cdate);

			et_scontent = (EditText) footView.findViewById(R.id.et_content);
			tv_addpic = (TextView) footView.findViewById(R.id.tv_up_img);
			tv_addpic.setOnClickListener(click);
			Button btn_add = (Button) footView.findViewById(R.id.btn_add);
			btn_add.setOnClickListener(click);
		} else {
			ic_addstep.setVisibility(View.GONE);
			TextView tv_stepcount = (TextView) ll_step
					.findViewById(R.id.tv_step_count);
			tv_stepcount.setVisibility(View.VISIBLE);
			// The count covers the steps loaded from procinfo; with none it reads 0.
			int sCount = 0;
			if (stepMaps != null)
				sCount = stepMaps.size();
			tv_stepcount.setText(sCount + "  步");
		}

		// Makes sure the adapter gets a list even if no steps have been loaded. submitStep later
		// appends to this same list instance.
		if (stepMaps == null)
			stepMaps = new ArrayList<HashMap<String, String>>();
		stepAdapter = new FixStepAdapter(this, stepMaps);

		showStepIvSwitch();
		// The list starts collapsed; the adapter is attached only when iv_switch is pressed.
		lv_step.setAdapter(null);
	}

	/**
	 * The expand icon appears only when at least one step exists, since otherwise there is nothing
	 * to expand.
	 */
	private void showStepIvSwitch() {
		if (stepMaps != null && stepMaps.size() >= 1)
			iv_switch.setVisibility(View.VISIBLE);
		else
			iv_switch.setVisibility(View.GONE);
	}

	/**
	 * Replaces both fix panels with the no-fix note, which shows the bill's backreply text.
	 */
	private void showNoFix() {
		ll_nnote = (LinearLayout) findViewById(R.id.ll_nnote);
		ll_fix_default = (LinearLayout) findViewById(R.id.ll_fix_default);
		ll_fix_edit = (LinearLayout) findViewById(R.id.ll_fix_edit);
		ll_nnote.setVisibility(View.VISIBLE);
		ll_fix_default.setVisibility(View.GONE);
		ll_fix_edit.setVisibility(View.GONE);

		TextView tv_note = (TextView) ll_nnote.findViewById(R.id.tv_note);
		tv_note.setText(map.get("back"));
	}

	/**
	 * Fix section, always preceded by the step list in the same mode. Edit mode builds the fix
	 * form with its fixed/not-fixed switch and fee switch. Read-only mode shows fixMap and payMap
	 * with a collapsible detail panel.
	 */
	private void showFix(boolean isEdit) {
		showStep(isEdit);

		ll_nnote = (LinearLayout) findViewById(R.id.ll_nnote);
		ll_fix_default = (LinearLayout) findViewById(R.id.ll_fix_default);
		ll_fix_edit = (LinearLayout) findViewById(R.id.ll_fix_edit);
		ll_nnote.setVisibility(View.GONE);
		if (isEdit) {
			ll_fix_default.setVisibility(View.GONE);
			ll_fix_edit.setVisibility(View.VISIBLE);
			et_fname = (TextView) findViewById(R.id.et_fname);
			sp_ftype = (Spinner) findViewById(R.id.sp_ftype);
			et_stime = (TextView) findViewById(R.id.et_stime);
			et_etime = (TextView) findViewById(R.id.et_etime);
			et_result = (TextView) findViewById(R.id.et_result);
			et_pay1 = (EditText) findViewById(R.id.et_pay1);
			et_pay2 = (EditText) findViewById(R.id.et_pay2);
			et_pay3 = (EditText) findViewById(R.id.et_pay3);
			et_pay4 = (TextView) findViewById(R.id.et_pay4);

			sb_fix = (SwitchButton) findViewById(R.id.sb_fix);
			sb_fpay = (SwitchButton) findViewById(R.id.sb_fpay);

			// The form opens in fixed mode, showing the fix info and hiding the not-fixed note.
			// The btn_ok handler reads sb_fix to choose between submitFix and submitNoFix.
			sb_fix.setChecked(true);
			final LinearLayout ll_note = (LinearLayout) findViewById(R.id.ll_note), ll_fixinfo = (LinearLayout) findViewById(R.id.ll_fixinfo);
			ll_note.setVisibility(View.GONE);
			ll_fixinfo.setVisibility(View.VISIBLE);
			sb_fix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						ll_note.setVisibility(View.GONE);
						ll_fixinfo.setVisibility(View.VISIBLE);
					} else {
						ll_note.setVisibility(View.VISIBLE);
						ll_fixinfo.setVisibility(View.GONE);
					}
				}
			});
			tv_up_bimg = (TextView) findViewById(R.id.tv_up_bimg);
			tv_up_bimg.setOnClickListener(click);
			tv_up_aimg = (TextView) findViewById(R.id.tv_up_aimg);
			tv_up_aimg.setOnClickListener(click);

			// Fee inputs start hidden. While the switch is off, submitFix sends wxfee=0 and
			// ignores the fee fields.
			sb_fpay.setChecked(false);
			final LinearLayout ll_fpay = (LinearLayout) findViewById(R.id.ll_fpay);
			ll_fpay.setVisibility(View.GONE);
			sb_fpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						ll_fpay.setVisibility(View.VISIBLE);
					} else {
						ll_fpay.setVisibility(View.GONE);
					}
				}
			});

			// When the labels are null, the spinner gets no adapter.
			mTypeModel = NavActivity.fTypeModel;
			mTypeStrs = NavActivity.fTypeStrs;
			if (mTypeStrs != null) {
				ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
						this, R.layout.item_spinner, mTypeStrs);
				typeAdapter.setDropDownViewResource(R.layout.item_spinner_check);
				sp_ftype.setAdapter(typeAdapter);
			}

			SharedPreferences sharedPreferences = getSharedPreferences(
					"USER_INFO", 0);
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
			et_fname.setText(fname);
			// Setting the tag to the current user id by default lets a fix be submitted without
			// opening the employee picker.
			et_fname.setTag(ApplicationController.userId);
			et_fname.setOnClickListener(click);

			et_stime.setOnClickListener(click);
			et_etime.setOnClickListener(click);

			// keeps the total fee field in sync with the three fee inputs
			TextWatcher textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Blank or non-integer fields count as 0. For example, 30 in the first field,
					// an empty second field and 5.5 in the third gives a total of 30.
					int pay1 = 0, pay2 = 0, pay3 = 0;
					try {
						pay1 = Integer.parseInt(et_pay1.getText().toString());
					} catch (NumberFormatException nfe) {
					}
					try {
						pay2 = Integer.parseInt(et_pay2.getText().toString());
					} catch (NumberFormatException nfe) {
					}
					try {
						pay3 = Integer.parseInt(et_pay3.getText().toString());
					} catch (NumberFormatException nfe) {
					}
					et_pay4.setText((pay1 + pay2 + pay3) + "");
				}
			};
			// One watcher on all three inputs recomputes the total whichever field changes.
			et_pay1.addTextChangedListener(textWatcher);
			et_pay2.addTextChangedListener(textWatcher);
			et_pay3.addTextChangedListener(textWatcher);
		} else {
			ll_fix_default.setVisibility(View.VISIBLE);
			ll_fix_edit.setVisibility(View.GONE);
			TextView tv_fname = (TextView) findViewById(R.id.tv_fname), tv_ftype = (TextView) findViewById(R.id.tv_ftype), tv_stime = (TextView) findViewById(R.id.tv_stime), tv_etime = (TextView) findViewById(R.id.tv_etime), tv_result = (TextView) findViewById(R.id.tv_result);
			LinearLayout ll_fpay = (LinearLayout) findViewById(R.id.ll_fpay_default);
			TextView tv_pay1 = (TextView) findViewById(R.id.tv_pay1), tv_pay2 = (TextView) findViewById(R.id.tv_pay2), tv_pay3 = (TextView) findViewById(R.id.tv_pay3), tv_pay4 = (TextView) findViewById(R.id.tv_pay4);

			// Detailed fix fields start collapsed; iv_fix_switch toggles ll_fix_switch through the
			// shared click listener.
			iv_fix_switch = (ImageView) ll_fix_default
					.findViewById(R.id.iv_fix_switch);
			ll_fix_switch = (LinearLayout) ll_fix_default
					.findViewById(R.id.ll_fix_switch);
			ll_fix_switch.setVisibility(View.GONE);
			iv_fix_switch.setVisibility(View.VISIBLE);
			iv_fix_switch.setOnClickListener(click);

			if (fixMap != null) {
				tv_fname.setText(fixMap.get("name"));
				tv_ftype.setText(fixMap.get("type"));
				tv_stime.setText(fixMap.get("btime"));
				tv_etime.setText(fixMap.get("atime"));
				tv_result.setText(fixMap.get("result"));
				// An empty picture string means no before or after photos, so that strip is not
				// filled.
				String imgs = fixMap.get("bpics");
				if (!imgs.isEmpty()) {
					WebUtil.showImgs(this, imgs,
							(HorizontalScrollView) findViewById(R.id.sv_bimgs));
				}
				imgs = fixMap.get("apics");
				if (!imgs.isEmpty()) {
					WebUtil.showImgs(this, imgs,
							(HorizontalScrollView) findViewById(R.id.sv_aimgs));
				}
			}
			// Fee rows appear only when the response had a wxfee flag other than "0", which is
			// when payMap is built.
			if (payMap != null) {
				ll_fpay.setVisibility(View.VISIBLE);
				tv_pay1.setText(payMap.get("pay1"));
				tv_pay2.setText(payMap.get("pay2"));
				tv_pay3.setText(payMap.get("pay3"));
				tv_pay4.setText(payMap.get("pay4"));
			} else {
				ll_fpay.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows the satisfaction result taken from the fix info: the comment type label and the
	 * comment text.
	 */
	private void showSee() {
		ll_see = (LinearLayout) findViewById(R.id.ll_see);
		ll_see.setVisibility(View.VISIBLE);
		TextView tv_seev = (TextView) findViewById(R.id.tv_seev);
		tv_seev.setText(seeMap.get("seev"));
		TextView tv_see = (TextView) findViewById(R.id.tv_see);
		tv_see.setText(seeMap.get("see"));
	}

	/**
	 * Visit section. Edit mode prefills the current clerk and the current time and loads the
	 * fixvisitsee options; read-only mode shows visitMap if it exists.
	 */
	private void showVisit(boolean isEdit) {
		ll_visit_default = (LinearLayout) findViewById(R.id.ll_visit_default);
		ll_visit_edit = (LinearLayout) findViewById(R.id.ll_visit_edit);
		if (isEdit) {
			ll_visit_default.setVisibility(View.GONE);
			ll_visit_edit.setVisibility(View.VISIBLE);
			et_vname = (TextView) findViewById(R.id.et_vname);
			et_vname.setOnClickListener(click);
			et_vtime = (TextView) findViewById(R.id.et_vtime);
			et_vtime.setOnClickListener(click);
			sp_vseev = (Spinner) findViewById(R.id.sp_vseev);
			et_vsee = (EditText) findViewById(R.id.et_vsee);

			SharedPreferences sharedPreferences = getSharedPreferences(
					"USER_INFO", 0);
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
			et_vname.setText(name);
			et_vname.setTag(ApplicationController.userId);

			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String cdate = sDateFormat.format(new Date());
			et_vtime.setText(cdate);

			ArrayAdapter<CharSequence> seeAdapter = ArrayAdapter
					.createFromResource(this, R.array.fixvisitsee,
							R.layout.item_spinner);
			seeAdapter
					.setDropDownViewResource(R.layout.item_spinner_check);
			// submitVisite sends the selected position, not the label, as backtype, so reordering
			// the entries of R.array.fixvisitsee changes the value sent.
			sp_vseev.setAdapter(seeAdapter);
		} else {
			ll_visit_default.setVisibility(View.VISIBLE);
			ll_visit_edit.setVisibility(View.GONE);
			TextView tv_vname = (TextView) findViewById(R.id.tv_vname), tv_vtime = (TextView) findViewById(R.id.tv_vtime), tv_vseev = (TextView) findViewById(R.id.tv_vseev), tv_vsee = (TextView) findViewById(R.id.tv_vsee);
			// visitMap exists only when isvisit is not "0" and visitinfo has at least one entry;
			// otherwise the read-only fields keep their layout text.
			if (visitMap != null) {
				tv_vname.setText(visitMap.get("name"));
				tv_vtime.setText(visitMap.get("time"));
				tv_vseev.setText(visitMap.get("seev"));
				tv_vsee.setText(visitMap.get("see"));
			}
		}
	}

	/**
	 * Shows the deduction details taken from the first punishinfo entry.
	 */
	private void showDeduct() {
		ll_deduct = (LinearLayout) findViewById(R.id.ll_deduct);
		ll_deduct.setVisibility(View.VISIBLE);
		TextView tv_dtype = (TextView) findViewById(R.id.tv_dtype);
		tv_dtype.setText(deductMap.get("type"));
		TextView tv_dkind = (TextView) findViewById(R.id.tv_dkind);
		tv_dkind.setText(deductMap.get("kind"));
		TextView tv_dnote = (TextView) findViewById(R.id.tv_dnote);
		tv_dnote.setText(deductMap.get("note"));
	}

	/**
	 * Requests the bill detail and, when the message has what == 0, rebuilds the data maps and
	 * redraws through showInitData. The submit handlers also call it to refresh the screen after a
	 * change.
	 */
	private void initData() {
		String url = "http://wy.repair.example/guanjia/sincere/wuye/mendbilldetail.jsp?clerkid="
				+ ApplicationController.userId + "&billid=" + this.id;
		// new Handler() binds to the calling thread's Looper; initData runs on the main thread, so
		// handleMessage and the view updates in showInitData run there too.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(data), jjson;
						JSONArray jArray;

						map = new HashMap<String, String>();
						map.put("code", json.getString("billcode"));
						map.put("kId", json.getString("ordertype"));
						String temp = json.getString("ordertypename");
						// Only the first two characters of the order type name are kept for the
						// bracketed kind label in the header.
						if (!temp.isEmpty()) {
							temp = temp.substring(0, 2);
						}
						map.put("kind", temp);
						map.put("tId", json.getString("modid"));
						map.put("type", json.getString("modname"));
						map.put("hId", json.getString("houseid"));
						map.put("hName", json.getString("housename"));
						map.put("sId", json.getString("billsta"));
						map.put("state", json.getString("billstaname"));
						map.put("cName", json.getString("callname"));
						map.put("cPhone", json.getString("calltel"));
						map.put("content", json.getString("msgcontent"));
						map.put("time", json.getString("calltime"));
						map.put("flname", json.getString("followname"));
						map.put("yun", json.getString("isyun"));

						// Header status priority: a closed bill shows 已关闭, otherwise a penalised
						// bill shows 有扣分, and otherwise the label shows the call count, e.g.
						// callnum 3 gives 报修3次.
						if ("1".equals(json.getString("closesta")))
							map.put("state0", "已关闭");
						else if ("1".equals(json.getString("ispunish")))
							map.put("state0", "有扣分");
						else
							map.put("state0",
									"报修" + json.getString("callnum") + "次");

						map.put("pics", json.getString("pics"));
						map.put("back", json.getString("backreply"));

						// Accept info is read only when isaccept is not "0". If acceptinfo is then
						// missing, getJSONObject throws and the whole parse stops.
						if (!"0".equals(json.getString("isaccept"))) {
							jjson = json.getJSONObject("acceptinfo");
							acceptMap = new HashMap<String, String>();
							acceptMap.put("name",
									jjson.getString("acceptclerkname"));
							acceptMap.put("time",
									jjson.getString("yufinishtime"));
						}

						// getJSONArray throws when procinfo is missing. The existing list is
						// cleared rather than replaced, so any adapter already built over it sees
						// the new contents.
						jArray = json.getJSONArray("procinfo");
						if (stepMaps == null)
							stepMaps = new ArrayList<HashMap<String, String>>();
						else
							stepMaps.clear();

						if (jArray != null && jArray.length() > 0) {
							int len = jArray.length();
							// This local map hides the field of the same name inside the loop; the
							// field keeps the base bill data.
							HashMap<String, String> map;
							for (int i = 0; i < len; i++) {
								jjson = jArray.getJSONObject(i);
								map = new HashMap<String, String>();
								map.put("name", jjson.getString("procname"));
								map.put("time", jjson.getString("proctime"));
								map.put("content", jjson.getString("procspec"));
								map.put("pics", jjson.getString("procpic"));
								stepMaps.add(map);
							}
						}

						// wxinfo must be present. fixMap is built only once a repair clerk is set,
						// and the satisfaction fields only when wxcommtype is not -1.
						jjson = json.getJSONObject("wxinfo");
						if (jjson != null && !jjson.isNull("wxclerk")) {
							fixMap = new HashMap<String, String>();
							fixMap.put("name", jjson.getString("wxclerkname"));
							fixMap.put("type", jjson.getString("wxmodname"));
							fixMap.put("bpics", jjson.getString("beforepics"));
							fixMap.put("btime", jjson.getString("wxbegin"));
							fixMap.put("apics", jjson.getString("afterpics"));
							fixMap.put("atime", jjson.getString("wxend"));
							fixMap.put("result", jjson.getString("wxresult"));

							if (!"-1"
									.equals(jjson.getString("wxcommtype"))) {
								seeMap = new HashMap<String, String>();
								seeMap.put("seev",
										jjson.getString("wxcommtypename"));
								seeMap.put("see", jjson.getString("wxcommspec"));
							}
						}

						// Fees are read from feeinfo only when wxfee is not "0".
						if (!"0".equals(json.getString("wxfee"))) {
							jjson = json.getJSONObject("feeinfo");
							payMap = new HashMap<String, String>();
							payMap.put("pay1", jjson.getString("rengongfee"));
							payMap.put("pay2", jjson.getString("cailiaofee"));
							payMap.put("pay3", jjson.getString("otherfee"));
							payMap.put("pay4", jjson.getString("totalfee"));
						}

						// Only the first visitinfo entry is used.
						if (!"0".equals(json.getString("isvisit"))) {
							jArray = json.getJSONArray("visitinfo");
							if (jArray != null && jArray.length() > 0) {
								jjson = jArray.getJSONObject(0);
								visitMap = new HashMap<String, String>();
								visitMap.put("name",
										jjson.getString("visitclerkname"));
								visitMap.put("time",
										jjson.getString("visittime"));
								visitMap.put("seev",
										jjson.getString("commtypename"));
								visitMap.put("see", jjson.getString("commspec"));
							}
						}

						// Only the first punishinfo entry is used; the same ispunish flag also
						// drives the header status above.
						if (!"0".equals(json.getString("ispunish"))) {
							jArray = json.getJSONArray("punishinfo");
							if (jArray != null && jArray.length() > 0) {
								jjson = jArray.getJSONObject(0);
								deductMap = new HashMap<String, String>();
								deductMap.put("type",
										jjson.getString("puntypename"));
								deductMap.put("kind",
										jjson.getString("punproject"));
								deductMap.put("note",
										jjson.getString("punremark"));
							}
						}

					} catch (JSONException e) {
						// A parse error skips showInitData, so the screen stays as it was, while
						// any maps filled before the error keep their new values.
						e.printStackTrace();
						return;
					}
					showInitData();
				}
			}

		};
		// The last argument is true only for this load request; the submit methods pass false.
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);

	}

	/**
	 * Shared click listener, dispatched on view id. It handles the toggles for collapsible panels,
	 * the picker launches for name and time fields, the upload screens, and the ok and step-add
	 * submit paths.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_base_switch:
				// Toggle pattern: the current visibility decides the new state, and the icon
				// switches between open and close.
				if (ll_base_switch.getVisibility() == View.GONE) {
					ll_base_switch.setVisibility(View.VISIBLE);
					iv_base_switch.setImageResource(R.drawable.ic_close);
				} else {
					ll_base_switch.setVisibility(View.GONE);
					iv_base_switch.setImageResource(R.drawable.ic_open);
				}
				break;
			case R.id.iv_fix_switch:
				if (ll_fix_switch.getVisibility() == View.GONE) {
					ll_fix_switch.setVisibility(View.VISIBLE);
					iv_fix_switch.setImageResource(R.drawable.ic_close);
				} else {
					ll_fix_switch.setVisibility(View.GONE);
					iv_fix_switch.setImageResource(R.drawable.ic_open);
				}
				break;
			case R.id.iv_left:
				finish();
				break;
			case R.id.tv_call:
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call itself.
				Uri telUri = Uri.parse("tel:" + v.getTag());
				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(intent);
				break;
			case R.id.et_aname:
				Intent intent2 = new Intent(FixBillInfoActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent2, REQ_EMP_A);
				break;
			case R.id.et_ftime:
				Intent intent3 = new Intent(FixBillInfoActivity.this,
						ChoolseDate.class);
				intent3.putExtra("date", et_atime.getText().toString());
				startActivityForResult(intent3, REQ_DATE_A);
				break;
			case R.id.btn_ok:
				// showInitData stored the state on this tag; it chooses which form is validated.
				int state = (Integer) v.getTag();
				if (state == 0) {
					// A null tag means no accept clerk has been picked; the tag is set only from
					// the employee picker result.
					if (et_aname.getTag() == null) {
						SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
								FixBillInfoActivity.this, 0);
						sweetAlertDialog.setTitleText("输入提示");
						sweetAlertDialog.setContentText("接单人不能为空，请选择接单人！");
						sweetAlertDialog.show();
					} else if (et_atime.getText().toString() == null
							|| et_atime.getText().toString().isEmpty()) {
						SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
								FixBillInfoActivity.this, 0);
						sweetAlertDialog.setTitleText("输入提示");
						sweetAlertDialog.setContentText("预计维修时间不能为空，请选择预计维修时间！");
						sweetAlertDialog.show();
					} else {
						// submitAccept reads its values straight from the form, so empty strings
						// are passed here.
						showNoteDialog(0, "", "", "");
					}
				} else if (state == 1 || state == 2 || state == 3) {
					// Fixed path: the result text and both times are URL-encoded here and passed
					// through showNoteDialog to submitFix as tag 2.
					if (sb_fix.isChecked()) {
						String content = "", stime = "", etime = "";
						try {
							content = URLEncoder.encode(et_result.getText()
									.toString(), "UTF-8");
							stime = URLEncoder.encode(et_stime.getText()
									.toString(), "UTF-8");
							etime = URLEncoder.encode(et_etime.getText()
									.toString(), "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						if (et_fname.getTag() == null) {
							SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
									FixBillInfoActivity.this, 0);
							sweetAlertDialog.setTitleText("输入提示");
							sweetAlertDialog.setContentText("维修人不能为空，请选择维修人！");
							sweetAlertDialog.show();
						} else if (content == null || content.isEmpty()) {
							SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
									FixBillInfoActivity.this, 0);
							sweetAlertDialog.setTitleText("输入提示");
							sweetAlertDialog.setContentText("维修内容不能为空，请输入维修内容！");
							sweetAlertDialog.show();
						} else {
							showNoteDialog(2, content, stime, etime);
						}
					} else {
						// Not-fixed path: the reply note is required and goes to submitNoFix as
						// tag 3.
						String content = ((EditText) findViewById(R.id.et_note))
								.getText().toString();
						try {
							content = URLEncoder.encode(content, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							content = "";
							e1.printStackTrace();
						}
						if (content == null || content.isEmpty()) {
							SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
									FixBillInfoActivity.this, 0);
							sweetAlertDialog.setTitleText("输入提示");
							sweetAlertDialog.setContentText("请输入不维修回复说明！");
							sweetAlertDialog.show();
						} else
							showNoteDialog(3, content, "", "");
					}
				} else if (state == 5 || state == 9) {
					// The visit path has no required-field checks; the comment text and visit time
					// go to submitVisite as tag 4.
					String content = "";
					String time = "";
					try {
						content = URLEncoder.encode(et_vsee.getText()
								.toString(), "UTF-8");
						time = URLEncoder.encode(et_vtime.getText()
								.toString(), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					showNoteDialog(4, content, time, "");
				}
				break;
			case R.id.et_vname:
				Intent intent4 = new Intent(FixBillInfoActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent4, REQ_EMP_V);
				break;
			case R.id.et_vtime:
				Intent intent5 = new Intent(FixBillInfoActivity.this,
						ChoolseDate.class);
				intent5.putExtra("date", et_vtime.getText().toString());
				startActivityForResult(intent5, REQ_DATE_V);
				break;
			case R.id.tv_up_bimg:
				Intent intent6 = new Intent(FixBillInfoActivity.this,
						AddPicActivity.class);
				// Each upload screen gets the bill id and the current picture list, so it starts
				// from the list it last returned.
				intent6.putExtra("id", id);
				intent6.putStringArrayListExtra("img", bImgs);
				startActivityForResult(intent6, REQ_IMG_B);
				break;
			case R.id.tv_up_aimg:
				Intent intent7 = new Intent(FixBillInfoActivity.this,
						AddPicActivity.class);
				intent7.putExtra("id", id);
				intent7.putStringArrayListExtra("img", aImgs);
				startActivityForResult(intent7, REQ_IMG_A);
				break;
			case R.id.et_fname:
				Intent intent8 = new Intent(FixBillInfoActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent8, REQ_EMP_F);
				break;
			case R.id.et_stime:
				Intent intent9 = new Intent(FixBillInfoActivity.this,
						ChoolseDate.class);
				intent9.putExtra("date", et_stime.getText().toString());
				startActivityForResult(intent9, REQ_DATE_F_S);
				break;
			case R.id.et_etime:
				Intent intent10 = new Intent(FixBillInfoActivity.this,
						ChoolseDate.class);
				intent10.putExtra("date", et_etime.getText().toString());
				startActivityForResult(intent10, REQ_DATE_F_E);
				break;
			case R.id.iv_switch:
				// A null tag means collapsed: attaching stepAdapter expands the list and detaching
				// it collapses the list again.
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
			case R.id.et_name:
				Intent intent13 = new Intent(FixBillInfoActivity.this,
						EmployeeChooseActivity.class);
				startActivityForResult(intent13, REQ_EMP_S);
				break;
			case R.id.et_time:
				Intent intent14 = new Intent(FixBillInfoActivity.this,
						ChoolseDate.class);
				intent14.putExtra("date", et_steptime.getText().toString());
				startActivityForResult(intent14, REQ_DATE_S);
				break;
			case R.id.tv_up_img:
				Intent intent16 = new Intent(FixBillInfoActivity.this,
						AddPicActivity.class);
				intent16.putExtra("id", id);
				intent16.putStringArrayListExtra("img", imgs);
				startActivityForResult(intent16, REQ_IMG_S);
				break;
			case R.id.btn_add:
				// Step add: content and time are encoded for the URL, while submitStep reads the
				// raw text from the views again when it appends the step locally.
				String content = "", time = "";
				try {
					content = URLEncoder.encode(et_scontent.getText()
							.toString(), "UTF-8");
					time = URLEncoder.encode(et_steptime.getText().toString(),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					content = "";
				}

				// Validation order is handler, then time, then content; the first missing value
				// stops the submit with its own prompt.
				if (et_stepname.getTag() == null) {
					SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
							FixBillInfoActivity.this, 0);
					sweetAlertDialog.setTitleText("输入提示");
					sweetAlertDialog.setContentText("处理人不能为空，请选择处理人！");
					sweetAlertDialog.show();
				} else if (et_steptime.getText().toString() == null
						|| et_steptime.getText().toString().isEmpty()) {
					SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
							FixBillInfoActivity.this, 0);
					sweetAlertDialog.setTitleText("输入提示");
					sweetAlertDialog.setContentText("处理时间不能为空，请选择处理时间！");
					sweetAlertDialog.show();
				} else if (content == null || content.isEmpty()) {
					SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
							FixBillInfoActivity.this, 0);
					sweetAlertDialog.setTitleText("输入提示");
					sweetAlertDialog.setContentText("处理内容不能为空，请输入处理内容！");
					sweetAlertDialog.show();
				} else {
					showNoteDialog(1, content, time, "");
				}
				break;
			}

		}
	};

	/**
	 * Routes each result by request code. Employee pickers return parallel names and ids arrays,
	 * and only the first pair is used. Date pickers return date. Upload screens return a time, the
	 * picture list and a pics reference, which is stored on a view tag for the submit URL.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_DATE_A) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_atime.setText(date);
			}
		} else if (requestCode == REQ_EMP_A) {
			if (data != null) {
				String[] temp = data.getStringArrayExtra("names");
				int[] ids = data.getIntArrayExtra("ids");
				if (temp != null && temp.length > 0) {
					et_aname.setText(temp[0]);
					et_aname.setTag(ids[0]);
				}
			}
		} else if (requestCode == REQ_IMG_B) {
			if (data != null) {
				// A before-fix upload also sets the start time from the time the screen returns.
				// Its pics reference is kept on et_stime's tag, and submitFix sends it as
				// beforepics.
				et_stime.setText(data.getStringExtra("time"));
				tv_up_bimg.setText("图片已上传");
				bImgs = data.getStringArrayListExtra("imgs");
				et_stime.setTag(data.getStringExtra("pics"));
			}
		} else if (requestCode == REQ_IMG_A) {
			if (data != null) {
				// Same for after-fix pictures: they go on et_etime's tag and are sent as
				// afterpics.
				et_etime.setText(data.getStringExtra("time"));
				tv_up_aimg.setText("图片已上传");
				aImgs = data.getStringArrayListExtra("imgs");
				et_etime.setTag(data.getStringExtra("pics"));
			}
		} else if (requestCode == REQ_EMP_F) {
			if (data != null) {
				String[] temp = data.getStringArrayExtra("names");
				int[] ids = data.getIntArrayExtra("ids");
				if (temp != null && temp.length > 0) {
					et_fname.setText(temp[0]);
					et_fname.setTag(ids[0]);
				}
			}
		} else if (requestCode == REQ_DATE_F_S) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_stime.setText(date);
			}
		} else if (requestCode == REQ_DATE_F_E) {
			if (data != null) {
				String date = data.getStringExtra("date");
				et_etime.setText(date);
			}
		} else if (requestCode == REQ_EMP_V) {
			if (data != null) {
				String[] temp = data.getStringArrayExtra("names");
				int[] ids = data.getIntArrayExtra("ids");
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
				String[] temp = data.getStringArrayExtra("names");
				int[] ids = data.getIntArrayExtra("ids");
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
		} else if (requestCode == REQ_IMG_S) {
			if (data != null) {
				tv_addpic.setText("图片已上传");
				// The step's picture reference stays on et_scontent's tag until submitStep reads
				// it; opening a new step input clears it.
				imgs = data.getStringArrayListExtra("imgs");
				et_scontent.setTag(data.getStringExtra("pics"));
			}
		}
	}

	/**
	 * Accept submit: the accept time is the current time, the expected finish time comes from
	 * et_atime, and both are URL-encoded.
	 */
	private void submitAccept() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String cdate = sDateFormat.format(new Date());
		String ctime = "";
		try {
			cdate = URLEncoder.encode(cdate, "UTF-8");
			ctime = URLEncoder.encode(et_atime.getText().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// acceptclerk is the employee id that the picker result stored on et_aname's tag.
		String url = "http://wy.repair.example/guanjia/sincere/wuye/mendaccept.jsp?clerkid="
				+ ApplicationController.userId + "&billid=" + id
				+ "&acceptclerk=" + this.et_aname.getTag() + "&accepttime="
				+ cdate + "&yufinishtime=" + ctime;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(FixBillInfoActivity.this, "派单成功！",
							Toast.LENGTH_SHORT).show();
					// Reloading redraws the screen for the bill's new state.
					initData();
				} else {
					Toast.makeText(FixBillInfoActivity.this, "派单失败，请再次提交！",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}

	/**
	 * Adds one process step. Unlike the other submits it does not reload; on success it appends
	 * the step locally using the text in the views.
	 */
	private void submitStep(String content, String time) {
		String url = "http://wy.repair.example/guanjia/sincere/wuye/mendprocadd.jsp?clerkid="
				+ ApplicationController.userId + "&billid=" + id
				+ "&procclerk=" + et_stepname.getTag() + "&proctime=" + time
				+ "&proccontent=" + content;
		// The picture parameter is added only if pictures were uploaded for this step.
		if (et_scontent.getTag() != null) {
			url += "&pprocpic=" + et_scontent.getTag();
		}
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(FixBillInfoActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();

					// Uses the same keys as the step maps initData builds; pics is left out when
					// no pictures were uploaded.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", et_stepname.getText().toString());
					map.put("time", et_steptime.getText().toString());
					map.put("content", et_scontent.getText().toString());
					if (et_scontent.getTag() != null) {
						map.put("pics", et_scontent.getTag().toString());
					}
					stepMaps.add(map);
					stepAdapter.notifyDataSetChanged();
					// Closes the input form and shows the expand icon, since at least one step now
					// exists.
					ll_input.setVisibility(View.GONE);
					iv_switch.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(FixBillInfoActivity.this, "提交失败，请再次提交！",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}

	/**
	 * Requests state 9 with the URL-encoded reply text.
	 */
	private void submitNoFix(String content) {
		String url = "http://wy.repair.example/guanjia/sincere/wuye/mendbillsta.jsp?clerkid="
				+ ApplicationController.userId + "&billid=" + id
				+ "&billsta=9&replycontent=" + content;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(FixBillInfoActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();
					initData();
				} else {
					Toast.makeText(FixBillInfoActivity.this, "提交失败，请再次提交！",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}

	/**
	 * Builds the fix submit from several sources: the clerk id from et_fname's tag, the type code
	 * from the spinner position, the encoded times and result, optional picture references, and
	 * fee fields only when sb_fpay is on.
	 */
	private void submitFix(String content, String stime, String etime) {
		String url = "http://wy.repair.example/guanjia/sincere/wuye/mendwxadd.jsp?clerkid="
				+ ApplicationController.userId + "&billid=" + id
				+ "&wxclerk=" + et_fname.getTag() + "&wxproject="
				+ mTypeModel[sp_ftype.getSelectedItemPosition()].getCode()
				+ "&wxbegin=" + stime + "&wxend=" + etime + "&wxcontent="
				+ content;
		if (et_stime.getTag() != null) {
			url += "&beforepics=" + et_stime.getTag();
		}
		if (et_etime.getTag() != null) {
			url += "&afterpics=" + et_etime.getTag();
		}
		// The fee values are sent as typed; the total shown in et_pay4 is not sent.
		if (!sb_fpay.isChecked()) {
			url += "&wxfee=0";
		} else {
			String pay1 = "", pay2 = "", pay3 = "";
			try {
				pay1 = URLEncoder
						.encode(et_pay1.getText().toString(), "UTF-8");
				pay2 = URLEncoder
						.encode(et_pay2.getText().toString(), "UTF-8");
				pay3 = URLEncoder
						.encode(et_pay3.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url += "&wxfee=1&rengongfee=" + pay1 + "&cailiaofee=" + pay2
					+ "&otherfee=" + pay3;
		}
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(FixBillInfoActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();
					initData();
				} else {
					Toast.makeText(FixBillInfoActivity.this, "提交失败，请再次提交！",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}

	/**
	 * Visit submit. backtype is the spinner position, so the first option sends 0.
	 */
	private void submitVisite(String content, String time) {
		String url = "http://wy.repair.example/guanjia/sincere/wuye/mendvisitadd.jsp?clerkid="
				+ ApplicationController.userId + "&billid=" + id
				+ "&visitclerk=" + et_vname.getTag() + "&visittime=" + time
				+ "&backtype=" + sp_vseev.getSelectedItemPosition()
				+ "&backspec=" + content;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(FixBillInfoActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();
					initData();
				} else {
					Toast.makeText(FixBillInfoActivity.this, "提交失败，请再次提交！",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}

	/**
	 * Confirmation step that each submit method is reached through. tag selects the action, and
	 * content, time and time0 are passed on as given, already URL-encoded by the callers. Cancel
	 * only dismisses the dialog and sends nothing.
	 */
	private void showNoteDialog(final int tag, final String content,
			final String time, final String time0) {
		final SweetAlertDialog loadingDialog = new SweetAlertDialog(
				FixBillInfoActivity.this, 0);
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
						// Case 2 is the only one that uses time0, as the fix end time.
						switch (tag) {
						case 0:
							submitAccept();
							break;
						case 1:
							submitStep(content, time);
							break;
						case 2:
							submitFix(content, time, time0);
							break;
						case 3:
							submitNoFix(content);
							break;
						case 4:
							submitVisite(content, time);
							break;
						}
					}
				});
		loadingDialog.show();
	}
}
