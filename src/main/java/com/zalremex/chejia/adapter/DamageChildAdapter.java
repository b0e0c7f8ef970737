/*
 * Shows a list of CarDamageBean content strings in which at most one row is selected, set through
 * setSelectedPosition. The selected row gets a visible check mark and enabled text, and rows with
 * unequ above zero get a different text color. ChildHolder.reset clears all of this before each
 * bind.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarDamageBean;

import java.util.ArrayList;

public class DamageChildAdapter extends ListBaseAdapter {

	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int selectedPosition = -1;

	public DamageChildAdapter(Context context, ArrayList damageChildBeans) {
		super(context, damageChildBeans);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ChildHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.damage_child_list_item, null);
			holder = new ChildHolder(view);
			view.setTag(holder);
		} else {
			Object tag = view.getTag();
			if (tag != null)
				holder = (ChildHolder) tag;
		}
		CarDamageBean bean = (CarDamageBean) getItem(position);
		// Reset before binding so a recycled view drops the check mark, text color and enabled
		// text of its last row.
		holder.reset();
		holder.textView.setText(bean.content);
		if (bean.unequ > 0) {
			// Rows with unequ of zero or less get no color here, so they keep the default colors
			// that reset restored.
			holder.textView.setTextColor(context.getResources().getColor(R.color.color_a6));
		}
		if (isSelected(position)) {
			holder.checkedView.setVisibility(View.VISIBLE);
			holder.textView.setEnabled(true);
		}
		return view;
	}

	private boolean isSelected(int position) {
		return selectedPosition == position;
	}

	public class ChildHolder {
		public TextView textView;
		public View checkedView;
		private ColorStateList defaultTextColors;

		public ChildHolder(View view) {
			this.textView = (TextView) view.findViewById(R.id.damage_item_text);
			this.checkedView = view.findViewById(R.id.damage_item_checked);
			// The colors are captured once, at inflate time, so reset can restore them after a row
			// has been tinted.
			this.defaultTextColors = textView.getTextColors();
		}

		public void reset() {
			checkedView.setVisibility(View.INVISIBLE);
			textView.setTextColor(defaultTextColors);
			textView.setEnabled(false);
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the visible rows so the old selection loses its mark and the new one gains it.
		notifyDataSetChanged();
	}

}
