/*
 * Home screen fragment showing the clerk's profile card, today's date and weekday, and a backlog
 * list. The profile JSON comes from the host activity's "data" extra, or else from the "USER_INFO"
 * preferences, which also supply ApplicationController.userId. The backlog is pushed in by the
 * host: onAttach registers the handler with NavActivity, and each message carries a count in arg1
 * and the row list in obj. Tapping a backlog row opens a detail activity chosen by its "tid"
 * value. Several views also cast the host to NavActivity, so this fragment needs that host.
 */
package com.eltador.aide.fragment;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.AuditActivity;
import com.eltador.aide.activity.ComAcceptActivity;
import com.eltador.aide.activity.EmployeeInfoActivity;
import com.eltador.aide.activity.FixAcceptActivity;
import com.eltador.aide.activity.FixBillInfoActivity;
import com.eltador.aide.activity.LoginActivity;
import com.eltador.aide.activity.NavActivity;
import com.eltador.aide.adapter.BackLogAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	private String name;
	private String department;
	private String place;
	private String number;
	private TextView tv_date;
	private TextView tv_weekday;
	private Button btn_changeLogin;
	private TextView tv_name;
	private TextView tv_department;
	private TextView tv_place;
	private TextView tv_number;
	private TextView tv_count;
	private TextView tv_nlist;
	private LinearLayout ll_card;
	private ListView lv_backlog;
	private ArrayList<HashMap<String, String>> data;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);

		Bundle bundle = getActivity().getIntent().getExtras();
		String temp = null;
		if (bundle != null && bundle.containsKey("data")) {
			temp = bundle.getString("data");
		} else {
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);
			// The default "[]" is not a JSON object, so parsing it throws and the placeholder
			// profile values below are used.
			temp = sharedPreferences.getString("DATA", "[]");
			// The user id is set only on this preferences path, and it is -1 when nothing was
			// stored.
			ApplicationController.userId = sharedPreferences
					.getInt("ID", -1);
		}
		// An empty "data" extra skips parsing, leaving the four profile fields null.
		if (temp != null && !temp.isEmpty()) {
			try {
				JSONObject json = new JSONObject(temp);
				name = json.getString("clerkname");
				department = json.getString("deptname");
				place = json.getString("dutyname");
				number = json.getString("clerkno");
			} catch (JSONException e) {
				e.printStackTrace();
				name = "员工";
				department = "未知";
				place = "未知";
				number = "未知";
			}
		}
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		Calendar calendar = Calendar.getInstance();
		// The date is computed in a fixed GMT+8 zone, whatever the device's zone; for example,
		// 17:00 UTC becomes 01:00 the next day.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mYear = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so +1 gives the month as displayed; for example, January
		// (0) shows as 1.
		String mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String mDay = String.valueOf(calendar.get(Calendar.DATE));
		tv_date.setText(mYear + "年" + mMonth + "月" + mDay + "日");

		// 日
		tv_weekday = (TextView) view.findViewById(R.id.tv_weekday);
		int weekdaynumber = calendar.get(Calendar.DAY_OF_WEEK);
		switch (weekdaynumber) {
		case Calendar.SUNDAY:
			tv_weekday.setText("星期天");
			break;
		case Calendar.MONDAY:
			tv_weekday.setText("星期一");
			break;

		case Calendar.TUESDAY:
			tv_weekday.setText("星期二");
			break;
		case Calendar.WEDNESDAY:
			tv_weekday.setText("星期三");
			break;
		case Calendar.THURSDAY:
			tv_weekday.setText("星期四");
			break;
		case Calendar.FRIDAY:
			tv_weekday.setText("星期五");
			break;
		case Calendar.SATURDAY:
			tv_weekday.setText("星期六");
			break;

		}

		btn_changeLogin = (Button) view.findViewById(R.id.btn_changelogin);
		btn_changeLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				// The host activity is finished so that going back does not return to the old
				// session's screen.
				getActivity().finish();
			}
		});

		ll_card = (LinearLayout) view.findViewById(R.id.rl_card);
		ll_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						EmployeeInfoActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("number", number);
				startActivity(intent);
			}
		});

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(name);

		TextView ic_departmen = (TextView) view.findViewById(R.id.ic_departmen);
		// The icon font comes from the host activity, so this cast fails under any host other than
		// NavActivity.
		ic_departmen.setTypeface(((NavActivity) getActivity()).iconfont);
		tv_department = (TextView) view.findViewById(R.id.tv_departmen);
		tv_department.setText(department);

		tv_place = (TextView) view.findViewById(R.id.tv_place);
		tv_place.setText(place);

		TextView ic_number = (TextView) view.findViewById(R.id.ic_number);
		ic_number.setTypeface(((NavActivity) getActivity()).iconfont);

		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_number.setText(number);

		tv_count = (TextView) view.findViewById(R.id.tv_count);

		ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((NavActivity) getActivity()).refresh();
			}
		});

		lv_backlog = (ListView) view.findViewById(R.id.lv_backlog);
		lv_backlog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// data is whatever list the handler last received, and positions index into it
				// directly.
				HashMap<String, String> map = data.get(position);
				int tId = Integer.parseInt(map.get("tid"));
				String oid = map.get("id");
				Intent intent = null;
				// Types 4 and 5 both open FixBillInfoActivity; any other tid does nothing.
				switch (tId) {
				case 1:
					intent = new Intent(getActivity(), FixAcceptActivity.class);
					intent.putExtra("id", oid);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(getActivity(), ComAcceptActivity.class);
					intent.putExtra("id", oid);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(getActivity(), AuditActivity.class);
					intent.putExtra("id", oid);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(getActivity(),
							FixBillInfoActivity.class);
					intent.putExtra("id", oid);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(getActivity(),
							FixBillInfoActivity.class);
					intent.putExtra("id", oid);
					startActivity(intent);
					break;

				}
			}
		});

		tv_nlist = (TextView) view.findViewById(R.id.tv_nlist);
		return view;
	}

	/**
	 * The handler field is created with the fragment, so it already exists when it is handed to
	 * NavActivity here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((NavActivity) activity).setHomeHandler(handler);
	}

	/**
	 * Each message replaces the whole backlog. arg1 is the count shown and obj is the row list,
	 * which the code casts without checking.
	 */
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The count shown comes from arg1, not from the list size, so the two can differ.
			tv_count.setText(msg.arg1 + "");
			data = (ArrayList<HashMap<String, String>>) msg.obj;
			if (data.size() > 0) {
				// A new adapter is built for every message instead of updating the previous one.
				BackLogAdapter adapter = new BackLogAdapter(getActivity(), data);
				lv_backlog.setAdapter(adapter);
				lv_backlog.setVisibility(View.VISIBLE);
				tv_nlist.setVisibility(View.GONE);
			} else {
				lv_backlog.setVisibility(View.GONE);
				tv_nlist.setVisibility(View.VISIBLE);
			}
		};
	};

}
