/*
 * Shows four member-verification lists as AListFragment pages in a ViewPager, with a row of four
 * text tabs above them. Tapping a tab or swiping a page both go through changSelected, which
 * highlights one tab and resets the other three, so tab styling and the visible page stay in step.
 * initViewPager must run before the pager is looked up, because initViews hands the adapter it
 * builds to the pager.
 */
package com.eltador.aide.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltador.aide.R;
import com.eltador.aide.adapter.ListFragmentAdapter;
import com.eltador.aide.fragment.AListFragment;

import java.util.ArrayList;

/**
 * 会员核验列表
 */
public class MenberListActivity extends FragmentActivity {
	/** 返回按钮 */
	private ImageView iv_left;
	/**
	 * Tab labels; click and pageChange map each of them to a page index.
	 */
	private TextView tv_naudit;
	private TextView tv_taudit;
	private TextView tv_faudit;
	private TextView tv_aaudit;
	/** ViewPager */
	private ViewPager mPager;
	/** 列表Fragment */
	private ArrayList<ListFragment> fragmentsList;
	/**
	 * One fragment per tab, each built with its own type code in initViewPager.
	 */
	private AListFragment fg_naudit;
	private AListFragment fg_taudit;
	private AListFragment fg_faudit;
	private AListFragment fg_aaudit;
	/** 适配器 */
	private ListFragmentAdapter mAdapter;
	/** Fragment管理 */
	public FragmentManager fManager;

	/**
	 * 监听器
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_left:
				MenberListActivity.this.finish();
				break;
			// Tabs map to pages in fragmentsList order: naudit 0, faudit 1, taudit 2, aaudit 3.
			case R.id.tv_naudit:
				changSelected(id);
				mPager.setCurrentItem(0);
				break;
			case R.id.tv_faudit:
				changSelected(id);
				mPager.setCurrentItem(1);
				break;
			case R.id.tv_taudit:
				changSelected(id);
				mPager.setCurrentItem(2);
				break;
			case R.id.tv_aaudit:
				changSelected(id);
				mPager.setCurrentItem(3);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menberlist);
		fManager = this.getSupportFragmentManager();

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only pages 0 and 3 get their visibility hint set again on resume; pages 1 and 2 are left
		// as they are.
		int position = mPager.getCurrentItem();

		switch (position) {
		case 0:
			fg_naudit.setUserVisibleHint(true);
			break;
		case 3:
			fg_aaudit.setUserVisibleHint(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		initViewPager();
		TextView tv = (TextView) this.findViewById(R.id.tv_title);
		tv.setText("会员核验");

		iv_left = (ImageView) this.findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.bg_btn_back);
		iv_left.setOnClickListener(click);
		tv_naudit = (TextView) this.findViewById(R.id.tv_naudit);
		tv_naudit.setOnClickListener(click);
		tv_faudit = (TextView) this.findViewById(R.id.tv_faudit);
		tv_faudit.setOnClickListener(click);
		tv_taudit = (TextView) this.findViewById(R.id.tv_taudit);
		tv_taudit.setOnClickListener(click);
		tv_aaudit = (TextView) this.findViewById(R.id.tv_aaudit);
		tv_aaudit.setOnClickListener(click);
		// Called only after all four tabs are looked up, since changSelected styles each of them.
		changSelected(R.id.tv_naudit);

		mPager = (ViewPager) this.findViewById(R.id.vp_container);
		// 设置适配器
		mPager.setAdapter(mAdapter);
		// 设置监听
		mPager.setOnPageChangeListener(pageChange);
		// 设置默认显示的界面
		mPager.setCurrentItem(0);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		fragmentsList = new ArrayList<ListFragment>();

		// Type codes do not follow page order: page 0 uses 0, page 1 uses 2, page 2 uses 1 and
		// page 3 uses -1.
		fg_naudit = new AListFragment();
		fg_naudit.setType(0);

		fg_faudit = new AListFragment();
		fg_faudit.setType(2);

		fg_taudit = new AListFragment();
		fg_taudit.setType(1);

		fg_aaudit = new AListFragment();
		fg_aaudit.setType(-1);

		// The order of these adds fixes each fragment's page index.
		fragmentsList.add(fg_naudit);
		fragmentsList.add(fg_faudit);
		fragmentsList.add(fg_taudit);
		fragmentsList.add(fg_aaudit);
		mAdapter = new ListFragmentAdapter(fManager, fragmentsList);
	}

	/**
	 * 滑动监听
	 */
	private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// Keeps the tab highlight in step when the user swipes, using the same page-to-tab
			// mapping as click.
			switch (index) {
			case 0:
				changSelected(R.id.tv_naudit);
				mPager.setCurrentItem(0);
				break;
			case 1:
				changSelected(R.id.tv_faudit);
				mPager.setCurrentItem(1);

				break;
			case 2:
				changSelected(R.id.tv_taudit);
				mPager.setCurrentItem(2);

				break;
			case 3:
				changSelected(R.id.tv_aaudit);
				mPager.setCurrentItem(3);
				break;
			default:
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 切换选中标签的样式
	 * 
	 * @param id
	 *            选中标签的id
	 */
	private void changSelected(int id) {
		Resources res = getResources();
		// Unselected tabs get this fixed color and an empty underline drawable; the selected one
		// gets the blue color resource and the blue line.
		int defaultColor = Color.rgb(1, 1, 1);
		int focusColor = res.getColor(R.color.blue);
		Drawable focusdrawable = this.getResources().getDrawable(
				R.drawable.line_blue);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
		// minimum size; without them the underline would not show.
		focusdrawable.setBounds(0, 0, focusdrawable.getMinimumWidth(),
				focusdrawable.getMinimumHeight());
		Drawable defaultdrawable = this.getResources().getDrawable(
				R.drawable.line_blue_null);
		defaultdrawable.setBounds(0, 0, defaultdrawable.getMinimumWidth(),
				defaultdrawable.getMinimumHeight());
		if (id == R.id.tv_naudit) {

			tv_naudit.setCompoundDrawables(null, null, null, focusdrawable);
			tv_naudit.setTextColor(focusColor);
			tv_faudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_faudit.setTextColor(defaultColor);
			tv_taudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_taudit.setTextColor(defaultColor);
			tv_aaudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_aaudit.setTextColor(defaultColor);

		} else if (id == R.id.tv_faudit) {

			tv_naudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_naudit.setTextColor(defaultColor);
			tv_faudit.setCompoundDrawables(null, null, null, focusdrawable);
			tv_faudit.setTextColor(focusColor);
			tv_taudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_taudit.setTextColor(defaultColor);
			tv_aaudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_aaudit.setTextColor(defaultColor);

		} else if (id == R.id.tv_taudit) {

			tv_naudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_naudit.setTextColor(defaultColor);
			tv_faudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_faudit.setTextColor(defaultColor);
			tv_taudit.setCompoundDrawables(null, null, null, focusdrawable);
			tv_taudit.setTextColor(focusColor);
			tv_aaudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_aaudit.setTextColor(defaultColor);

		} else {

			// Any id other than the first three, including tv_aaudit, selects the last tab.
			tv_naudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_naudit.setTextColor(defaultColor);
			tv_faudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_faudit.setTextColor(defaultColor);
			tv_taudit.setCompoundDrawables(null, null, null, defaultdrawable);
			tv_taudit.setTextColor(defaultColor);
			tv_aaudit.setCompoundDrawables(null, null, null, focusdrawable);
			tv_aaudit.setTextColor(focusColor);

		}
	}

}
