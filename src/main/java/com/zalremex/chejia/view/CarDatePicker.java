/*
 * Shows a popup with a bounded year wheel and a month wheel, and reports the chosen pair.
 * showDatePicker works out the year range from a car brand's production and end dates. showPicker
 * then installs a fresh YearWheelAdapter, selects the last year and shows the popup. On OK,
 * onClick reads both wheels through their adapters and checks the month against today before
 * calling the listener; every click then dismisses the popup. showPicker must have run before OK
 * is handled, because yearAdapter is only created there.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.view.wheel.AbstractWheelTextAdapter;
import com.zalremex.chejia.view.wheel.WheelView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Popup with a year wheel (yearWheel) and an endless month wheel (monthWheel). It reports the
 * chosen year and month through OnDateSelectedListener.
 */
public class CarDatePicker implements View.OnClickListener {
	private Activity activity;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private View okButton;
	private View cancelButton;
	private OnDateSelectedListener listener;
	private YearWheelAdapter yearAdapter;
	private MonthWheelAdapter monthAdapter;
	public CarDatePicker(Activity activity){
		inflater=LayoutInflater.from(activity);
		this.activity = activity;
		initView();
	}
	
	/**
	 * monthWheel is bound to picker_city and yearWheel to picker_provnce of the city_picker
	 * layout. The month adapter is set once here, while the year adapter is replaced on every
	 * showPicker call.
	 */
	private void initView(){
		View layout = inflater.inflate(R.layout.city_picker, null);
		popupWindow = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.menu_anim_style);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty));
		monthWheel = (WheelView) layout.findViewById(R.id.picker_city);
		yearWheel=(WheelView) layout.findViewById(R.id.picker_provnce);
		okButton=layout.findViewById(R.id.picker_ok);
		okButton.setOnClickListener(this);
		cancelButton=layout.findViewById(R.id.picker_cancel);
		cancelButton.setOnClickListener(this);
		monthAdapter = new MonthWheelAdapter(activity);
		monthWheel.setViewAdapter(monthAdapter);
	}
	
	public void showToast(String msg){
		ToastPopup toast = new ToastPopup(activity);
		toast.setMessage(msg);
		toast.show();
	}
	
	/**
	 * A null brand only shows a toast. Otherwise the range starts at 1980 and ends at the current
	 * year. A parsable production_date moves the start to its year, and a parsable end_date caps
	 * the end at its year plus 4 but never past the current year. Example: end_date 2010-05-01 in
	 * 2024 gives endY = min(2024, 2014) = 2014. Today's day of month is passed on as showPicker's
	 * month argument.
	 */
	public void showDatePicker(CarBrandBean carBrand){
		if(carBrand == null){
			showToast("请先选择您的车型!");
			return;
		}
		Calendar c = Calendar.getInstance();
		int startY = 1980;
		int endY =c.get(Calendar.YEAR);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		if(carBrand != null && carBrand.production_date != null){
			Date startDate = parseDate(carBrand.production_date);
			Logger.debug(carBrand.production_date);
			if(startDate != null){
				Calendar d = Calendar.getInstance();
				d.setTime(startDate);
				startY = d.get(Calendar.YEAR);
				Logger.debug("startY:"+startY);
			}
		}
		if(carBrand != null && carBrand.end_date != null){
			Date endDate = parseDate(carBrand.end_date);
			Logger.debug(carBrand.end_date);
			if(endDate != null){
				Calendar d = Calendar.getInstance();
				d.setTime(endDate);
				endY = Math.min(endY,d.get(Calendar.YEAR)+4); 
			}
		}
		showPicker(startY, endY, dayOfMonth);
	}

	/**
	 * Parsing with a ParsePosition makes text that does not match yyyy-MM-dd return null instead
	 * of throwing; text after a valid date is ignored.
	 */
	public static  Date parseDate(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
        ParsePosition pos = new ParsePosition(0); 
        return formatter.parse(date, pos);
	}
	/**
	 * Index endY - startY selects the last year, e.g. 1980..2014 gives index 34, which is 2014.
	 * The month index month*600 is always a multiple of 12, so the wheel opens on month 1 whatever
	 * month is: 15*600 = 9000 and 9000 % 12 = 0.
	 */
	public void showPicker(int startY,int endY,int month){
		yearAdapter = new YearWheelAdapter(activity, startY, endY,"");
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(endY - startY);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(),Gravity.TOP, 0, getPopupHeight());
		// start far into the endless month wheel so it can scroll both ways
		monthWheel.setCurrentItem(month*50*12);
	}
	
	/**
	 * Gravity.TOP offset that puts the popup's top at the decor height minus the picker height,
	 * e.g. 1920 - 600 = 1320 px, so it sits at the bottom of the screen.
	 */
	private int getPopupHeight(){
		return activity.getWindow().getDecorView().getHeight()-activity.getResources().getDimensionPixelSize(R.dimen.city_picker_h);
	}
	
	/**
	 * Only the OK id reads the wheels; cancel and OK both fall through to the dismiss.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picker_ok:
			if(listener!=null){
				int year  = yearAdapter.getYear(yearWheel.getCurrentItem());
				int month = monthAdapter.getMonth(monthWheel.getCurrentItem());
				int y = Calendar.getInstance().get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, hence the +1 to match the adapter's 1-based
				// months.
				int m = Calendar.getInstance().get(Calendar.MONTH)+1;
				// In the current year a later month is refused with a toast and nothing is
				// reported. For example, in June (m = 6) choosing 7 is refused, and the popup
				// still closes.
				if(y == year){
					if(month <= m){
						listener.onDateSelected(year,month);
					}else{
						ToastPopup.showOnUiThread(activity,"请选择正确的月份");
					}
				}else{
					listener.onDateSelected(year,month);
				}
			}
			break;
		}
		popupWindow.dismiss();
	}
	
	public void setOnDateSelectedListener(OnDateSelectedListener listener){
		this.listener = listener;
	}
	
	/**
	 * month is 1-based (1 to 12), as produced by MonthWheelAdapter.getMonth.
	 */
	public static interface OnDateSelectedListener{
		void onDateSelected(int year,int month);
	}
	
	

	
	/**
	 * Items run from startYear to endYear inclusive, and index i stands for startYear + i.
	 */
	private class YearWheelAdapter extends AbstractWheelTextAdapter{

		private int startYear = 0;
		private int endYear = 0;
		private String suffix = "";
		protected YearWheelAdapter(Context context,int startY,int endY,String sf) {
			super(context, R.layout.country_layout, 0);
			// an end before the start falls back to a five-year range
			if(endY < startY){
				endY = startY+5;
			}
			this.startYear = startY;
			this.endYear = endY;
			this.suffix = sf;
		}

		@Override
		public View getItemView(int index, View convertView, ViewGroup parent) {
			View v = super.getItemView(index, convertView, parent);
			TextView tv = (TextView) v.findViewById(R.id.country_name);
			tv.setText(getItemText(index));
			return v;
		}

		@Override
		public int getItemsCount() {
			return  endYear-startYear+1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return startYear+index+suffix;
		}
		
		public int getYear(int index){
			return startYear+index;
		}
	}
	
	/**
	 * Integer.MAX_VALUE items make the wheel effectively endless. Index 9005 gives 9005 % 12 = 5,
	 * so it shows and returns month 6.
	 */
	private class MonthWheelAdapter extends AbstractWheelTextAdapter{

		protected MonthWheelAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
		}

		@Override
		public View getItemView(int index, View convertView, ViewGroup parent) {
			View v = super.getItemView(index, convertView, parent);
			TextView tv = (TextView) v.findViewById(R.id.country_name);
			tv.setText(getItemText(index));
			return v;
		}

		@Override
		public int getItemsCount() {
			return  Integer.MAX_VALUE;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return (index%12) + 1+"月";
		}
		
		public int getMonth(int index){
			return (index%12) + 1;
		}
	}

	/**
	 * The index counts from the start year of the last showPicker range, so this only works after
	 * showPicker.
	 */
	public void setYearIndex(int yearIndex) {
		yearWheel.setCurrentItem(yearIndex);
	}
}
