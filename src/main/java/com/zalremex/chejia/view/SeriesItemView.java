/*
 * A car series list row built from an inflated layout. Its title, check mark, divider and click
 * area are public so callers can set them directly, and markUnselected hides the check mark and
 * restores the default title color.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;

public class SeriesItemView extends LinearLayout{
	public TextView titleText;
	public View checkedView, lineView,clickView;
	
	public SeriesItemView(Context context) {
		super(context);
		initViews();
	}
	private void initViews() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.car_series_list_item, null);
		titleText=(TextView) root.findViewById(R.id.car_select_item_text);
		checkedView=root.findViewById(R.id.car_select_item_checked);
		lineView = root.findViewById(R.id.car_select_item_line);
		clickView=root.findViewById(R.id.car_brand_item_click);
		addView(root);
	}
	public void markUnselected(){
		// set unselected
		checkedView.setVisibility(View.INVISIBLE);
		titleText.setTextColor(getContext().getResources().getColor(R.color.car_item_text));
	}
}
