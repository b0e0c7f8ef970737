/*
 * Toggles a damage row in RateStepFragment. Unchecking removes the row and any sub-items chosen
 * under it from selectedDamages. Checking loads the row's children from the database. It then
 * either slides in the sub-item list for a choice, or, when there are no children, selects the row
 * itself.
 */
package com.zalremex.chejia.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.util.AppDbUtils;

import java.util.Iterator;

class RateStepToggleListener implements AdapterView.OnItemClickListener {

	final RateStepFragment owner;

	RateStepToggleListener(RateStepFragment o) {
		this.owner = o;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarDamageBean item = (CarDamageBean) owner.damageAdapter.getItem(position);
		// A false result means the row is now unchecked, so its item, or the sub-item picked for it
		// (class_id is the row's id), leaves the selection.
		if (!owner.damageAdapter.toggleSelection(position)) {
			// Iterator.remove lets entries be dropped while iterating without
			// ConcurrentModificationException; every match goes, for example the row plus two
			// sub-items whose class_id is its id.
			for (Iterator<CarDamageBean> iter = owner.selectedDamages.iterator(); iter.hasNext();) {
				CarDamageBean selected = iter.next();
				if (selected == item || item.id.equals(selected.class_id)) {
					iter.remove();
				}
			}
		} else {
			// Kept on the fragment, so the sub-item list and the fragment share one list.
			owner.damageItems = AppDbUtils.getDamageChildList(item.id);
			if (!owner.damageItems.isEmpty()) {
				owner.stepAdapter.setItems(owner.damageItems, true);
				// -1 clears any highlight left over from an earlier row.
				owner.stepAdapter.setSelectedPosition(-1);

				owner.stepListView.setVisibility(View.VISIBLE);
				owner.stepListView.startAnimation(owner.slideInAnimation);
			} else {
				// With no children, the row itself is the pick, just as a chosen sub-item is in
				// RateStepItemClickListener.
				owner.damageAdapter.toggleChildSelection(item);
				owner.selectedDamages.add(item);
			}
		}
	}

}
