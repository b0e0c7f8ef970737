/*
 * Ends the VIN search list with the tapped car as its result. The row position indexes the
 * activity's cars list, and that car goes back to the caller with RESULT_OK before the activity
 * finishes.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped car of {@link VinSearchListActivity} under "v".
 */
class VinListItemClickListener implements AdapterView.OnItemClickListener {

	final VinSearchListActivity activity;

	VinListItemClickListener(VinSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used directly as the index into cars, so the list must show the cars
		// in that list's order.
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("v", activity.cars.get(position)));
		activity.finish();
	}
}
