/*
 * Handles a tap on one brand row of CarBrandAdapter by moving the single selection to that row. It
 * restyles the previously selected holder as unselected and flips the checked flags of the old and
 * new beans. It then records the new holder, item and position in the adapter, tells the brand
 * listener, and asks the list to redraw.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chechong.R;

class BrandItemClickListener implements View.OnClickListener {
	final CarBrandAdapter.CarBrandHolder holder;
	final CarBrandAdapter.CarBrandItem item;
	final int position;
	final CarBrandAdapter outer;
	
	BrandItemClickListener(CarBrandAdapter outer, CarBrandAdapter.CarBrandItem item, int position, CarBrandAdapter.CarBrandHolder holder) {
		this.outer = outer;
		this.item = item;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		if(outer.selectedHolder != null) {
			outer.selectedHolder.checkedView.setVisibility(View.GONE);
			outer.selectedHolder.textView.setTextColor(
					outer.context.getResources().getColor(R.color.car_item_text));
		}
		if(outer.selectedItem != null) outer.selectedItem.bean.checked = false;
		item.bean.checked = true;
		outer.selectedPosition = position;
		holder.checkedView.setVisibility(View.VISIBLE);
		holder.textView.setTextColor(outer.context.getResources().getColor(R.color.car_item_text_h));
		outer.selectedHolder = holder;
		outer.selectedItem = item;
		if(outer.brandSelectedListener != null) {
			outer.brandSelectedListener.onBrandSelected(item.bean);
		}
		// The redraw lets getView and bindChecked restyle every visible row from the checked
		// flags, including recycled views that the stored holder no longer matches.
		outer.notifyDataSetChanged();
	}
	
}
