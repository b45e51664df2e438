/*
 * Shows a form for adding a new owner to a house or editing an existing one, then sends the
 * entered values to a web service as a GET query. The launching Intent's extras give the house id
 * and, in edit mode, the owner's current values, which `showData` copies into the widgets. A save
 * click validates the name, reads every widget back into the string fields, URL-encodes them and
 * calls `addOwner` or `saveEdit`. Each of those builds the query and passes `WebUtil.submitReq` a
 * Handler that shows a toast and closes the screen on success. Both the back icon and the hardware
 * back key open a dialog that either discards or saves.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.choosearea.ChoolseArea;
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HouseAddOwnerActivity extends Activity {

	private EditText et_name,et_number,et_phone,et_tel,et_email,et_address;
	private Spinner sp_sex;
	private CheckBox cb_aj,cb_first;
	private TextView tv_area;
	private ArrayAdapter sexAdapter;
	private ImageView iv_right;
	/**
	 * After `onCreate` these fields hold the raw values from the extras; after a save click they
	 * hold URL-encoded values read from the widgets. `aj` and `first` are "0"/"1" flags with
	 * opposite senses.
	 */
	private String sex,name,phone,tel,email,address,number,area,aj,first,oId,hId;
	/**
	 * Request code used to recognise the area picker's result in `onActivityResult`.
	 */
	private final int REQ_AREA = 40010;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houseaddowner);
		Bundle bundle = getIntent().getExtras();
		hId = bundle.getString("hid");
		// The presence of the "id" extra switches the screen to edit mode: a non-null `oId` later
		// makes `initView` call `showData` and makes a save click call `saveEdit`.
		if(bundle.containsKey("id"))
		{
			oId = bundle.getString("id");
			name = bundle.getString("name");
			sex = bundle.getString("sex");
			phone = bundle.getString("mobile");
			tel = bundle.getString("tel");
			address = bundle.getString("address");
			number = bundle.getString("cardno");
			email = bundle.getString("email");
			area  = bundle.getString("area");
			// `aj` is "1" only when the extra equals the fixed mortgage label; any other value, or
			// none, gives "0".
			if("按揭".equals(bundle.getString("anjie")))
				aj = "1";
			else
				aj = "0";
			// "0" marks a first home, "1" any other
			if("首套".equals(bundle.getString("isfirst")))
				first = "0";
			else
				first = "1";
		}
		initView();
	}

	private void initView()
	{
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("业主");
		ImageView iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(click);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.bg_btn_save);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(click);
		et_name = (EditText)findViewById(R.id.et_name);
		sp_sex = (Spinner)findViewById(R.id.sp_sex);
		tv_area = (TextView)findViewById(R.id.tv_area);
		tv_area.setOnClickListener(click);
		et_number = (EditText)findViewById(R.id.et_pnumber);
		cb_aj = (CheckBox)findViewById(R.id.cb_aj);
		cb_first = (CheckBox)findViewById(R.id.cb_first);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_tel = (EditText)findViewById(R.id.et_tel);
		et_email = (EditText)findViewById(R.id.et_email);
		et_address = (EditText)findViewById(R.id.et_address);
		
		
		// The sex spinner comes from a resource array; `showData` and the save handler both assume
		// position 0 is blank and positions 1 and 2 are the two sexes.
		sexAdapter = ArrayAdapter.createFromResource(this, R.array.sex,R.layout.item_spinner);
		sexAdapter.setDropDownViewResource(R.layout.item_spinner_check);
		sp_sex.setAdapter(sexAdapter);
		
		if(oId!=null)
		{
			tv_title.setText("编辑业主信息");
			showData();
		}
	}
	
	private void showData()
	{
		// Matching uses `contains`, so a value holding neither label selects the blank position 0.
		if(sex.contains("男"))
			sp_sex.setSelection(1);
		else if(sex.contains("女"))
			sp_sex.setSelection(2);
		else
			sp_sex.setSelection(0);
		
		et_name.setText(name);
		et_number.setText(number);
		et_phone.setText(phone);
		et_tel.setText(tel);
		et_email.setText(email);
		et_address.setText(address);
		tv_area.setText(area);
		
		if("1".equals(aj))
			cb_aj.setChecked(true);
		else
			cb_aj.setChecked(false);
		
		// Inverse of `aj`: the first-home box is checked when `first` is "0".
		if("0".equals(first))
			cb_first.setChecked(true);
		else
			cb_first.setChecked(false);
	}
	
	private void addOwner()
	{
		// The values are concatenated without escaping because the click handler has already
		// URL-encoded them; `hId` and the user id are sent exactly as received.
		String url = "http://service.example/guanjia/sincere/house/owneradd.jsp?" +
				"clerkid=" + ApplicationController.userId + 
				"&houseid=" + hId + 
				"&ownername=" + name +
				"&sexy=" + sex + 
				"&mobile=" + phone +
				"&tel=" + tel +
				"&address=" + address + 
				"&email=" + email +
				"&cardno=" + number +
				"&origin=" + area +
				"&anjie=" + aj +
				"&isfirst=" + first;
		// Only `what == 0` is acted on; any other message leaves the form open with no feedback
		// from this class.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0)
				{
					Toast.makeText(HouseAddOwnerActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
		if(url!=null)
			WebUtil.submitReq(HouseAddOwnerActivity.this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}
	
	private void saveEdit()
	{
		// Same query as `addOwner` plus `ownerid`, so the service updates that owner instead of
		// creating one.
		String url = "http://service.example/guanjia/sincere/house/owneredit.jsp?" + 
				"clerkid=" + ApplicationController.userId + 
				"&houseid=" + hId + 
				"&ownerid=" + oId + 
				"&ownername=" + name + 
				"&sexy=" + sex + 
				"&mobile=" + phone + 
				"&tel=" + tel + 
				"&address=" + address + 
				"&email=" + email + 
				"&cardno=" + number + 
				"&origin=" + area + 
				"&anjie=" + aj + 
				"&isfirst=" + first;
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0)
				{
					Toast.makeText(HouseAddOwnerActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
		if(url!=null)
			WebUtil.submitReq(HouseAddOwnerActivity.this, WebUtil.REQ_TYPE_JSON, url, handler, false);
	}
	private View.OnClickListener click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id)
			{
			case R.id.iv_right:
				// The name is the only required field; a blank name shows a prompt and nothing is
				// sent.
				String temp = et_name.getText().toString();
				if(temp == null || temp.isEmpty())
				{
					SweetAlertDialog dialog = new SweetAlertDialog(HouseAddOwnerActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("输入提示");
					dialog.setContentText("业主姓名不能为空，请输入业主姓名！");
					dialog.show();
				}else
				{
					// Turns the spinner position back into the sex label; position 0 sends an
					// empty value.
					if(1 == sp_sex.getSelectedItemPosition())
						sex = "男";
					else if(2 == sp_sex.getSelectedItemPosition())
						sex = "女";
					else
						sex = "";
					// Every value is read fresh from its widget before encoding, so pressing save
					// again after a failed request does not double-encode the fields.
					try {
						name = URLEncoder.encode(et_name.getText().toString(),"UTF-8");
						sex = URLEncoder.encode(sex,"UTF-8");
						phone = URLEncoder.encode(et_phone.getText().toString(),"UTF-8");
						tel = URLEncoder.encode(et_tel.getText().toString(),"UTF-8");
						address = URLEncoder.encode(et_address.getText().toString(),"UTF-8");
						number = URLEncoder.encode(et_number.getText().toString(),"UTF-8");
						email = URLEncoder.encode(et_email.getText().toString(), "UTF-8");
						area = URLEncoder.encode(tv_area.getText().toString(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					if(cb_aj.isChecked())
						aj = "1";
					else
						aj = "0";
					// A checked first-home box sends "0", the reverse of the mortgage flag.
					if(cb_first.isChecked())
						first = "0";
					else
						first = "1";
					if(oId !=null)
						saveEdit();
					else
						addOwner();
				}
				break;
			case R.id.iv_left:
				// The back icon behaves like the hardware back key.
				showSaveDialog();
				break;
			case R.id.tv_area:
				Intent areaIntent = new Intent(HouseAddOwnerActivity.this,ChoolseArea.class);
				HouseAddOwnerActivity.this.startActivityForResult(areaIntent,REQ_AREA);
				break;
			}
		}
	};
	
	 public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		// Only the label is updated; the area is read back from `tv_area` at save time. A null
		// `data`, such as when the picker is cancelled, leaves the label unchanged.
		case REQ_AREA:
			if(data!=null){
				 String area = data.getStringExtra("area");
		         tv_area.setText(area);
			}
		}
	}
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// For the back key `super` is never called, so the activity does not close by default;
			// the dialog decides whether it finishes.
			boolean flag = true;
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				showSaveDialog();
				flag = false;
			}
			else
				flag = super.onKeyDown(keyCode, event);
			return flag;
		}
		
		/**
		 * "否" discards the edits and finishes. "是" runs the save through `performClick`, so it is
		 * validated the same way: with an empty name the prompt appears and the screen stays open.
		 */
		private void showSaveDialog() {
			final SweetAlertDialog loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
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
