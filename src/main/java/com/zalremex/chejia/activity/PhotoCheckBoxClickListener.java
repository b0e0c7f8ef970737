package com.zalremex.chejia.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap on a grid cell's check zone of {@link PhotoPickActivity} toggles its check box.
 */
class PhotoCheckBoxClickListener implements View.OnClickListener {

	final PhotoPickActivity.GridAdapter adapter;
	final CheckBox checkBox;

	PhotoCheckBoxClickListener(PhotoPickActivity.GridAdapter adapter, CheckBox checkBox) {
		this.adapter = adapter;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		checkBox.toggle();
	}
}
