/*
 * Hosts the main screen: a CustomViewPager with home, manage and count pages, and three
 * RelativeLayout tabs whose first two TextView children turn red for the selected page and gray
 * for the others. onCreate starts a version check, builds the pages and tab views, then loads
 * lookup lists into public static arrays that other screens can read. Every onResume re-fetches an
 * alert list through refresh and getData. Each request goes through WebUtil.submitReq with a
 * Handler that parses the JSON reply. The parsed alerts are passed to the handlers registered
 * through setHomeHandler and setManageHandler. A nested helper lets the back key close the
 * activity only when pressed twice within two seconds.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.entity.AreaModel;
import com.eltador.aide.activity.view.CustomViewPager;
import com.eltador.aide.adapter.NavFragmentAdapter;
import com.eltador.aide.fragment.CountFragment;
import com.eltador.aide.fragment.HomeFragment;
import com.eltador.aide.fragment.ManageFragment;
import com.eltador.aide.webinterface.DownFileUtill;
import com.eltador.aide.webinterface.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavActivity extends FragmentActivity {
    /**
     * Pages in adapter order: index 0 home, 1 manage, 2 count. The tab click listener and
     * onPageSelected both map tabs to these indexes, so changing the order here means changing
     * both.
     */
    private ArrayList<Fragment> fragmentsList;
    private RelativeLayout rl_home;
    private RelativeLayout rl_manage;
    private RelativeLayout rl_count;
    private CustomViewPager mPager;// 页卡内容
    /**
     * Support fragment manager saved in onCreate before initViewPager, which hands it to
     * NavFragmentAdapter.
     */
    public FragmentManager fManager;
    private HomeFragment fg_home;
    private ManageFragment fg_manage;
    private CountFragment fg_count;
    /**
     * Created first in onCreate so onKeyDown can pass it back-key events.
     */
    private DoubleClickExitHelper doubleClick;
    /**
     * Rows that getData builds for the home handler, one map per alert item. Each getData call
     * replaces it with a new list, so earlier lists are never appended to.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Icon font loaded once in onCreate and applied to the three tab icon TextViews in initViews.
     */
    public Typeface iconfont;

    /**
     * The order of steps matters. fManager must exist before initViewPager builds the adapter.
     * initViewPager must run before initViews, which hands mAdapter to the pager. The tab colors
     * can only be set after initViews has looked up rl_home, rl_manage and rl_count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);

        iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        doubleClick = new DoubleClickExitHelper(this);
        fManager = getSupportFragmentManager();
        // Starts the version check first. Its reply arrives later on this thread's looper, so the
        // view setup below still completes before any update dialog can appear.
        update();
        initViewPager();
        initViews();
        // The pager already starts on page 0, and choosing the page it already shows reports no
        // page change. So onPageSelected never paints the first tab, and the six color calls below
        // set the initial red and gray state by hand, the same way case 0 in pageChange does.
        mPager.setCurrentItem(0);
        ((TextView) rl_home.getChildAt(0)).setTextColor(getResources().getColor(R.color.red_nav_tv));
        ((TextView) rl_home.getChildAt(1)).setTextColor(getResources().getColor(R.color.red_nav_tv));
        ((TextView) rl_manage.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
        ((TextView) rl_manage.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
        ((TextView) rl_count.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
        ((TextView) rl_count.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
        // Loads the lookup lists last. Their static arrays are filled only when the replies are
        // handled, not when this call returns.
        initBaseData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Public entry point for re-fetching alerts; it only delegates to getData, which starts a new
     * request and resets the accumulated results.
     */
    public void refresh() {
        getData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return doubleClick.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Two-press exit logic. The first back press shows a toast and arms a flag. A second press
     * while the flag is armed closes the activity. A delayed runnable disarms the flag after 2000
     * ms.
     */
    class DoubleClickExitHelper {
        /**
         * 用于判定是否退出程序的标志
         */
        private boolean isOnKeyBacking;
        /**
         * 用于关闭程序退出提示toast
         */
        private Toast mBackToast;
        private final Activity mActivity;
        /**
         * Bound to the main looper, so the reset runnable always runs on the UI thread. That is
         * the thread that reads isOnKeyBacking in onKeyDown.
         */
        private Handler mHandler;
        /**
         * 用于在2秒之后重置isOnKeyBacking变量
         */
        private Runnable onBackTimeRunnable = new Runnable() {
            @Override
            public void run() {
                isOnKeyBacking = false;
                if (mBackToast != null) {
                    mBackToast.cancel();
                }
            }
        };

        /**
         * 构造函数
         *
         * @param activity 调用该方法的Activity实例
         */
        public DoubleClickExitHelper(Activity activity) {
            mActivity = activity;
            mHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * 利用该方法处理双击退出程序.
         *
         * @param keyCode 具体操作键
         * @param event   点击事件
         * @return 返回键时为true, 否则为false
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Stays true for every back-key path, so the caller treats the event as handled
            // whether the activity closes or not.
            boolean result = true;
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // true为需要退出程序
            if (isOnKeyBacking) {
                // Cancels the pending reset so it cannot run after finish has been requested.
                mHandler.removeCallbacks(onBackTimeRunnable);
                // 在非正常退出情况下，如果Toast未消失，则事先cancel掉。
                if (mBackToast != null) {
                    mBackToast.cancel();
                }
                // Activity退出
                mActivity.finish();
            } else {
                isOnKeyBacking = true;
                // The toast is built once and reused, so repeated first presses re-show the same
                // toast instead of stacking new ones. Its duration argument is 2000, matching the
                // reset delay.
                if (mBackToast == null) {
                    mBackToast = Toast.makeText(mActivity, "再按一次返回",
                            2000);

                }
                mBackToast.show();
                // 2秒之后重置isOnKeyBacking = false;
                mHandler.postDelayed(onBackTimeRunnable, 2000);
            }
            return result;
        }
    }

    /**
     * Looks up the pager and tabs, wires their listeners, and applies iconfont. Depends on
     * initViewPager having already created mAdapter and on onCreate having loaded iconfont.
     */
    private void initViews() {
        mPager = (CustomViewPager) findViewById(R.id.vp_container);
        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_home.setOnClickListener(click);
        rl_manage = (RelativeLayout) findViewById(R.id.rl_manage);
        rl_manage.setOnClickListener(click);
        rl_count = (RelativeLayout) findViewById(R.id.rl_count);
        rl_count.setOnClickListener(click);
        TextView ic_home = (TextView) findViewById(R.id.ic_home);
        ic_home.setTypeface(iconfont);
        TextView ic_manage = (TextView) findViewById(R.id.ic_manage);
        ic_manage.setTypeface(iconfont);
        TextView ic_count = (TextView) findViewById(R.id.ic_count);
        ic_count.setTypeface(iconfont);
        // With three pages, a limit of 2 keeps the two pages beside the current one alive, so no
        // fragment's view is destroyed when the user switches tabs.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mAdapter);
        // Listener that recolors the tabs, whether the page changed by a tab click or by a swipe.
        mPager.setOnPageChangeListener(pageChange);
    }

    /**
     * Created in initViewPager and stays null until then; initViews reads it.
     */
    private NavFragmentAdapter mAdapter;

    /**
     * Creates the three fragments in page order and wraps them in the adapter. The fragment
     * references are also kept in fg_home, fg_manage and fg_count.
     */
    private void initViewPager() {
        fragmentsList = new ArrayList<>();
        fg_home = new HomeFragment();
        fg_manage = new ManageFragment();
        fg_count = new CountFragment();
        fragmentsList.add(fg_home);
        fragmentsList.add(fg_manage);
        fragmentsList.add(fg_count);
        mAdapter = new NavFragmentAdapter(fManager, fragmentsList);
    }

    /**
     * Maps a tab click to a page. rl_home goes to 0 and rl_manage to 1. Any other view id falls to
     * the else branch and selects page 2, so rl_count needs no explicit check.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_home) {
                mPager.setCurrentItem(0);
            } else if (v.getId() == R.id.rl_manage) {
                mPager.setCurrentItem(1);
            } else {
                mPager.setCurrentItem(2);
            }
        }
    };
    /**
     * Only onPageSelected does anything: it paints the selected tab's two TextViews red and the
     * other tabs' gray. Both the tab clicks and swipes end up here.
     */
    private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }


        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int id) {
            switch (id) {
                case 0:
                    ((TextView) rl_home.getChildAt(0)).setTextColor(getResources().getColor(R.color.red_nav_tv));
                    ((TextView) rl_home.getChildAt(1)).setTextColor(getResources().getColor(R.color.red_nav_tv));
                    ((TextView) rl_manage.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_manage.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_count.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_count.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    break;
                case 1:
                    ((TextView) rl_home.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_home.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_manage.getChildAt(0)).setTextColor(getResources().getColor(R.color.red_nav_tv));
                    ((TextView) rl_manage.getChildAt(1)).setTextColor(getResources().getColor(R.color.red_nav_tv));
                    ((TextView) rl_count.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_count.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    break;
                case 2:
                    ((TextView) rl_home.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_home.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_manage.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_manage.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray_nav_tv));
                    ((TextView) rl_count.getChildAt(0)).setTextColor(getResources().getColor(R.color.red_nav_tv));
                    ((TextView) rl_count.getChildAt(1)).setTextColor(getResources().getColor(R.color.red_nav_tv));
                    break;

                // The adapter holds exactly three fragments, so indexes beyond 2 should not occur;
                // they would leave the colors unchanged.
                default:
                    break;
            }

        }
    };

    /**
     * Must be called before the first alert reply is handled, because getData's reply handler
     * sends to manageHandler without checking it.
     */
    public void setManageHandler(Handler manageHandler) {
        this.manageHandler = manageHandler;
    }

    private Handler manageHandler;

    /**
     * Must be called before the first alert reply is handled, because getData's reply handler
     * sends to homeHandler without checking it.
     */
    public void setHomeHandler(Handler homeHandler) {
        this.homeHandler = homeHandler;
    }

    private Handler homeHandler;
    /**
     * Running total of the server's itemnum values across all groups in the latest reply. getData
     * resets it to 0 before each request.
     */
    private int count = 0;

    /**
     * Fetches alert groups for ApplicationController.userId. It resets count, data and hashMap,
     * then submits the request. The reply is flattened into one row per item for the home handler
     * and a typeid-to-item-count map for the manage handler. Both messages carry the total in
     * arg1.
     */
    private void getData() {
        count = 0;
        data = new ArrayList<HashMap<String, String>>();
        hashMap = new HashMap<>();
        String url = "http://portal.example/guanjia/sincere/alertinfo.jsp?clerkid="
                + ApplicationController.userId;
        // A new handler for each call, bound to the calling thread's looper. Only msg.what 0 is
        // processed; any other value is ignored and neither registered handler hears about it.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String temp = msg.obj.toString();
                        // An empty reply sends nothing, so both registered handlers keep whatever
                        // they last received.
                        if (temp == null || temp.isEmpty()) {
                            // 获取信息出错
                            break;
                        }
                        try {
                            JSONArray array = new JSONArray(temp);
                            int len = array.length();
                            JSONObject json;
                            // Example: group A has itemnum "3" and three items, and group B has
                            // itemnum "2" and two items. That gives count 5 and five rows, with
                            // typename only on rows 0 and 3. It also gives hashMap {A's typeid:
                            // "3", B's typeid: "2"}.
                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String countstr = json.getString("itemnum");
                                if (countstr != null && !countstr.isEmpty()) {
                                    // The count comes from itemnum, not from the itemlist length,
                                    // so arg1 can differ from data.size() if the server's two
                                    // values disagree.
                                    count += Integer.parseInt(countstr);
                                }
                                String typename = json.getString("typename");
                                String typeid = json.getString("typeid");
                                JSONArray tempArray = json.getJSONArray("itemlist");
                                int templen = tempArray.length();
                                for (int j = 0; j < templen; j++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject jjson = tempArray.getJSONObject(j);
                                    // Only the first row of each group carries typename; later
                                    // rows in the group have no such key. A list can use this to
                                    // show a group header once per group.
                                    if (j == 0) {
                                        map.put("typename", typename);
                                    }
                                    map.put("id", jjson.getString("orderid"));
                                    // Every row keeps its group's typeid as tid, even the rows
                                    // without typename.
                                    map.put("tid", typeid);
                                    map.put("title", jjson.getString("cpname"));
                                    map.put("content", jjson.getString("content"));
                                    map.put("time", jjson.getString("reqtime"));
                                    data.add(map);
                                }
                                String tempStr = json.getString("typeid");
                                // Groups with an empty itemlist get no map entry. Repeated typeids
                                // overwrite each other, so the later group's length wins.
                                if (tempStr != null && !tempStr.isEmpty() && templen > 0) {
                                    hashMap.put(tempStr, templen + "");
                                }

                            }
                        } catch (JSONException e) {
                            // A parse failure partway through does not stop the sends below. Rows,
                            // map entries and count gathered before the failure are still
                            // delivered.
                            e.printStackTrace();
                        }
                        // Separate Message objects are needed because a Message can be queued on
                        // only one handler at a time.
                        Message hmsg = new Message();
                        hmsg.obj = data;
                        hmsg.arg1 = count;
                        homeHandler.sendMessage(hmsg);
                        Message mmsg = new Message();
                        mmsg.arg1 = count;
                        mmsg.obj = hashMap;
                        manageHandler.sendMessage(mmsg);
                        break;
                    default:
                        break;
                }
            }
        };
        WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, true);
    }

    /**
     * Map from typeid to that group's item count as a decimal string. getData rebuilds it and
     * sends it to manageHandler.
     */
    private HashMap<String, String> hashMap;
    /**
     * Installed versionCode, compared in showUpdate against the server's version. It stays 1 if
     * the package lookup fails, but in that case update sends no request.
     */
    int code = 1;

    /**
     * Reads this app's versionCode and sends it to the version endpoint. Only when the reply has
     * msg.what 0 and parses does it call showUpdate.
     */
    private void update() {
        PackageManager pkManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pkManager.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            code = packInfo.versionCode;
            String url = "http://portal.example/guanjia/sincere/version.jsp?curversion=" + code;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            try {
                                // The reply must contain version, versionname, versiondesc and
                                // versionurl. A missing field throws JSONException, and then no
                                // dialog is shown.
                                JSONObject json = new JSONObject(msg.obj.toString());
                                int version = json.getInt("version");
                                String name = json.getString("versionname");
                                String des = json.getString("versiondesc");
                                String url = json.getString("versionurl");
                                showUpdate(version, name, des, url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        default:
                            break;
                    }
                }
            };
            WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);
        }
    }

    /**
     * Shows the update dialog only when the server's version is higher than the installed code.
     * For example, installed 5 and server 6 shows it; server 5 or 4 does not. The positive button
     * passes the download url to DownFileUtill; the negative one just closes the dialog.
     */
    private void showUpdate(int version, String name, String des, final String url) {
        if (code < version) {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(name + "版本更新")
                    .setMessage(des)
                            // 设置内容
                    .setPositiveButton("更新",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    new DownFileUtill(NavActivity.this, url);
                                }
                            })
                    .setNegativeButton("暂不更新",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create();// 创建
            dialog.show();
        }
    }


    /**
     * Parallel arrays: at each index, the Model entry holds the code and name and the Strs entry
     * holds the same name, ready for a picker list. Only initBaseData's reply handlers assign them
     * here.
     */
    public static AreaModel[] stateModel, mTypeModel, oTypeModel, pTypeModel, backModel, callModel;

    public static String[] stateStrs, mTypeStrs, oTypeStrs, pTypeStrs, backStrs, callStrs;

    /**
     * Starts two independent requests. The first fills the arrays declared above plus fTypeModel
     * and fTypeStrs. The second fills the com-prefixed arrays. The replies can arrive in either
     * order, and each set is written only by its own handler.
     */
    private void initBaseData() {
        String url = "http://portal.example/guanjia/sincere/wuye/bxdata.jsp";
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String data = msg.obj.toString();
                        try {
                            JSONObject jObj = new JSONObject(data);
                            JSONArray array = jObj.getJSONArray("modlist");
                            int len = array.length();
                            // Each array is sized to its JSON list. An empty list gives
                            // zero-length arrays, which the fallback does not replace, because no
                            // exception occurs.
                            mTypeModel = new AreaModel[len];
                            mTypeStrs = new String[len];

                            JSONObject json;
                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("modid");
                                String name = json.getString("modname");
                                AreaModel areaModel = new AreaModel(code, name);
                                mTypeModel[i] = areaModel;
                                mTypeStrs[i] = name;
                            }


                            // The repair-project list fills fTypeModel and fTypeStrs, which are
                            // declared at the end of the class.
                            array = jObj.getJSONArray("mendprolist");
                            len = array.length();
                            fTypeModel = new AreaModel[len];
                            fTypeStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("mendproid");
                                String name = json.getString("mendproname");
                                AreaModel areaModel = new AreaModel(code, name);
                                fTypeModel[i] = areaModel;
                                fTypeStrs[i] = name;
                            }

                            array = jObj.getJSONArray("ordertypelist");
                            len = array.length();
                            oTypeModel = new AreaModel[len];
                            oTypeStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("ordertypeid");
                                String name = json.getString("ordertypename");
                                AreaModel areaModel = new AreaModel(code, name);
                                oTypeModel[i] = areaModel;
                                oTypeStrs[i] = name;
                            }

                            array = jObj.getJSONArray("mendtypelist");
                            len = array.length();
                            pTypeModel = new AreaModel[len];
                            pTypeStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("mendtypeid");
                                String name = json.getString("mendtypename");
                                AreaModel areaModel = new AreaModel(code, name);
                                pTypeModel[i] = areaModel;
                                pTypeStrs[i] = name;
                            }

                            array = jObj.getJSONArray("stalist");
                            len = array.length();
                            stateModel = new AreaModel[len];
                            stateStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("staid");
                                String name = json.getString("staname");
                                AreaModel areaModel = new AreaModel(code, name);
                                stateModel[i] = areaModel;
                                stateStrs[i] = name;
                            }

                            array = jObj.getJSONArray("backtypelist");
                            len = array.length();
                            backModel = new AreaModel[len];
                            backStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                // backtypelist and calltypelist both use the keys typeid and
                                // typename, unlike the other lists, which each have their own key
                                // names.
                                String code = json.getString("typeid");
                                String name = json.getString("typename");
                                AreaModel areaModel = new AreaModel(code, name);
                                backModel[i] = areaModel;
                                backStrs[i] = name;
                            }

                            array = jObj.getJSONArray("calltypelist");
                            len = array.length();
                            callModel = new AreaModel[len];
                            callStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("typeid");
                                String name = json.getString("typename");
                                AreaModel areaModel = new AreaModel(code, name);
                                callModel[i] = areaModel;
                                callStrs[i] = name;
                            }

                        } catch (JSONException e) {
                            // On any parse failure, every array in this set is replaced with a
                            // single entry of empty code and name. This includes arrays already
                            // filled before the failure. Readers therefore see one placeholder row
                            // instead of a mix of new and missing lists.
                            e.printStackTrace();
                            stateModel = new AreaModel[1];
                            stateModel[0] = new AreaModel("", "");
                            mTypeModel = new AreaModel[1];
                            mTypeModel[0] = new AreaModel("", "");
                            oTypeModel = new AreaModel[1];
                            oTypeModel[0] = new AreaModel("", "");
                            pTypeModel = new AreaModel[1];
                            pTypeModel[0] = new AreaModel("", "");
                            backModel = new AreaModel[1];
                            backModel[0] = new AreaModel("", "");
                            callModel = new AreaModel[1];
                            callModel[0] = new AreaModel("", "");
                            fTypeModel = new AreaModel[1];
                            fTypeModel[0] = new AreaModel("", "");

                            stateStrs = new String[1];
                            stateStrs[0] = "";
                            mTypeStrs = new String[1];
                            mTypeStrs[0] = "";
                            oTypeStrs = new String[1];
                            oTypeStrs[0] = "";
                            pTypeStrs = new String[1];
                            pTypeStrs[0] = "";
                            backStrs = new String[1];
                            backStrs[0] = "";
                            callStrs = new String[1];
                            callStrs[0] = "";
                            fTypeStrs = new String[1];
                            fTypeStrs[0] = "";
                        }


                        break;
                    default:
                        // A reply with a nonzero msg.what installs the same one-entry placeholders
                        // as a parse failure.
                        stateModel = new AreaModel[1];
                        stateModel[0] = new AreaModel("", "");
                        mTypeModel = new AreaModel[1];
                        mTypeModel[0] = new AreaModel("", "");
                        oTypeModel = new AreaModel[1];
                        oTypeModel[0] = new AreaModel("", "");
                        pTypeModel = new AreaModel[1];
                        pTypeModel[0] = new AreaModel("", "");
                        backModel = new AreaModel[1];
                        backModel[0] = new AreaModel("", "");
                        callModel = new AreaModel[1];
                        callModel[0] = new AreaModel("", "");
                        fTypeModel = new AreaModel[1];
                        fTypeModel[0] = new AreaModel("", "");

                        stateStrs = new String[1];
                        stateStrs[0] = "";
                        mTypeStrs = new String[1];
                        mTypeStrs[0] = "";
                        oTypeStrs = new String[1];
                        oTypeStrs[0] = "";
                        pTypeStrs = new String[1];
                        pTypeStrs[0] = "";
                        backStrs = new String[1];
                        backStrs[0] = "";
                        callStrs = new String[1];
                        callStrs[0] = "";
                        fTypeStrs = new String[1];
                        fTypeStrs[0] = "";
                        break;
                }
            }
        };
        WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, url, handler, false);

        // A second request for the com-prefixed lists. It is independent of the first and may
        // complete before or after it.
        String comUrl = "http://portal.example/guanjia/sincere/wuye/tsdata.jsp";
        Handler comHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String data = msg.obj.toString();
                        try {
                            JSONObject jObj = new JSONObject(data);
                            JSONArray array = jObj.getJSONArray("modlist");
                            int len = array.length();

                            // Each com list is parsed in the same code-and-name pattern as the
                            // first set, but with its own JSON keys.
                            comTypeModel = new AreaModel[len];
                            comTypeStrs = new String[len];

                            JSONObject json;
                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("modid");
                                String name = json.getString("modname");
                                AreaModel areaModel = new AreaModel(code, name);
                                comTypeModel[i] = areaModel;
                                comTypeStrs[i] = name;
                            }


                            // totypelist fills the arrays whose names start with a double c, so
                            // they stay separate from comTypeModel.
                            array = jObj.getJSONArray("totypelist");
                            len = array.length();
                            ccomTypeModel = new AreaModel[len];
                            ccomTypeStrs = new String[len];
                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("totypeid");
                                String name = json.getString("totypename");
                                AreaModel areaModel = new AreaModel(code, name);
                                ccomTypeModel[i] = areaModel;
                                ccomTypeStrs[i] = name;
                            }

                            array = jObj.getJSONArray("stalist");
                            len = array.length();
                            comStateModel = new AreaModel[len];
                            comStateStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("staid");
                                String name = json.getString("staname");
                                AreaModel areaModel = new AreaModel(code, name);
                                comStateModel[i] = areaModel;
                                comStateStrs[i] = name;
                            }

                            array = jObj.getJSONArray("backtypelist");
                            len = array.length();
                            comBackModel = new AreaModel[len];
                            comBackStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("typeid");
                                String name = json.getString("typename");
                                AreaModel areaModel = new AreaModel(code, name);
                                comBackModel[i] = areaModel;
                                comBackStrs[i] = name;
                            }

                            array = jObj.getJSONArray("calltypelist");
                            len = array.length();
                            comCallModel = new AreaModel[len];
                            comCallStrs = new String[len];

                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                String code = json.getString("typeid");
                                String name = json.getString("typename");
                                AreaModel areaModel = new AreaModel(code, name);
                                comCallModel[i] = areaModel;
                                comCallStrs[i] = name;
                            }

                        } catch (JSONException e) {
                            // As in the first handler, a parse failure overwrites all five com
                            // arrays with one-entry placeholders, even those already filled.
                            e.printStackTrace();
                            comStateModel = new AreaModel[1];
                            comStateModel[0] = new AreaModel("", "");
                            comTypeModel = new AreaModel[1];
                            comTypeModel[0] = new AreaModel("", "");
                            ccomTypeModel = new AreaModel[1];
                            ccomTypeModel[0] = new AreaModel("", "");
                            comBackModel = new AreaModel[1];
                            comBackModel[0] = new AreaModel("", "");
                            comCallModel = new AreaModel[1];
                            comCallModel[0] = new AreaModel("", "");

                            comStateStrs = new String[1];
                            comStateStrs[0] = "";
                            comTypeStrs = new String[1];
                            comTypeStrs[0] = "";
                            ccomTypeStrs = new String[1];
                            ccomTypeStrs[0] = "";
                            comBackStrs = new String[1];
                            comBackStrs[0] = "";
                            comCallStrs = new String[1];
                            comCallStrs[0] = "";
                        }


                        break;
                    default:
                        // A nonzero msg.what gets the same one-entry placeholders.
                        comStateModel = new AreaModel[1];
                        comStateModel[0] = new AreaModel("", "");
                        comTypeModel = new AreaModel[1];
                        comTypeModel[0] = new AreaModel("", "");
                        ccomTypeModel = new AreaModel[1];
                        ccomTypeModel[0] = new AreaModel("", "");
                        comBackModel = new AreaModel[1];
                        comBackModel[0] = new AreaModel("", "");
                        comCallModel = new AreaModel[1];
                        comCallModel[0] = new AreaModel("", "");

                        comStateStrs = new String[1];
                        comStateStrs[0] = "";
                        comTypeStrs = new String[1];
                        comTypeStrs[0] = "";
                        ccomTypeStrs = new String[1];
                        ccomTypeStrs[0] = "";
                        comBackStrs = new String[1];
                        comBackStrs[0] = "";
                        comCallStrs = new String[1];
                        comCallStrs[0] = "";
                        break;
                }
            }
        };
        WebUtil.submitReq(this, WebUtil.REQ_TYPE_JSON, comUrl, comHandler, false);
    }

    /**
     * Filled only by the second request in initBaseData, at matching indexes with the Strs arrays
     * declared below.
     */
    public static AreaModel[] comStateModel, comTypeModel, ccomTypeModel, comBackModel, comCallModel;

    public static String[] comStateStrs, comTypeStrs, ccomTypeStrs, comBackStrs, comCallStrs;


    /**
     * Filled by the first request in initBaseData from mendprolist, and reset together with that
     * set's other arrays when it fails.
     */
    public static AreaModel[] fTypeModel;

    public static String[] fTypeStrs;

}
