/*
 * Handles a tap on a series row. It moves the checked flag from the adapter's selectedItem to this
 * item, records the item and its position on the adapter, restyles the previously selected view
 * and this view directly, and reports the bean to the listener.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.view.SeriesItemView;

class SeriesClickListener implements View.OnClickListener {
	final SeriesAdapter adapter;
	final CarBrandAdapter.CarBrandItem item;
	final int position;
	final SeriesItemView view;

	SeriesClickListener(SeriesAdapter adapter, CarBrandAdapter.CarBrandItem _item,
			int pos, SeriesItemView _view) {
		this.adapter = adapter;
		this.item = _item;
		this.position = pos;
		this.view = _view;
	}

	public void onClick(View v) {
		if (this.adapter.selectedItem != null)
			this.adapter.selectedItem.bean.checked = false;
		this.item.bean.checked = true;
		this.adapter.checkedPosition = position;
		this.adapter.selectedItem = this.item;
		if (this.adapter.selectedView != null) {
			this.adapter.selectedView.checkedView.setVisibility(View.INVISIBLE);
			this.adapter.selectedView.titleText.setTextColor(
					this.adapter.context.getResources().getColor(R.color.car_item_text));
		}

		this.view.checkedView.setVisibility(View.VISIBLE);
		this.view.titleText.setTextColor(this.adapter.context.getResources().getColor(
				R.color.car_item_text_h));
		
		// When no view has been remembered yet, the initially checked row was never restyled here,
		// so a full refresh redraws every row from the bean flags. After the first tap, only
		// direct restyling is used.
		if(this.adapter.selectedView == null){
            this.adapter.notifyDataSetChanged();
		}
		
		this.adapter.selectedView = this.view;
		if (this.adapter.listener != null) {
			this.adapter.listener.onBrandSelected(this.item.bean);
		}
	}
}
