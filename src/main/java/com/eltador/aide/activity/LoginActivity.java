/*
 * Login screen: the button sends the trimmed name and the password, URL-encoded as UTF-8, to the
 * login URL through WebUtil.submitReq. On a reply message with what 0, the handler reads clerkid
 * from the JSON. It saves the raw reply and the id under USER_INFO and sets
 * ApplicationController.userId. It then opens NavActivity with the reply as the data extra and
 * closes itself.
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
import android.widget.EditText;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.webinterface.WebInterfaceUrl;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity {
	private EditText et_name;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String url;
		try {
			// Only the name is trimmed; the password is sent as typed. Encoding keeps any & or =
			// in the input from splitting the query string.
			url = WebInterfaceUrl.URL_LOGIN + "?name="
					+ URLEncoder.encode(et_name.getText().toString().trim(), "UTF-8")
					+ "&pwd=" + URLEncoder.encode(et_pwd.getText().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages with any other what value are ignored here. A reply without an int
				// clerkid throws JSONException, so nothing is saved and the screen stays open.
				if (msg.what == 0) {
					String data = msg.obj.toString();
					try {
						int id = new JSONObject(data).getInt("clerkid");
						SharedPreferences.Editor editor = getSharedPreferences(
								"USER_INFO", Activity.MODE_PRIVATE).edit();
						editor.putString("DATA", data);
						editor.putInt("ID", id);
						editor.commit();
						ApplicationController.userId = id;
						Intent intent = new Intent(LoginActivity.this, NavActivity.class);
						intent.putExtra("data", data);
						startActivity(intent);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}
}
