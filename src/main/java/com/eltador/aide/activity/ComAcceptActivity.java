/*
 * Shows one complaint order, identified by the "id" extra, and lets a clerk accept it through the
 * bill-creation screen or reject it with a reply. initData runs on every onResume, so the details
 * reload whenever the screen returns to the foreground; its handler rebuilds map from the JSON
 * response and calls showInitData. showInitData fills the views and uses the acceptance code in
 * map to choose which section is visible. The click listener reads map for the bill-screen extras
 * and the bill id, so those actions rely on a loaded response. back sends the rejection reply and
 * closes the activity on success.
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
import com.eltador.aide.webinterface.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComAcceptActivity extends Activity {

	private TextView tv_type;
	private TextView tv_state;
	private TextView tv_village;
	private TextView tv_kind;
	
	private TextView tv_way;
	private TextView tv_content;
	private HorizontalScrollView hs_imgs;
	
	private TextView tv_address;
	private TextView tv_time;
	private TextView tv_cname;
	private TextView tv_cphone;
	private TextView tv_call;
	
	private TextView tv_aname;
	private TextView tv_atime;
	private LinearLayout ll_bmsg;
	private TextView tv_bmsg;
	private LinearLayout ll_btn;
	
	private RelativeLayout rl_bill;
	private LinearLayout ll_accept;
	private TextView tv_bcode;
	private TextView tv_bstate;
	
	private String id;
	
	/**
	 * Order details under short keys, replaced with a new map on each detail response from
	 * initData.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comaccept);
		initView();
	}
	
	private void initView() {
		
		TextView tv_other = (TextView) findViewById(R.id.tv_title);
		tv_other.setText("投诉受理详情");

		// 返回键
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);

		// 其他信息
		ImageView iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);
		
		Bundle bundle=getIntent().getExtras();
		// The order id is sent as orderid to the detail and reply endpoints and passed to the bill
		// form as oId.
		id=bundle.getString("id");
		
		tv_type=(TextView)findViewById(R.id.tv_type);
		tv_state=(TextView)findViewById(R.id.tv_state);
		tv_village=(TextView)findViewById(R.id.tv_village);
		tv_kind=(TextView)findViewById(R.id.tv_kind);
		tv_way=(TextView)findViewById(R.id.tv_way);
		tv_content=(TextView)findViewById(R.id.tv_content);
		hs_imgs=(HorizontalScrollView)findViewById(R.id.sv_imgs);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_cname=(TextView) findViewById(R.id.tv_cname);
		tv_cphone=(TextView) findViewById(R.id.tv_cphone);
		tv_call=(TextView) findViewById(R.id.tv_call);
		// The number to dial is put on this view's tag by showInitData.
		tv_call.setOnClickListener(click);
		tv_aname=(TextView) findViewById(R.id.tv_aname);
		tv_atime=(TextView) findViewById(R.id.tv_atime);
		ll_bmsg=(LinearLayout)findViewById(R.id.ll_bmsg);
		tv_bmsg=(TextView)findViewById(R.id.tv_bmsg);
		ll_btn=(LinearLayout) findViewById(R.id.ll_btn);
		Button btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(click);
		Button btn_no=(Button) findViewById(R.id.btn_no);
		btn_no.setOnClickListener(click);
		rl_bill=(RelativeLayout) findViewById(R.id.rl_bill);
		// Tapping the bill row opens the bill details for the bId in map.
		rl_bill.setOnClickListener(click);
		ll_accept=(LinearLayout)findViewById(R.id.ll_accept);
		tv_bcode=(TextView)findViewById(R.id.tv_bcode);
		tv_bstate=(TextView)findViewById(R.id.tv_bstate);
		
	}
	
	private View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.tv_call:
				Uri telUri = Uri.parse("tel:" + v.getTag());
				Intent tIntent = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(tIntent);
				break;
			case R.id.btn_ok:
				Intent intent=new Intent(ComAcceptActivity.this,ComBillAddActivity.class);
				// The order id plus the property, target, source and module fields from map are
				// passed so the bill form starts filled in with this complaint's data.
				intent.putExtra("oId", id);
				
				intent.putExtra("vCode",map.get("vCode"));
				intent.putExtra("vName",map.get("vName"));
				
				intent.putExtra("ttypeId", map.get("ttypeId"));
				intent.putExtra("ttId", map.get("ttId"));
				intent.putExtra("thName", map.get("thName"));
				intent.putExtra("tName", map.get("tName"));
				intent.putExtra("tPhone", map.get("tPhone"));
				
				intent.putExtra("ctypeId", map.get("ctypeId"));
				intent.putExtra("cId", map.get("cId"));
				intent.putExtra("chName", map.get("chName"));
				intent.putExtra("cName", map.get("cName"));
				intent.putExtra("cPhone", map.get("cPhone"));
				
				intent.putExtra("tId", map.get("tId"));
				intent.putExtra("content", map.get("content"));
				intent.putExtra("time", map.get("time"));
				intent.putExtra("wId", map.get("wId"));
				startActivity(intent);
				break;
			case R.id.btn_no:
				SweetAlertDialog dialog=new SweetAlertDialog(ComAcceptActivity.this, SweetAlertDialog.INPUT_TYPE);
				dialog.setTitleText("不受理回复");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// The dialog is dismissed right after the reply request is started,
						// whatever its outcome.
						back(sweetAlertDialog.getInupt());
						sweetAlertDialog.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.rl_bill:
				Intent bIntent=new Intent(ComAcceptActivity.this,ComBillInfoActivity.class);
				bIntent.putExtra("id", map.get("bId"));
				startActivity(bIntent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate refreshes the order each time the screen comes back,
		// such as after returning from ComBillAddActivity; onCreate has already bound the views by
		// then.
		initData();
	}
	
	private void showInitData(){
		tv_type.setText(map.get("type"));
		tv_state.setText(map.get("state"));
		tv_village.setText(map.get("vName"));
		// thName and tName are stored with a leading space, so ttypename "X", toname "A" and
		// tocallname "B" display as "X A B".
		tv_kind.setText(map.get("ttypename")+map.get("thName")+map.get("tName"));
		tv_way.setText(map.get("count"));
		tv_content.setText(map.get("content"));
		String imgs=map.get("pics");
		// A missing or empty pics value hides the image strip instead of showing an empty one.
		if(imgs!=null&&!imgs.isEmpty()){
			WebUtil.showImgs(this, imgs, hs_imgs);
		}else{
			hs_imgs.setVisibility(View.GONE);
		}
		tv_time.setText(map.get("time"));
		tv_cname.setText(map.get("ctypename")+"-"+map.get("cName"));
		tv_address.setText(map.get("chName"));
		tv_cphone.setText(map.get("cPhone"));
		tv_call.setTag(map.get("cPhone"));
		tv_aname.setText(map.get("aName"));
		tv_atime.setText(map.get("aTime"));
		tv_bmsg.setText(map.get("bMsg"));
		
		tv_bcode.setText(map.get("bCode"));
		tv_bstate.setText(map.get("bState"));
		
		String sId = map.get("sId");
		// sId comes from isaccept: "2" (not accepted) shows the reply message, "0" (no reply yet)
		// shows the accept and reject buttons, any other value shows the acceptance details.
		if("2".equals(sId)){
			ll_bmsg.setVisibility(View.VISIBLE);
			ll_btn.setVisibility(View.GONE);
			rl_bill.setVisibility(View.GONE);
			ll_accept.setVisibility(View.GONE);
		}else if("0".equals(sId)){
			ll_bmsg.setVisibility(View.GONE);
			ll_btn.setVisibility(View.VISIBLE);
			rl_bill.setVisibility(View.GONE);
			ll_accept.setVisibility(View.GONE);
		}else{
			
			ll_accept.setVisibility(View.VISIBLE);
			ll_bmsg.setVisibility(View.GONE);
			ll_btn.setVisibility(View.GONE);
			
			String bId=map.get("bId");
			// The bill row appears only for an accepted order that has a non-empty bill id.
			if(bId!=null&&!bId.isEmpty()){
				rl_bill.setVisibility(View.VISIBLE);
			}else{
				rl_bill.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	private void initData(){
		
		String url="http://service.example/guanjia/sincere/wuye/tousurequestdetail.jsp?"
        		+"clerkid="+ApplicationController.userId
        		+"&orderid="+id;
		
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String data=msg.obj.toString();
					try {
						JSONObject json=new JSONObject(data);
						map=new HashMap<String, String>();
						//物业id
						map.put("vCode", json.getString("cpcode"));
						//物业名称
						map.put("vName", json.getString("cpname"));
						//来源类型id
						map.put("ctypeId", json.getString("fromtype"));
						//来源类型名称
						map.put("ctypename", json.getString("fromtypename"));
						//会员id
						map.put("cId", json.getString("fromid"));
						//会员名称
						map.put("chName", json.getString("fromname"));
						//联系人姓名
						map.put("cName", json.getString("callname"));
						//联系电话
						map.put("cPhone", json.getString("calltel"));
						//投诉问题部门类型id
						map.put("ttypeId", json.getString("totype"));
						//投诉问题部门类型名称
						map.put("ttypename", json.getString("totypename"));
						//—投诉问题部门名称id
						map.put("ttId", json.getString("toid"));
						//投诉问题部门名称
						map.put("thName", " "+json.getString("toname"));
						//投诉问题链接人 
						map.put("tName", " "+json.getString("tocallname"));
						//投诉问题链接人电话
						map.put("tPhone", json.getString("tocalltel"));
						//投诉问题部门
						map.put("type", json.getString("modname"));
						// Module id and call type are kept only to pass to the bill form as tId
						// and wId.
						map.put("tId", json.getString("modid"));
						map.put("wId", json.getString("calltype"));
						//投诉问题内容
						map.put("content", json.getString("msgcontent"));
						
						//投诉时间
						map.put("time", json.getString("calltime"));
						//是否受理：0 未回复，2 不受理，其他为已受理
						map.put("sId", json.getString("isaccept"));
						//是否受理名称
						map.put("state", json.getString("isacceptname"));
						//受理人姓名（受理为受理人不受理为回复的不受理人）
						map.put("aName", json.getString("acceptclerkname"));
						//受理时间
						map.put("aTime", json.getString("accepttime"));
						//跟进人
						map.put("fName", json.getString("followname"));
						//投诉处理次数
						map.put("count", json.getString("callnum"));
						//不受理回复备注
						map.put("bMsg", json.getString("backreply"));
						//照片
						map.put("pics", json.getString("pics"));
						
						//账单信息
						JSONObject jjson=json.getJSONObject("billinfo");
						
						// Bill fields come from the nested billinfo object; if it is absent,
						// getJSONObject throws and the whole response is dropped.
						map.put("bId", jjson.getString("billid"));
						map.put("bCode", jjson.getString("billcode"));
						map.put("bState", jjson.getString("billstaname"));
					} catch (JSONException e) {
						e.printStackTrace();
						// Returning skips showInitData, so the views keep whatever they showed
						// before this response.
						return;
					}
					showInitData();
				}
			}
			
		};
		
		WebUtil.submitReq(ComAcceptActivity.this,
				WebUtil.REQ_TYPE_JSON, url, handler, true);
	}
	
	private void back(String msg){
		String tempMsg = "";
		try {
			tempMsg = URLEncoder.encode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// URLEncoder turns "" into "", so this rejects an empty reply before any request is made;
		// a failed encoding also lands here.
		if(tempMsg==null||tempMsg.isEmpty()){
			SweetAlertDialog dialog=new SweetAlertDialog(ComAcceptActivity.this, SweetAlertDialog.NORMAL_TYPE);
			dialog.setTitleText("输入提示");
			dialog.setContentText("回复内容不能为空，请输入回复内容！");
			dialog.show();
		}else{
		
			// memberid is the source id (fromid) saved as cId; the encoded reply text goes last.
			String url="http://service.example/guanjia/sincere/wuye/tousureply.jsp?"
	        		+"clerkid="+ApplicationController.userId
	        		+"&memberid="+map.get("cId")
	        		+"&orderid="+id
	        		+"&replycontent="+tempMsg;
			
			Handler handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						// Success closes the screen; any other result keeps it open with the order
						// still shown.
						Toast.makeText(ComAcceptActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			};
			
			if(url!=null){
				WebUtil.submitReq(ComAcceptActivity.this,
						WebUtil.REQ_TYPE_JSON, url, handler, false);
			}
		}
	}
	
}
