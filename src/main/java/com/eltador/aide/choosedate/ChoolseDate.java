/*
 * Lets the user pick a date, and optionally an hour and minute, on scrolling wheels, then returns
 * it to the calling activity as a formatted string. onCreate reads the optional "showHm" and
 * "date" extras to choose the format and seed one shared Calendar, then fills views, listeners and
 * wheel data in that order. Each wheel change writes its field into that Calendar. Confirm formats
 * the Calendar into the "date" result extra, and cancel finishes without setting a result.
 */
package com.eltador.aide.choosedate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltador.aide.R;
import com.eltador.aide.activity.view.wheelview.NumericWheelAdapter;
import com.eltador.aide.activity.view.wheelview.OnWheelChangedListener;
import com.eltador.aide.activity.view.wheelview.WheelView;
import com.eltador.aide.choosearea.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChoolseDate extends BaseActivity implements View.OnClickListener,OnWheelChangedListener
{
	private WheelView mViewYear;
	private WheelView mViewMonth;
	private WheelView mViewDay;
	private WheelView mViewHour;
	private WheelView mViewMin;
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private Calendar calendar;
	private boolean showHm = true;
	/**
	 * The same pattern both parses the incoming "date" extra and formats the result, so the caller
	 * gets back a string in the form it sent.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosedate);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			if(bundle.containsKey("showHm"))
			{
				showHm = bundle.getBoolean("showHm");
				if(!showHm)
				{
					// With hours hidden, the caller must pass a date-only string such as
					// "2024-02-29", or parsing fails and the picker starts at the current time.
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				}
			}
			String tempdate = bundle.getString("date");
			if(tempdate!=null&&!tempdate.isEmpty())
			{
				Date date;
				try {
					date = sdf.parse(tempdate);
				} catch (ParseException e) {
					e.printStackTrace();
					// An unparsable input falls back to now rather than aborting the picker.
					date = new Date();
				}
				calendar = Calendar.getInstance();
				calendar.setTime(date);
			}else
			{
				calendar = Calendar.getInstance();
			}
		}else
		{
			calendar = Calendar.getInstance();
		}
		// setUpViews must run first because the other two calls use the fields it fills. showHm
		// must already be settled, since setUpViews reads it to hide the hour and minute wheels.
		setUpViews();
		setUpListener();
		setUpData();
	}
	
	/**
     * 将控件ID对应起来
     */
	private void setUpViews() {
		// 年
		mViewYear = (WheelView) findViewById(R.id.id_year);
		// 月
		mViewMonth = (WheelView) findViewById(R.id.id_month);
		// 日
		mViewDay = (WheelView) findViewById(R.id.id_day);
		//时
		mViewHour = (WheelView) findViewById(R.id.id_hour);
		//分
		mViewMin = (WheelView) findViewById(R.id.id_min);
		
		TextView tv_hour = (TextView)findViewById(R.id.tv_hour);
		TextView tv_min = (TextView)findViewById(R.id.tv_min);
		// Hidden hour and minute wheels still track the Calendar, but the date-only pattern drops
		// those fields from the result.
		if(showHm)
		{
			mViewHour.setVisibility(View.VISIBLE);
			mViewMin.setVisibility(View.VISIBLE);
			tv_hour.setVisibility(View.VISIBLE);
			tv_min.setVisibility(View.VISIBLE);
		}else
		{
			mViewHour.setVisibility(View.GONE);
			mViewMin.setVisibility(View.GONE);
			tv_hour.setVisibility(View.GONE);
			tv_min.setVisibility(View.GONE);
		}
		
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnCancel = (Button)findViewById(R.id.btn_cancel);
	}
	
	/**
     * 将监听的时间注册
     */
	private void setUpListener() {
		// 增加change事件
		mViewYear.addChangingListener(this);
		// 增加change事件
		mViewMonth.addChangingListener(this);
		// 增加change事件
		mViewDay.addChangingListener(this);
		//增加change
		mViewHour.addChangingListener(this);
		//增加change
		mViewMin.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	/**
     * 设置默认选择日期
     * 年月分日的初始化
     */
	private void setUpData() {
		// Wheel index 0 is year 1900, so a year maps to index year - 1900; for example, 2024
		// becomes index 124.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1900, 9999);
		mViewYear.setViewAdapter(numericWheelAdapter1);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
		mViewMonth.setViewAdapter(numericWheelAdapter2);
		// Indices 0 to 11 match the zero-based Calendar.MONTH, so no offset is needed when the
		// wheel is set or read.
		mViewMonth.setCyclic(true);
		
		//默认设置为系统的
		//日只能默认为本月的最大
		int maxday_of_month = calendar.getActualMaximum(Calendar.DATE);
		// The day wheel is sized to the seeded month, for example 29 entries for February 2024,
		// and is rebuilt whenever the month can change.
		mViewDay.setViewAdapter(new NumericWheelAdapter(this, 1, maxday_of_month, "%02d"));
		mViewDay.setCyclic(true);
		
		mViewHour.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
		mViewHour.setCyclic(true);
		
		mViewMin.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		mViewMin.setCyclic(true);
		
		// 设置可见条数
		mViewYear.setVisibleItems(5);
		mViewMonth.setVisibleItems(5);
		mViewDay.setVisibleItems(5);
		
		mViewYear.setCurrentItem(calendar.get(Calendar.YEAR)-1900);
		mViewMonth.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day wheel's index is the day of month minus one, so the 1st is index 0.
		mViewDay.setCurrentItem(calendar.get(Calendar.DATE)-1);
		mViewHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mViewMin.setCurrentItem(calendar.get(Calendar.MINUTE));
		
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		//更新日期
		if (wheel == mViewYear) {
			// The year wheel reports an index, so adding 1900 turns it back into a year.
			// setKeepingDay then clamps the day; for example, 29 Feb 2024 moved to 2023 becomes 28
			// Feb.
			setKeepingDay(Calendar.YEAR, newValue+1900);
			mViewMonth.setCurrentItem(calendar.get(Calendar.MONTH));//月份始终设置为当前的
			mViewDay.setCurrentItem(calendar.get(Calendar.DATE)-1);//同样日期也设置为当前的
			// The adapter is rebuilt after a year change because February's length depends on the
			// year.
			mViewDay.setViewAdapter(new NumericWheelAdapter(this, 1, calendar.getActualMaximum(Calendar.DATE), "%02d"));
		} else if (wheel == mViewMonth) {
			// The month index equals Calendar.MONTH directly; for example, index 1 is February.
			setKeepingDay(Calendar.MONTH, newValue);
			mViewDay.setCurrentItem(calendar.get(Calendar.DATE)-1);
			mViewDay.setViewAdapter(new NumericWheelAdapter(this, 1, calendar.getActualMaximum(Calendar.DATE), "%02d"));
		} else if(wheel == mViewDay){
			// Index plus one gives the day of month; for example, index 0 is the 1st.
			calendar.set(Calendar.DATE, newValue+1);
			mViewDay.setViewAdapter(new NumericWheelAdapter(this, 1, calendar.getActualMaximum(Calendar.DATE), "%02d"));
		}
		else if(wheel == mViewHour)
		{
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
		}else if(wheel == mViewMin)
		{
			calendar.set(Calendar.MINUTE, newValue);
		}
		
	}

	/** Sets the year or month with the day kept within that month, so the calendar holds what the wheels show. */
	private void setKeepingDay(int field, int value) {
		// The day is pinned to 1 before the field changes so a lenient Calendar cannot roll over.
		// Without it, 31 Jan set to February would become early March. The saved day 31 is then
		// clamped to 28.
		int day = calendar.get(Calendar.DATE);
		calendar.set(Calendar.DATE, 1);
		calendar.set(field, value);
		calendar.set(Calendar.DATE, Math.min(day, calendar.getActualMaximum(Calendar.DATE)));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_confirm:
			Intent intent = new Intent();
			// The result string uses the pattern chosen in onCreate, so it includes hour and
			// minute only when showHm was true.
			intent.putExtra("date",sdf.format(calendar.getTime()));
			//系统默认RESULT_OK
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_cancel:
			// No setResult here, so the caller receives the default cancelled result and no "date"
			// extra.
			finish();
			break;
		}
		
	}
}
