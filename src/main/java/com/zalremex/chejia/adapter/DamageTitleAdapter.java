/*
 * Draws a row of CarDamageBean names as titles, inflating a fresh view for every position instead
 * of recycling one.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarDamageBean;

import java.util.ArrayList;

public class DamageTitleAdapter extends ListBaseAdapter {

	public DamageTitleAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TextView title;
		view = inflater.inflate(R.layout.damage_title, null);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(((CarDamageBean) getItem(position)).name);
		title.setEnabled(false);
		// Only the last title hides its arrow, e.g. position 2 when there are 3 items. Every view
		// is newly inflated, so the other titles keep theirs.
		if (position == getCount() - 1) {
			view.findViewById(R.id.title_arrow).setVisibility(View.GONE);
		}

		return view;
	}

}
