/*
 * Lets the user pick a province, then one of its cities, on two wheels, and returns them joined by
 * a space in the "area" extra. onCreate loads the data through initProvinceDatas before it builds
 * any wheel adapter. Each change of the province wheel rebuilds the city wheel from mCitisDatasMap
 * and resets it to the first city. Confirm reads both wheels' current positions. Any other click
 * finishes without setting a result.
 */
package com.eltador.aide.choosearea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltador.aide.R;
import com.eltador.aide.activity.view.wheelview.NumericWheelAdapter;
import com.eltador.aide.activity.view.wheelview.OnWheelChangedListener;
import com.eltador.aide.activity.view.wheelview.WheelView;

/**
 * 选择省市：两个滚轮，返回 "area"（省 市）
 */
public class ChoolseArea extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private WheelView mViewProvince;
	private WheelView mViewCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosearea);
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		initProvinceDatas();
		mViewProvince.setViewAdapter(new NameWheelAdapter(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewProvince.addChangingListener(this);
		// Fills the city wheel for the province wheel's starting item, since onChanged fires only
		// on later changes.
		updateCities();
	}

	private void updateCities() {
		String[] cities = mCitisDatasMap.get(mProvinceDatas[mViewProvince.getCurrentItem()]);
		mViewCity.setViewAdapter(new NameWheelAdapter(this, cities));
		// Reset to 0 because the previous city index may lie past the end of the new province's
		// list.
		mViewCity.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			String province = mProvinceDatas[mViewProvince.getCurrentItem()];
			String city = mCitisDatasMap.get(province)[mViewCity.getCurrentItem()];
			Intent intent = new Intent();
			intent.putExtra("area", province + " " + city);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/** 以名称显示的滚轮项 */
	private static class NameWheelAdapter extends NumericWheelAdapter {
		private String[] names;

		NameWheelAdapter(Context context, String[] names) {
			// The range 0..length-1 makes the numeric adapter's item count equal the array length,
			// for example 0..2 for three names. getItemText then maps each index to its name.
			super(context, 0, names.length - 1);
			this.names = names;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return names[index];
		}
	}
}
