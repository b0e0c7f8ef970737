/*
 * Shows damage categories from CarDamageBean items, with one selected row and a chosen child
 * detail per row kept in childSelections by position. toggleSelection handles a tap on a row and
 * returns whether that row is now selected. toggleChildSelection then stores the chosen child
 * under the selected position. bindItem draws each row from these fields after DamageHolder.reset
 * has cleared the recycled view.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarDamageBean;

import java.util.ArrayList;
import java.util.HashMap;

public class DamageListAdapter extends ListBaseAdapter {

	private int selectedPosition = -1;
	/**
	 * Maps a row position to the child bean picked for it. bindItem shows that bean's content and
	 * the selected icon for every key present.
	 */
	private HashMap<Integer, CarDamageBean> childSelections = new HashMap<Integer, CarDamageBean>();
	/**
	 * This is the last tapped row if it has unequ > 0, or -1 when there is none.
	 */
	private int lastSelectedPosition = -1;

	public DamageListAdapter(Context context, ArrayList damageChildBeans) {
		super(context, damageChildBeans);
	}

	public class DamageHolder {
		public TextView nameText;
		public View checkedView;
		public TextView childText;
		public View selectedIcon;

		public DamageHolder(View view) {
			this.nameText = (TextView) view.findViewById(R.id.damage_item_text);
			this.checkedView = view.findViewById(R.id.damage_item_checked);
			this.childText = (TextView) view.findViewById(R.id.damage_item_child_text);
			this.selectedIcon = view.findViewById(R.id.damage_item_selected_icon);
		}

		public void reset() {
			checkedView.setVisibility(View.INVISIBLE);
			// Text color resets to a fixed resource color, so every bind starts from the same
			// state.
			nameText.setTextColor(context.getResources().getColor(R.color.color_484747));
			nameText.setEnabled(false);
			childText.setText("");
			selectedIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DamageHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.damage_list_item, null);
			holder = new DamageHolder(view);
			view.setTag(holder);
		} else {
			Object tag = view.getTag();
			if (tag != null)
				holder = (DamageHolder) tag;
		}
		bindItem((CarDamageBean) getItem(position), holder, position);
		return view;
	}

	private void bindItem(CarDamageBean bean, DamageHolder holder, int position) {
		holder.reset();
		holder.nameText.setText(bean.name);
		if (bean.unequ > 0) {
			holder.nameText.setTextColor(context.getResources().getColor(R.color.color_a6));
		}
		// Applied after the unequ tint, so a selected row shows the selected color even when its
		// unequ is above zero.
		if (isSelected(position)) {
			holder.checkedView.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.color_28b));
		}
		if (childSelections.containsKey(position)) {
			CarDamageBean carDamageBean = childSelections.get(position);
			// A key mapped to null still shows the selected icon, but with empty child text.
			if (carDamageBean != null) {
				holder.childText.setText(carDamageBean.content);
			}
			holder.selectedIcon.setVisibility(View.VISIBLE);
		}
	}

	private boolean isSelected(int position) {
		return selectedPosition == position;
	}

	/**
	 * @return 返回 true 表示该位置当前处于选中状态
	 */
	public boolean toggleSelection(int position) {
		selectedPosition = position;
		boolean result = false;
		CarDamageBean bean = (CarDamageBean) getItem(position);
		// Rows with unequ above zero clear every child selection and are deselected when tapped
		// twice in a row. For example, tapping row 2 gives selected 2 and true, and tapping it
		// again gives -1 and false.
		if (bean.unequ > 0) {
			childSelections.clear();
			if (lastSelectedPosition == position) {
				lastSelectedPosition = -1;
				selectedPosition = -1;
				notifyDataSetChanged();
			} else {
				lastSelectedPosition = position;
				if (childSelections.containsKey(position)) {
					childSelections.remove(position);
					selectedPosition = -1;
					notifyDataSetChanged();
				} else {
					notifyDataSetChanged();
					result = true;
				}
			}
		} else {
			// A tap on a row with unequ of zero or less drops the child picked under the last
			// unequ row. If this row already has a child, the tap removes it and deselects;
			// otherwise it selects the row and returns true.
			childSelections.remove(lastSelectedPosition);
			lastSelectedPosition = -1;
			if (childSelections.containsKey(position)) {
				childSelections.remove(position);
				selectedPosition = -1;
				notifyDataSetChanged();
			} else {
				notifyDataSetChanged();
				result = true;
			}
		}
		return result;
	}

	public boolean toggleChildSelection(CarDamageBean bean) {
		boolean result = false;
		if (childSelections.containsValue(selectedPosition)) {
			childSelections.remove(selectedPosition);
			selectedPosition = -1;
			notifyDataSetChanged();
		} else {
			// The bean is stored under the current selectedPosition, so toggleSelection must have
			// selected a row first. If the position is -1, the bean goes under key -1 and no row
			// shows it.
			childSelections.put(selectedPosition, bean);
			notifyDataSetChanged();
			result = true;
		}
		return result;
	}

}
