/*
 * Builds the management dashboard. onCreateView reads a JSON login payload, taken from the hosting
 * activity's intent extra "data" or else from the USER_INFO preferences, and stores each funclist
 * entry's funcid in data. It then looks up every tile, icon and count view and disables all tiles.
 * onAttach gives the handler to NavActivity; each message it sends sets the total count from arg1
 * and tempMap from obj, then calls showManage. showManage enables only the tiles whose funcid is
 * in data, and clicking an enabled tile opens its list activity. Tiles stay disabled until the
 * first message, which must arrive after onCreateView because handleMessage writes to the views
 * found there.
 */
package com.eltador.aide.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.ComAcceptListActivity;
import com.eltador.aide.activity.ComBillListActivity;
import com.eltador.aide.activity.EmployeeListActivity;
import com.eltador.aide.activity.EngleafListActivity;
import com.eltador.aide.activity.EngworkListActivity;
import com.eltador.aide.activity.FixAcceptListActivity;
import com.eltador.aide.activity.FixBillListActivity;
import com.eltador.aide.activity.HouseListActivity;
import com.eltador.aide.activity.MenberListActivity;
import com.eltador.aide.activity.NavActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageFragment extends Fragment {
	private RelativeLayout rl_base_person;
	private RelativeLayout rl_base_house;
	private RelativeLayout rl_base_other;
	private RelativeLayout rl_cus_merber;
	private RelativeLayout rl_cus_afix;
	private RelativeLayout rl_cus_fix;
	private RelativeLayout rl_cus_acomplain;
	private RelativeLayout rl_cus_complain;
	private RelativeLayout rl_cus_other;
	private RelativeLayout rl_engineer_leaflets;
	private RelativeLayout rl_engineer_work;
	private RelativeLayout rl_engineer_other;
	private RelativeLayout rl_business_buy;
	private RelativeLayout rl_business_rent;
	private RelativeLayout rl_business_other;

	private TextView tv_base_person;
	private TextView tv_base_house;
	private TextView tv_base_other;
	private TextView tv_cus_merber;
	private TextView tv_cus_afix;
	private TextView tv_cus_fix;
	private TextView tv_cus_acomplain;
	private TextView tv_cus_complain;
	private TextView tv_cus_other;
	private TextView tv_engineer_leaflets;
	private TextView tv_engineer_work;
	private TextView tv_engineer_other;
	private TextView tv_business_buy;
	private TextView tv_business_rent;
	private TextView tv_business_other;

	private TextView tv_base_person_count;
	private TextView tv_base_house_count;
	private TextView tv_base_other_count;
	private TextView tv_cus_merber_count;
	private TextView tv_cus_afix_count;
	private TextView tv_cus_fix_count;
	private TextView tv_cus_acomplain_count;
	private TextView tv_cus_complain_count;
	private TextView tv_cus_other_count;
	private TextView tv_engineer_leaflets_count;
	private TextView tv_engineer_work_count;
	private TextView tv_engineer_other_count;
	private TextView tv_business_buy_count;
	private TextView tv_business_rent_count;
	private TextView tv_business_other_count;
	/**
	 * Maps funcid to funcname from the login payload; showManage only tests its keys, so the ids
	 * present decide which tiles are enabled. It is never cleared, so a second onCreateView adds
	 * to the existing entries, and a duplicate funcid overwrites the earlier name.
	 */
	private HashMap<String, String> data = new HashMap<String, String>();

	private TextView tv_count;// 工作项总数
	/**
	 * Replaced by msg.obj on every handler message. Its keys use a different numbering from data:
	 * for example, the tile for funcid "4" reads its badge from key "1". showManage calls
	 * containsKey on it, so each message must carry a map.
	 */
	private HashMap<String, String> tempMap;// 作业项数量列表

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manage, container, false);
		String temp = "";
		// Extras come from the intent that launched the host activity, not from fragment
		// arguments.
		Bundle bundle = getActivity().getIntent().getExtras();

		// An intent extra takes priority over the saved preferences. ApplicationController.userId
		// is set only in the preferences branch, and it becomes -1 when no "ID" was saved.
		if (bundle != null && bundle.containsKey("data")) { // 从登录界面已经传递过来的数据
			temp = bundle.getString("data");
		} else { // 从本地保存的值获取
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("USER_INFO",
							Context.MODE_PRIVATE);
			// With the default "[]", new JSONObject throws JSONException, which is caught below;
			// data stays empty and every tile stays disabled.
			temp = sharedPreferences.getString("DATA", "[]");
			ApplicationController.userId = sharedPreferences.getInt("ID",
					-1);
		}

		// Bundle.getString can return null, and an empty string is not parsed.
		if (temp != null && !temp.isEmpty()) {
			try {
				final JSONObject json = new JSONObject(temp);

				// The expected shape is {"funclist":[{"funcid":..,"funcname":..},...]}. A missing
				// key throws JSONException, but entries already put into data before the failure
				// are kept.
				JSONArray fJson = json.getJSONArray("funclist");
				int len = fJson.length();
				for (int i = 0; i < len; i++) {
					JSONObject jjson = fJson.getJSONObject(i);
					data.put(jjson.getString("funcid"),
							jjson.getString("funcname"));
				}

			} catch (JSONException e) {
				// After a parse error the view is still built; only ids stored so far can enable
				// tiles.
				e.printStackTrace();
			}
		}

		tv_count = (TextView) view.findViewById(R.id.tv_count);
		ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		// The cast requires this fragment to be hosted by NavActivity, otherwise the click throws
		// ClassCastException.
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NavActivity) getActivity()).refresh();
			}
		});

		// Every tile starts disabled, and only showManage enables it once permissions and counts
		// are known.
		rl_base_person = (RelativeLayout) view
				.findViewById(R.id.rl_base_person);
		rl_base_person.setEnabled(false);
		rl_base_house = (RelativeLayout) view.findViewById(R.id.rl_base_house);
		rl_base_house.setEnabled(false);
		rl_base_other = (RelativeLayout) view.findViewById(R.id.rl_base_other);
		rl_base_other.setEnabled(false);
		rl_cus_afix = (RelativeLayout) view.findViewById(R.id.rl_cus_afix);
		rl_cus_afix.setEnabled(false);
		rl_cus_fix = (RelativeLayout) view.findViewById(R.id.rl_cus_fix);
		rl_cus_fix.setEnabled(false);
		rl_cus_acomplain = (RelativeLayout) view
				.findViewById(R.id.rl_cus_acomplain);
		rl_cus_acomplain.setEnabled(false);
		rl_cus_complain = (RelativeLayout) view
				.findViewById(R.id.rl_cus_complain);
		rl_cus_complain.setEnabled(false);
		rl_cus_merber = (RelativeLayout) view.findViewById(R.id.rl_cus_merber);
		rl_cus_merber.setEnabled(false);
		rl_cus_other = (RelativeLayout) view.findViewById(R.id.rl_cus_other);
		rl_cus_other.setEnabled(false);
		rl_engineer_leaflets = (RelativeLayout) view
				.findViewById(R.id.rl_engineer_leaflets);
		rl_engineer_leaflets.setEnabled(false);
		rl_engineer_work = (RelativeLayout) view
				.findViewById(R.id.rl_engineer_work);
		rl_engineer_work.setEnabled(false);
		rl_engineer_other = (RelativeLayout) view
				.findViewById(R.id.rl_engineer_other);
		rl_engineer_other.setEnabled(false);
		rl_business_buy = (RelativeLayout) view
				.findViewById(R.id.rl_business_buy);
		rl_business_buy.setEnabled(false);
		rl_business_rent = (RelativeLayout) view
				.findViewById(R.id.rl_business_rent);
		rl_business_rent.setEnabled(false);
		rl_business_other = (RelativeLayout) view
				.findViewById(R.id.rl_business_other);
		rl_business_other.setEnabled(false);

		// Each icon TextView uses NavActivity's iconfont typeface so that its text is drawn as an
		// icon glyph.
		tv_base_person = (TextView) view.findViewById(R.id.ic_base_person);
		tv_base_person.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_base_house = (TextView) view.findViewById(R.id.ic_base_house);
		tv_base_house.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_base_other = (TextView) view.findViewById(R.id.ic_base_other);
		tv_base_other.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_cus_afix = (TextView) view.findViewById(R.id.ic_cus_afix);
		tv_cus_afix.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_cus_fix = (TextView) view.findViewById(R.id.ic_cus_fix);
		tv_cus_fix.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_cus_acomplain = (TextView) view.findViewById(R.id.ic_cus_acomplain);
		tv_cus_acomplain.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_cus_complain = (TextView) view.findViewById(R.id.ic_cus_complain);
		tv_cus_complain.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_cus_merber = (TextView) view.findViewById(R.id.ic_cus_merber);
		tv_cus_merber.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_cus_other = (TextView) view.findViewById(R.id.ic_cus_other);
		tv_cus_other.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_engineer_leaflets = (TextView) view
				.findViewById(R.id.ic_engineer_leaflets);
		tv_engineer_leaflets.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_engineer_work = (TextView) view.findViewById(R.id.ic_engineer_work);
		tv_engineer_work.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_engineer_other = (TextView) view
				.findViewById(R.id.ic_engineer_other);
		tv_engineer_other.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_business_buy = (TextView) view.findViewById(R.id.ic_business_buy);
		tv_business_buy.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_business_rent = (TextView) view.findViewById(R.id.ic_business_rent);
		tv_business_rent.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_business_other = (TextView) view
				.findViewById(R.id.ic_business_other);
		tv_business_other.setTypeface(((NavActivity) getActivity()).iconfont);

		// Count badges start in the layout's default state; showManage sets their text and
		// visibility.
		tv_base_person_count = (TextView) view
				.findViewById(R.id.tv_base_person_count);
		tv_base_house_count = (TextView) view
				.findViewById(R.id.tv_base_house_count);
		tv_base_other_count = (TextView) view
				.findViewById(R.id.tv_base_other_count);
		tv_cus_afix_count = (TextView) view.findViewById(R.id.tv_cus_afix_count);
		tv_cus_fix_count = (TextView) view.findViewById(R.id.tv_cus_fix_count);
		tv_cus_acomplain_count = (TextView) view
				.findViewById(R.id.tv_cus_acomplain_count);
		tv_cus_complain_count = (TextView) view
				.findViewById(R.id.tv_cus_complain_count);
		tv_cus_merber_count = (TextView) view
				.findViewById(R.id.tv_cus_merber_count);
		tv_cus_other_count = (TextView) view.findViewById(R.id.tv_cus_other_count);
		tv_engineer_leaflets_count = (TextView) view
				.findViewById(R.id.tv_engineer_leaflets_count);
		tv_engineer_work_count = (TextView) view
				.findViewById(R.id.tv_engineer_work_count);
		tv_engineer_other_count = (TextView) view
				.findViewById(R.id.tv_engineer_other_count);
		tv_business_buy_count = (TextView) view
				.findViewById(R.id.tv_business_buy_count);
		tv_business_rent_count = (TextView) view
				.findViewById(R.id.tv_business_rent_count);
		tv_business_other_count = (TextView) view
				.findViewById(R.id.tv_business_other_count);
		return view;
	}

	/**
	 * 点击各管理项,跳转到对应的列表界面
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		// Shared by every tile that showManage enables; v is the clicked tile, so its id selects
		// the target screen.
		@Override
		public void onClick(View v) {
			Intent intent;
			// Only nine tile ids have cases. Any other id, such as the "other" or business tiles,
			// which never receive this listener, starts nothing.
			switch (v.getId()) {
			case R.id.rl_base_person:
				intent = new Intent(getActivity(), EmployeeListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_base_house:
				intent = new Intent(getActivity(), HouseListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_cus_merber:
				intent = new Intent(getActivity(), MenberListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_cus_afix:
				intent = new Intent(getActivity(), FixAcceptListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_cus_fix:
				intent = new Intent(getActivity(), FixBillListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_cus_acomplain:
				intent = new Intent(getActivity(), ComAcceptListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_cus_complain:
				intent = new Intent(getActivity(), ComBillListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_engineer_leaflets:
				intent = new Intent(getActivity(), EngleafListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_engineer_work:
				intent = new Intent(getActivity(), EngworkListActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		// Registers the handler with NavActivity so it can push counts. The handler field is
		// initialized when the fragment is constructed, so it is already non-null here.
		super.onAttach(activity);
		((NavActivity) activity).setManageHandler(handler);
	}

	/**
	 * A Handler built with no Looper binds to the Looper of the thread that constructs the
	 * fragment, and handleMessage runs on that thread. This is what lets it update views when that
	 * thread is the main thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Appending "" turns the int into text; setText(int) would instead treat the number as
			// a string resource id.
			tv_count.setText(msg.arg1 + "");
			// The cast is unchecked, so the sender must put a HashMap<String, String> in obj, or
			// later get calls fail.
			tempMap = (HashMap<String, String>) msg.obj;
			showManage();
		}
	};

	/**
	 * 权限
	 */
	private void showManage() {

		// Funcid "1" controls the house tile; its badge is hidden whether or not the permission is
		// present.
		if (data.containsKey("1")) {
			rl_base_house.setOnClickListener(click);
			rl_base_house.setEnabled(true);
			tv_base_house_count.setVisibility(View.GONE);
		} else {
			tv_base_house_count.setVisibility(View.GONE);
			// A listener attached on an earlier message stays in place, but setEnabled(false)
			// keeps the tile from performing the click.
			rl_base_house.setEnabled(false);
		}
		if (data.containsKey("2")) {
			rl_base_person.setOnClickListener(click);
			rl_base_person.setEnabled(true);
			tv_base_person_count.setVisibility(View.GONE);
		} else {
			// The person tile gets the listener even without permission "2", but being disabled
			// keeps it from firing.
			rl_base_person.setOnClickListener(click);
			tv_base_person_count.setVisibility(View.GONE);
			rl_base_person.setEnabled(false);
		}
		if (data.containsKey("3")) {
			rl_cus_merber.setOnClickListener(click);
			rl_cus_merber.setEnabled(true);
			// Funcid "3" reads badge key "3". For example, with data containing "3" and tempMap
			// {"3":"5"}, the tile is enabled and shows a visible "5". Without key "3" in tempMap
			// the badge is hidden.
			if (tempMap.containsKey("3")) {
				tv_cus_merber_count.setText(tempMap.get("3"));
				tv_cus_merber_count.setVisibility(View.VISIBLE);
			} else {
				tv_cus_merber_count.setVisibility(View.GONE);
			}
		} else {
			tv_cus_merber_count.setVisibility(View.GONE);
			rl_cus_merber.setEnabled(false);
		}
		if (data.containsKey("4")) {
			rl_cus_afix.setOnClickListener(click);
			rl_cus_afix.setEnabled(true);
			// Funcid "4" reads its badge from tempMap key "1", not "4".
			if (tempMap.containsKey("1")) {
				tv_cus_afix_count.setText(tempMap.get("1"));
				tv_cus_afix_count.setVisibility(View.VISIBLE);
			} else {
				tv_cus_afix_count.setVisibility(View.GONE);
			}
		} else {
			tv_cus_afix_count.setVisibility(View.GONE);
			rl_cus_afix.setEnabled(false);
		}
		// Funcid "5" only toggles the tile; its badge is always hidden.
		if (data.containsKey("5")) {
			rl_cus_fix.setOnClickListener(click);
			rl_cus_fix.setEnabled(true);
			tv_cus_fix_count.setVisibility(View.GONE);
		} else {
			tv_cus_fix_count.setVisibility(View.GONE);
			rl_cus_fix.setEnabled(false);
		}
		if (data.containsKey("6")) {
			rl_cus_acomplain.setOnClickListener(click);
			rl_cus_acomplain.setEnabled(true);
			// Funcid "6" reads its badge from tempMap key "2".
			if (tempMap.containsKey("2")) {
				tv_cus_acomplain_count.setText(tempMap.get("2"));
				tv_cus_acomplain_count.setVisibility(View.VISIBLE);
			} else {
				tv_cus_acomplain_count.setVisibility(View.GONE);
			}
		} else {
			tv_cus_acomplain_count.setVisibility(View.GONE);
			rl_cus_acomplain.setEnabled(false);
		}
		// Funcid "7" only toggles the tile; its badge is always hidden.
		if (data.containsKey("7")) {
			rl_cus_complain.setOnClickListener(click);
			rl_cus_complain.setEnabled(true);
			tv_cus_complain_count.setVisibility(View.GONE);
		} else {
			tv_cus_complain_count.setVisibility(View.GONE);
			rl_cus_complain.setEnabled(false);
		}
		if (data.containsKey("8")) {
			rl_engineer_leaflets.setOnClickListener(click);
			rl_engineer_leaflets.setEnabled(true);
			// Funcid "8" reads its badge from tempMap key "4".
			if (tempMap.containsKey("4")) {
				tv_engineer_leaflets_count.setText(tempMap.get("4"));
				tv_engineer_leaflets_count.setVisibility(View.VISIBLE);
			} else {
				tv_engineer_leaflets_count.setVisibility(View.GONE);
			}
		} else {
			tv_engineer_leaflets_count.setVisibility(View.GONE);
			rl_engineer_leaflets.setEnabled(false);
		}
		if (data.containsKey("9")) {
			rl_engineer_work.setOnClickListener(click);
			rl_engineer_work.setEnabled(true);
			// Funcid "9" reads its badge from tempMap key "5". Funcids outside "1" to "9" have no
			// effect here.
			if (tempMap.containsKey("5")) {
				tv_engineer_work_count.setText(tempMap.get("5"));
				tv_engineer_work_count.setVisibility(View.VISIBLE);
			} else {
				tv_engineer_work_count.setVisibility(View.GONE);
			}
		} else {
			// Without permission "9" both the tile and its badge are turned off, whatever count
			// tempMap holds.
			tv_engineer_work_count.setVisibility(View.GONE);
			rl_engineer_work.setEnabled(false);
		}

	}
}
