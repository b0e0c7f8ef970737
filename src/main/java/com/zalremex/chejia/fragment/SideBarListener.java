/*
 * Jumps SelectCarFragment's brand list to the entry stored for the letter touched on the side bar,
 * and shows that letter in the overlay.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.view.SideBar;

class SideBarListener implements SideBar.OnTouchingLetterChangedListener {

	final SelectCarFragment owner;

	SideBarListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void onTouchingLetterChanged(String s, int arg) {
		if (s != null && s.length() > 0) {
			Integer position = owner.pinyinIndex.get(s);

			if (position != null) {
				// One is added to the stored index, so an index of 4 selects list row 5; letters
				// with no entry in pinyinIndex are ignored.
				owner.brandListView.setSelection(position + 1);
				owner.loadingDialog.showLetter(s);
			}
		}
	}

}
