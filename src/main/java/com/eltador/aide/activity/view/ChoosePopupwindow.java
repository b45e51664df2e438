/*
 * Shows a full-screen dropdown popup where the user picks an area, then a village within it, then
 * a building, from a three-level list fetched as JSON. Building the popup starts the request, and
 * the response handler parses it into the parallel arrays areas, villages[area] and
 * builds[area][village] before wiring the three ListViews. The click listeners nest: an area pick
 * fills the village list and clears the building list, a village pick fills the building list, and
 * a building pick records it and closes the popup. The chosen indices stay in fields, so callers
 * read the selection through getReqResult or getCurrentBuild after the popup closes.
 */
package com.eltador.aide.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.webinterface.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePopupwindow {
	
	private PopupWindow popupWindow;
	private Activity context;
	private ListView areaListView;
	private ListView villageListView;
	private ListView buildListView;
	private AreaModel[] areas;
	private AreaModel[][] villages;
	private AreaModel[][][] builds;
	private AreaAdapter areaAdapter;
	private AreaChildAdapter villageAdapter;
	private AreaChildAdapter buildAdapter;
	private View v_line1;
	private View v_line2;
	
	/**
	 * Indices into areas, villages and builds, with -1 meaning nothing is picked at that level;
	 * picking at a level resets every level below it to -1.
	 */
	private int currentArea=-1,currentVillage=-1,currentBuild=-1;

	public ChoosePopupwindow(Activity context) {
		super();
		this.context = context;
	}

	/**
	 * The lists stay empty when the popup first shows, because getBuilds only attaches adapters
	 * once its response has been parsed; each call inflates a new view tree and sends a new
	 * request.
	 */
	protected void initPopuptWindow(View v) {
		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_choose, null, false);
		villageListView = (ListView) popupWindow_view
				.findViewById(R.id.lv_village);
		buildListView = (ListView) popupWindow_view
				.findViewById(R.id.lv_build);
		areaListView = (ListView) popupWindow_view
				.findViewById(R.id.lv_area);
		v_line1 = popupWindow_view.findViewById(R.id.v_line1);
		v_line2 = popupWindow_view.findViewById(R.id.v_line2);
		getBuilds();
		// 创建PopupWindow实例，宽度和高度均为MATCH_PARENT
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

		// 自定义view添加触摸事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the root view closes the popup, and nulling the field makes the
				// next getPopupWindow call build a new one; returning false leaves the event
				// unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}

				return false;
			}
		});

		// 在锚点下方显示
		popupWindow.showAsDropDown(v);
	}
	
	  public void showPopWindow(View v) {
	          // Reshows the existing window without a new request, so initPopuptWindow must have
	          // run and the touch handler must not have nulled the field.
	          popupWindow.showAsDropDown(v); 
	    } 
	
	/**
	 * Toggles: a showing popup is dismissed; otherwise, whether it was closed by a pick, a touch
	 * or never built, a new one is built and shown.
	 */
	public PopupWindow getPopupWindow(View v){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow(v);
		}
		return popupWindow;
	}

	/**
	 * 为popup窗口里的三级ListView设置Adapter和点击事件
	 */
	private void show() {
		areaAdapter = new AreaAdapter(context, areas);
		areaListView.setAdapter(areaAdapter);
		v_line1.setVisibility(View.VISIBLE);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// An area pick discards the village and building picks and gives the village list
				// a new adapter over villages[arg2].
				currentArea = arg2;
				currentVillage = -1;
				currentBuild = -1;
				areaAdapter.setSelectedPosition(currentArea);
				areaAdapter.notifyDataSetInvalidated();
				villageAdapter = new AreaChildAdapter(context);
				villageAdapter.setChildData(villages[currentArea]);
				villageListView.setAdapter(villageAdapter);
				v_line2.setVisibility(View.VISIBLE);
				// A null adapter makes the building list show no rows until a village is picked.
				buildAdapter = null;
				buildListView.setAdapter(buildAdapter);
				// This listener is set again on every area pick, but it reads currentArea when
				// clicked, so it always indexes builds under the latest area.
				villageListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								currentVillage = arg2;
								currentBuild = -1;
								villageAdapter.setSelectedPosition(currentVillage);
								villageAdapter.notifyDataSetInvalidated();
								buildAdapter = new AreaChildAdapter(context);
								buildAdapter.setChildData(builds[currentArea][currentVillage]);
								buildListView.setAdapter(buildAdapter);
								buildListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1,
													int arg2, long arg3) {
												currentBuild = arg2;
												buildAdapter.setSelectedPosition(arg2);
												buildAdapter.notifyDataSetInvalidated();
												// The popup is dismissed but the field is not
												// nulled, and the three indices keep the pick for
												// getReqResult; because the window no longer shows,
												// the next getPopupWindow call builds a fresh popup.
												popupWindow.dismiss();
											}
										});
							}
						});
			}
		});

	}

	/**
	 * 请求楼盘列表
	 */
	private void getBuilds(){
		String url = "http://service.example/guanjia/sincere/buildlistbycp.jsp?clerkid="
				+ ApplicationController.userId;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a list that parses whole is shown; otherwise show() never runs and the
				// lists stay empty.
				if (msg.what == 0) {
					try {
						JSONArray aArray = new JSONArray(msg.obj.toString());
						JSONObject ajson = null;
 						int alen=aArray.length();
						// The arrays are replaced before parsing and filled in step, so
						// villages[a][i] is entry i of area a's cplist and builds[a][i][j] is
						// building j of that entry.
						areas = new AreaModel[alen];
						villages = new AreaModel[alen][];
						builds=new AreaModel[alen][][];
						for (int a = 0; a < alen; a++) {
							ajson = aArray.getJSONObject(a);
							String acode = ajson.getString("compcode");
							String aname = ajson.getString("compname");
							AreaModel aareaModel = new AreaModel(acode, aname);
							areas[a]=aareaModel;

							JSONArray jsonArray = ajson.getJSONArray("cplist");
							AreaModel cpareaModel = null;
							JSONObject json = null;
							int len = jsonArray.length();
							AreaModel[] cptemp = new AreaModel[len];
							AreaModel[][] btemp=new AreaModel[len][];
							for (int i = 0; i < len; i++) {
								json = jsonArray.getJSONObject(i);
								String code = json.getString("cpcode");
								String name = json.getString("cpname");
								cpareaModel = new AreaModel(code, name);
								cptemp[i] = cpareaModel;
								JSONArray jArray = json.getJSONArray("buildings");
								AreaModel buildModel = null;
								JSONObject jJson = null;
								int jLen = jArray.length();
								AreaModel[] temp = new AreaModel[jLen];
								for (int j = 0; j < jLen; j++) {
									jJson = jArray.getJSONObject(j);
									String jCode = jJson.getString("buildcode");
									String jName = jJson.getString("buildname");
									buildModel = new AreaModel(jCode, jName);
									// The constructor result is never null, so every slot j is
									// filled.
									if (buildModel != null) {
										temp[j] = buildModel;
									}
								}
								btemp[i]=temp;
							}
							builds[a]=btemp;
							villages[a] = cptemp; 
						}

					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// Reached only when every level parsed without a JSONException, so the
					// adapters never see a partly built tree.
					show();
				}
			}

		};
		// The handler above receives the response and does all parsing and list wiring.
		WebUtil.submitReq(context, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}
	
	
	/**
	 * Returns null for any type other than 1, or while any level is still -1; for village code V1
	 * named North and building code B2 named Tower, it returns "&cpcode=V1&buildcode=B2" and
	 * "North-Tower-", with a trailing dash.
	 */
	public String[] getReqResult(int type) {
		String ss[] = null;
		if (1==type) {
			if (-1 == currentArea||-1 == currentVillage||-1 == currentBuild) {
				return ss;
			}
			AreaModel cVillage = villages[currentArea][currentVillage];
			AreaModel cBuild = builds[currentArea][currentVillage][currentBuild];
			ss = new String[2];
			ss[0] = "&cpcode=" + cVillage.getCode() + "&buildcode="
					+ cBuild.getCode();
			ss[1] = cVillage.getName() + "-" + cBuild.getName() + "-";
		}
		return ss;
	}
	/**
	 * All three indices must be set, because any -1 makes the array access throw.
	 */
	public String getCurrentBuild(){
		return builds[currentArea][currentVillage][currentBuild].getCode();
	}
	
	
	/**
	 * Adapter for the top-level area list; getItem returns the position itself, not the model.
	 */
	class AreaAdapter extends BaseAdapter {
		private AreaModel areas[];
		private LayoutInflater inflater = null;
		private int selectedPosition = -1;
		private int selectedColor = Color.rgb(246, 246, 246);

		public AreaAdapter(Context context, AreaModel areas[]) {
			inflater = LayoutInflater.from(context);
			this.areas = areas;
		}

		@Override
		public int getCount() {
			return areas.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public void setSelectedColor(int color) {
			selectedColor = color;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_area, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AreaModel area = areas[position];
			holder.tv_name.setText(area.getName());
			// The selected row gets the selected color as its background and dark red text, and
			// every other row is reset, since rows are recycled.
			if (selectedPosition != -1 && selectedPosition == position) {
				holder.tv_name.setBackgroundColor(selectedColor);
				holder.tv_name.setTextColor(Color.rgb(172, 0, 0));
			} else {
				holder.tv_name.setBackgroundColor(Color.TRANSPARENT);
				holder.tv_name.setTextColor(Color.rgb(34, 34, 34));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
		}

	}

	/**
	 * Adapter shared by the village and building lists; its data is set after construction, so it
	 * has no rows until setChildData runs.
	 */
	class AreaChildAdapter extends BaseAdapter {
		private AreaModel mChild[];
		private LayoutInflater inflater = null;
		private int selectedPosition = -1;
		private int selectedColor = Color.rgb(246, 246, 246);

		public AreaChildAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setChildData(AreaModel[] child) {
			mChild = child;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public void setSelectedColor(int color) {
			selectedColor = color;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_area, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AreaModel area = mChild[position];
			holder.tv_name.setText(area.getName());
			if (selectedPosition != -1 && selectedPosition == position) {
				holder.tv_name.setBackgroundColor(selectedColor);
				holder.tv_name.setTextColor(Color.rgb(172, 0, 0));
			} else {
				holder.tv_name.setBackgroundColor(Color.TRANSPARENT);
				holder.tv_name.setTextColor(Color.rgb(34, 34, 34));
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// A null array counts as zero rows, so the list can hold this adapter before
			// setChildData runs.
			return mChild == null ? 0 : mChild.length;
		}

		@Override
		public Object getItem(int position) {
			return mChild[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv_name;
		}

	}

}
