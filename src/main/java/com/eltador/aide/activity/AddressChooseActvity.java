/*
 * Lets the user pick an address by drilling down through areas, villages, buildings and houses
 * loaded from a web service, then returns the chosen codes and names to the calling activity with
 * setResult. The caller's "type" extra decides where the walk starts and which level ends it: type
 * 2 ends at a village, types 1 and 5 end at a building, and types 3, 4 and the default end at a
 * house. Types 3, 4 and 5 skip the upper levels and start from the vCode (and, for type 4, bCode)
 * extras. Each getX method sends a JSON request through WebUtil; its Handler parses the reply into
 * the shared array fields and calls the matching showX. Each showX binds an adapter and installs a
 * click listener that either loads the next level or builds the result from the current* indices.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.webinterface.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressChooseActvity extends Activity {

	// selection mode passed by the caller; decides which levels are shown and what is returned
	private int type = 0;

	private ImageView iv_left;
	

	private TextView tv_area;
	private TextView tv_village;
	private TextView tv_build;
	private TextView tv_house;

	private ListView areaListView;
	private ListView villageListView;
	private ListView houseListView;
	private ListView buildListView;

	private AreaModel[] areas;
	/**
	 * Indexed by area position: villages[a] holds the villages listed under areas[a], so a village
	 * is always addressed as villages[currentArea][currentVillage].
	 */
	private AreaModel[][] villages;
	private AreaModel[] builds;
	private AreaModel[] houses;
	
	private AreaAdapter areaAdapter;
	private AreaChildAdapter villageAdapter;
	private AreaAdapter buildAdapter;
	private AreaAdapter houseAdapter;

	/**
	 * Caller-supplied codes, read only when the walk starts below the village level (types 3, 4
	 * and 5), and again for type 3 when loading houses.
	 */
	private String vCode;
	private String bCode;
	
	/**
	 * Only the back icon is handled; finishing here without setResult hands the caller
	 * RESULT_CANCELED.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			case R.id.iv_left:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseaddress);
		Bundle bundle = getIntent().getExtras();
		// Each extra is optional; with no "type" it stays 0, which takes the final else branch in
		// initView and walks the full area-to-house chain.
		if (bundle != null && bundle.containsKey("type")) {
			type = bundle.getInt("type");
		}
		if (bundle != null && bundle.containsKey("vCode")) {
			vCode = bundle.getString("vCode");
		}
		if (bundle != null && bundle.containsKey("bCode")) {
			bCode = bundle.getString("bCode");
		}
		
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("选择地址");

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);

		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_village = (TextView) findViewById(R.id.tv_village);
		tv_house = (TextView) findViewById(R.id.tv_house);
		tv_build = (TextView) findViewById(R.id.tv_build);

		areaListView = (ListView) findViewById(R.id.lv_area);
		villageListView = (ListView) findViewById(R.id.lv_village);
		buildListView = (ListView) findViewById(R.id.lv_build);
		houseListView = (ListView) findViewById(R.id.lv_house);

		// Hides the columns a mode never uses and starts loading at that mode's entry level: types
		// 1, 2 and the default start at areas, types 3 and 5 at buildings of vCode, and type 4 at
		// houses of vCode and bCode.
		if (1 == type) {
			tv_house.setVisibility(View.GONE);
			houseListView.setVisibility(View.GONE);
			getVillage();
		} else if (2 == type) {
			tv_build.setVisibility(View.GONE);
			tv_house.setVisibility(View.GONE);
			buildListView.setVisibility(View.GONE);
			houseListView.setVisibility(View.GONE);
			getVillage();
		} else if (3 == type) {
			tv_area.setVisibility(View.GONE);
			tv_village.setVisibility(View.GONE);
			areaListView.setVisibility(View.GONE);
			villageListView.setVisibility(View.GONE);
			getBuilds(vCode);
		} else if (4 == type) {
			tv_area.setVisibility(View.GONE);
			tv_village.setVisibility(View.GONE);
			tv_build.setVisibility(View.GONE);
			areaListView.setVisibility(View.GONE);
			villageListView.setVisibility(View.GONE);
			buildListView.setVisibility(View.GONE);
			getHouses(vCode, bCode);
		}else if (5 == type) {
			tv_area.setVisibility(View.GONE);
			tv_village.setVisibility(View.GONE);
			tv_house.setVisibility(View.GONE);
			areaListView.setVisibility(View.GONE);
			villageListView.setVisibility(View.GONE);
			houseListView.setVisibility(View.GONE);
			getBuilds(vCode);
		}
		else{
			getVillage();
		}
	}

	/**
	 * Row positions chosen at each level, -1 meaning none; the result builders index the arrays
	 * with these, so a level's index must be set before a lower level is clicked.
	 */
	private int currentArea = -1;
	private int currentVillage = -1;
	private int currentBuild = -1;
	private int currentHouse = -1;
	
	/**
	 * Despite its name, binds the area list; the village list is only built when an area row is
	 * clicked.
	 */
	private void showVillage() {
		areaAdapter = new AreaAdapter(this, areas);
		areaListView.setAdapter(areaAdapter);
		areaListView.setVisibility(View.VISIBLE);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				currentArea = arg2;
				// Choosing another area invalidates any village or building chosen under the
				// previous one.
				currentVillage = -1;
				currentBuild = -1;
				areaAdapter.setSelectedPosition(currentArea);
				// Forces every visible row to be redrawn so the highlight moves to the new
				// position.
				areaAdapter.notifyDataSetInvalidated();
				// A fresh adapter per area click starts the village list with no row highlighted.
				villageAdapter = new AreaChildAdapter(AddressChooseActvity.this);
				villageAdapter.setChildData(villages[currentArea]);
				villageListView.setAdapter(villageAdapter);
				villageListView.setVisibility(View.VISIBLE);
				// INVISIBLE keeps a column's space in the layout while it is empty; GONE removes
				// it for modes that never reach that level.
				if(1 == type){
					buildListView.setVisibility(View.INVISIBLE);
					houseListView.setVisibility(View.GONE);
				}else if(2 == type){
					buildListView.setVisibility(View.GONE);
					houseListView.setVisibility(View.GONE);
				}else{
					buildListView.setVisibility(View.INVISIBLE);
					houseListView.setVisibility(View.INVISIBLE);
				}
				
				// Reinstalled on every area click; it reads currentArea when a village is clicked,
				// so it always uses the area chosen most recently.
				villageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						currentVillage = arg2;
						currentBuild = -1;
						villageAdapter.setSelectedPosition(currentVillage);
						villageAdapter.notifyDataSetInvalidated();
						if(1 == type){
							houseListView.setVisibility(View.GONE);
						}else if(2 == type){
							buildListView.setVisibility(View.GONE);
							houseListView.setVisibility(View.GONE);
						}else{
							buildListView.setVisibility(View.INVISIBLE);
							houseListView.setVisibility(View.INVISIBLE);
						}
						// Type 2 ends the walk here and returns only the village; every other mode
						// loads that village's buildings.
						if(2 == type){
							Intent intent = new Intent();
							intent.putExtra("vCode", villages[currentArea][currentVillage].getCode());
							intent.putExtra("vName", villages[currentArea][currentVillage].getName());
							setResult(RESULT_OK, intent);
							finish();
						}else{
							getBuilds(villages[currentArea][currentVillage].getCode());
						}
					}
				});
			}
		});
	}

	/**
	 * Binds the building list; the click handler either returns a result or loads houses,
	 * depending on type.
	 */
	private void showBuild() {
		buildAdapter = new AreaAdapter(this, builds);
		buildListView.setAdapter(buildAdapter);
		buildListView.setVisibility(View.VISIBLE);
		buildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				currentBuild = arg2;
				buildAdapter.setSelectedPosition(currentBuild);
				buildAdapter.notifyDataSetInvalidated();
				if(1 == type || 2 == type){
					houseListView.setVisibility(View.GONE);
				}else{
					houseListView.setVisibility(View.INVISIBLE);
				}
				// Type 1 can only reach here through the area and village lists, so currentArea
				// and currentVillage are set; type 5 started from vCode and returns the building
				// alone.
				if(1 == type){
					Intent intent = new Intent();
					intent.putExtra("vCode", villages[currentArea][currentVillage].getCode());
					intent.putExtra("vName", villages[currentArea][currentVillage].getName());
					intent.putExtra("bCode", builds[currentBuild].getCode());
					intent.putExtra("bName", builds[currentBuild].getName());
					setResult(RESULT_OK, intent);
					finish();
				}else if(5 == type){
					Intent intent = new Intent();
					intent.putExtra("bCode", builds[currentBuild].getCode());
					intent.putExtra("bName", builds[currentBuild].getName());
					setResult(RESULT_OK, intent);
					finish();
				}else if(3 == type){
					getHouses(vCode, builds[currentBuild].getCode());
				}else{
					getHouses(villages[currentArea][currentVillage].getCode(), 
							builds[currentBuild].getCode());
				}
			}
		});
	}

	/**
	 * Binds the house list; a house click always ends the activity with RESULT_OK.
	 */
	private void showHouse() {
		houseAdapter = new AreaAdapter(this, houses);
		houseListView.setAdapter(houseAdapter);
		houseListView.setVisibility(View.VISIBLE);
		houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				currentHouse = arg2;
				houseAdapter.setSelectedPosition(currentHouse);
				houseAdapter.notifyDataSetInvalidated();
				Intent intent = new Intent();
				// Type 4 knows only houses and returns the id and name.
				if(4 == type){
					intent.putExtra("houseId", houses[currentHouse].getCode());
					intent.putExtra("houseName", houses[currentHouse].getName());
				}else{
					// For type 3 houseName joins building and house, for example building "B2" and
					// house "301" give "B2-301"; the default mode prefixes the village as well,
					// giving "V1-B2-301".
					if(3 == type){
						intent.putExtra("houseName", builds[currentBuild].getName()+"-"+houses[currentHouse].getName());
					}else{
						intent.putExtra("vCode", villages[currentArea][currentVillage].getCode());
						intent.putExtra("vName", villages[currentArea][currentVillage].getName());
						intent.putExtra("houseName", villages[currentArea][currentVillage].getName()+"-"+
								builds[currentBuild].getName()+"-"+houses[currentHouse].getName());
					}
					intent.putExtra("bCode", builds[currentBuild].getCode());
					intent.putExtra("bName", builds[currentBuild].getName());
					intent.putExtra("houseId", houses[currentHouse].getCode());
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Renders a flat AreaModel array as a single-choice list, highlighting the row at
	 * selectedPosition; getItem returns the position, not the model.
	 */
	class AreaAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private AreaModel[] areas;
		private int selectedPosition = -1;
		private int selectedColor = Color.rgb(255, 251, 241);

		public AreaAdapter(Context context, AreaModel[] areas) {
			this.inflater = LayoutInflater.from(context);
			this.areas = areas;
		}

		@Override
		public int getCount() {
			// The array must be non-null; every fetch handler allocates it before calling the show
			// method that builds this adapter.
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
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only once per
			// inflated row.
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
			// The selected row gets the selected background and teal text; every other row is
			// reset explicitly, because recycled views keep the colours of their last use.
			if (selectedPosition != -1 && selectedPosition == position) {
				holder.tv_name.setBackgroundColor(selectedColor);
				holder.tv_name.setTextColor(Color.rgb(87, 189, 185));
			} else {
				holder.tv_name.setBackgroundColor(Color.TRANSPARENT);
				holder.tv_name.setTextColor(Color.rgb(91, 91, 91));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
		}
	}

	/**
	 * Same row rendering as AreaAdapter, but the data is set after construction through
	 * setChildData.
	 */
	class AreaChildAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private AreaModel[] mChild;
		private int selectedPosition = -1;
		private int selectedColor = Color.rgb(255, 251, 241);

		public AreaChildAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setChildData(AreaModel[] child) {
			this.mChild = child;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public void setSelectedColor(int color) {
			selectedColor = color;
		}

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
				holder.tv_name.setTextColor(Color.rgb(87, 189, 185));
			} else {
				holder.tv_name.setBackgroundColor(Color.TRANSPARENT);
				holder.tv_name.setTextColor(Color.rgb(91, 91, 91));
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// Reports an empty list until setChildData is called, so the adapter can be attached
			// before data arrives.
			return mChild == null ? 0 : mChild.length;
		}

		@Override
		public Object getItem(int position) {
			// Unlike AreaAdapter, returns the model itself.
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
	
	/**
	 * Loads areas and their villages in one request; the reply is a JSON array of {compcode,
	 * compname, cplist}, where cplist holds {cpcode, cpname}.
	 */
	private void getVillage() {
		String url = "http://portal.example/guanjia/sincere/cplistbycomp.jsp?clerkid=" + ApplicationController.userId;
		// The no-argument Handler binds to the looper of the thread creating it, here the UI
		// thread, so handleMessage can touch views.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is parsed and shown; any other message is ignored and the lists
				// keep their previous content.
				if (msg.what == 0) {
					try {
						JSONArray aArray = new JSONArray(msg.obj.toString());
						int alen = aArray.length();
						areas = new AreaModel[alen];
						villages = new AreaModel[alen][];
						// For example, a reply with two areas, holding 3 and 0 villages, gives
						// areas of length 2 and villages[0] of length 3 and villages[1] of length
						// 0.
						for (int a = 0; a < alen; a++) {
							JSONObject ajson = aArray.getJSONObject(a);
							String acode = ajson.getString("compcode");
							String aname = ajson.getString("compname");
							AreaModel aareaModel = new AreaModel(acode, aname);
							areas[a] = aareaModel;
							JSONArray jsonArray = ajson.getJSONArray("cplist");
							int len = jsonArray.length();
							AreaModel[] cptemp = new AreaModel[len];
							for (int i = 0; i < len; i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								String code = json.getString("cpcode");
								String name = json.getString("cpname");
								AreaModel cpareaModel = new AreaModel(code, name);
								cptemp[i] = cpareaModel;
							}
							villages[a] = cptemp;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Returning skips showVillage, so a malformed reply leaves the area list
						// unbound even though the fields were already reassigned.
						return;
					}
					showVillage();
				}
			};
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}

	/**
	 * The parameter shadows the vCode field, so callers pass either the caller's code or the
	 * clicked village's code.
	 */
	private void getBuilds(String vCode) {
		// The village code is appended to the query as it is.
		String url = "http://portal.example/guanjia/sincere/buildlistbycp.jsp?clerkid="
				+ ApplicationController.userId + "&cpcode=" + vCode;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					try {
						JSONArray array = new JSONArray(msg.obj.toString());
						int len = array.length();
						// The array is replaced only on a successful reply; showBuild then builds
						// a new adapter over it.
						builds = new AreaModel[len];
						for (int i = 0; i < len; i++) {
							JSONObject json = array.getJSONObject(i);
							String id = json.getString("buildcode");
							String name = json.getString("buildname");
							AreaModel areaModel = new AreaModel(id, name);
							builds[i] = areaModel;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					showBuild();
				}
			};
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}

	/**
	 * Requests the houses of one building within one village; both codes go into the query string.
	 */
	private void getHouses(String vCode, String bCode) {
		String url = "http://portal.example/guanjia/sincere/housenamelist.jsp?clerkid="
				+ ApplicationController.userId + "&cpcode=" + vCode + "&buildcode=" + bCode;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					try {
						JSONArray array = new JSONArray(msg.obj.toString());
						int len = array.length();
						// currentHouse indexes this array once showHouse is bound, and the result
						// is built from it straight away.
						houses = new AreaModel[len];
						for (int i = 0; i < len; i++) {
							JSONObject json = array.getJSONObject(i);
							String id = json.getString("houseid");
							String name = json.getString("housename");
							AreaModel areaModel = new AreaModel(id, name);
							houses[i] = areaModel;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					showHouse();
				}
			};
		};
		WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
	}
}
