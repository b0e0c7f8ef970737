/*
 * Forwards a tap on a VIN list row to the adapter's AdapterView.OnItemClickListener, passing the
 * row view and position with a null parent and an id of 0.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

class VinItemClickListener implements View.OnClickListener {

	final View view;
	final int position;
	final VinListAdapter outer;
	
	VinItemClickListener(VinListAdapter outer, View _view, int _pos) {
		this.outer = outer;
		view = _view;
		position = _pos;
	}
	
	@Override
	public void onClick(View v) {
		if(outer.itemClickListener != null) outer.itemClickListener.onItemClick(null, view, position, 0);
	}

}
