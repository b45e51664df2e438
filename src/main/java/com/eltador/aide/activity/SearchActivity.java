/*
 * Filter screen for a list. The form extra picks the title, the village row opens a
 * ChoosePopupwindow, and OK returns the built query suffix as the req extra with RESULT_OK. The
 * village condition comes from the vCode, bCode, vName and bName extras when the caller passes
 * them, and later from the popup when it is dismissed. The back icon and any other clicked view
 * finish without setting a result.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltador.aide.R;
import com.eltador.aide.activity.view.ChoosePopupwindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 列表筛选：form 为来源列表（0 报修单 1 维修单 2 投诉单 3 投诉处理单 4 房屋 5 工程），
 * 选小区楼盘、输入关键字，以 "req"（"&name=value..."）返回给列表附加到请求
 */
public class SearchActivity extends Activity {
	private static final String[] TITLES = { "筛选报修单", "筛选维修单", "筛选投诉单",
			"筛选投诉处理单", "筛选房屋", "筛选工程单" };
	private TextView tv_village;
	private EditText et_key;
	private ChoosePopupwindow chooser;
	/** 小区楼盘条件 */
	private String villageReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Intent intent = getIntent();
		int form = intent.getIntExtra("form", 0);
		((TextView) findViewById(R.id.tv_title)).setText(TITLES[form]);
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);
		tv_village = (TextView) findViewById(R.id.tv_village);
		tv_village.setOnClickListener(click);
		et_key = (EditText) findViewById(R.id.et_key);
		findViewById(R.id.btn_ok).setOnClickListener(click);
		String vCode = intent.getStringExtra("vCode");
		if (vCode != null) {
			String bCode = intent.getStringExtra("bCode");
			// Example: vCode 12 and bCode 3 give "&cpcode=12&buildcode=3". Without bCode only the
			// cpcode part is kept, and the label shows just the village name.
			villageReq = "&cpcode=" + vCode + (bCode != null ? "&buildcode=" + bCode : "");
			tv_village.setText(intent.getStringExtra("vName")
					+ (bCode != null ? "-" + intent.getStringExtra("bName") : ""));
		}
		chooser = new ChoosePopupwindow(this);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_village:
				PopupWindow popupWindow = chooser.getPopupWindow(v);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// A null result leaves the previous village condition and label in place.
						String[] result = chooser.getReqResult(1);
						if (result != null) {
							villageReq = result[0];
							tv_village.setText(result[1]);
						}
					}
				});
				break;
			case R.id.btn_ok:
				// The key is URL-encoded and appended after the village part. With no village and
				// no key, req is the empty string.
				String req = villageReq == null ? "" : villageReq;
				String key = et_key.getText().toString().trim();
				if (!key.isEmpty()) {
					try {
						req += "&key=" + URLEncoder.encode(key, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("req", req);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				finish();
				break;
			}
		}
	};
}
