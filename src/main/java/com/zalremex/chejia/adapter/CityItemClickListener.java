/*
 * Handles a tap on a city row. It first removes the previous selection's check icon, colour and
 * checked flag, which it finds on the adapter. It then marks this entry and holder as selected,
 * stores them on the adapter, and reports the city to the listener. Restyling in place updates the
 * visible rows at once, and the final notifyDataSetChanged rebinds every row from the checked
 * flags.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chechong.R;

class CityItemClickListener implements View.OnClickListener {
	final CitySelectAdapter adapter;
	final CitySelectAdapter.CityListEntry entry;
	final CitySelectAdapter.CityItemHolder holder;

	CityItemClickListener(CitySelectAdapter adapter, CitySelectAdapter.CityListEntry _entry,
			CitySelectAdapter.CityItemHolder h) {
		this.adapter = adapter;
		this.entry = _entry;
		this.holder = h;
	}

	public void onClick(View v) {
		if (this.adapter.selectedHolder != null) {
			this.adapter.selectedHolder.checkIcon
					.setVisibility(View.INVISIBLE);
			this.adapter.selectedHolder.nameText.setTextColor(
					this.adapter.context.getResources().getColor(R.color.car_item_text));
		}
		if (this.adapter.checkedEntry != null) {
			this.adapter.checkedEntry.data.checked = false;
		}

		this.entry.data.checked = true;
		this.holder.checkIcon.setVisibility(View.VISIBLE);
		this.holder.nameText.setTextColor(this.adapter.context.getResources().getColor(
				R.color.car_item_text_h));
		this.adapter.selectedHolder = this.holder;
		this.adapter.checkedEntry = this.entry;
		if (this.adapter.listener != null) {
			this.adapter.listener.onCitySelected(this.entry.data.city);
		}
		this.adapter.notifyDataSetChanged();
	}
}
