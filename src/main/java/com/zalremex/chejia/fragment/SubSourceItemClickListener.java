/*
 * Opens the car source detail screen for a tapped row of SubSourceListFragment, passing the row's
 * bean under "_EXTRA".
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.activity.CarSourceInfoActivity;
import com.zalremex.chejia.bean.SubCarSourceBean;

class SubSourceItemClickListener implements AdapterView.OnItemClickListener {

	final SubSourceListFragment owner;

	SubSourceItemClickListener(SubSourceListFragment o) {
		this.owner = o;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one, so row 1 maps to adapter item 0.
		SubCarSourceBean bean = (SubCarSourceBean) owner.adapter.getItem(position - 1);
		Intent intent = new Intent(owner.getActivity(), CarSourceInfoActivity.class);
		intent.putExtra("_EXTRA", bean);
		// Started through the hosting activity rather than through the fragment.
		owner.getActivity().startActivity(intent);
	}

}
