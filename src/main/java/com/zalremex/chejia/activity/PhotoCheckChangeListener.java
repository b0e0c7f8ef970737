/*
 * Keeps the static PhotoPickActivity.selectedImages list, which PhotoGalleryCheckListener also
 * changes, in step with one grid cell's check box, and refreshes the send view's count after each
 * accepted change.
 */
package com.zalremex.chejia.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * Adds or removes a grid photo of {@link PhotoPickActivity} in the shared selection, up to
 * maxNum, and shows the count on the send view.
 */
class PhotoCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final PhotoPickActivity.GridAdapter adapter;
	final CheckBox checkBox;
	final String path;

	PhotoCheckChangeListener(PhotoPickActivity.GridAdapter adapter, CheckBox checkBox, String path) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.path = path;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no selection list, nothing is recorded and the count is not updated.
		if (PhotoPickActivity.selectedImages == null) {
			return;
		}
		if (isChecked) {
			// A path already in the list is not added twice, so checking a cell that is already
			// selected leaves the count unchanged.
			if (!PhotoPickActivity.selectedImages.contains(path)) {
				// With maxNum 9 and nine paths held, the tenth is refused; unchecking the box
				// calls this method again with false, remove finds nothing, and the count stays 9.
				if (PhotoPickActivity.selectedImages.size() >= PhotoPickActivity.maxNum) {
					checkBox.setChecked(false);
					Toast.makeText(adapter.getContext(), "最多选择" + PhotoPickActivity.maxNum + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				PhotoPickActivity.selectedImages.add(path);
			}
		} else {
			PhotoPickActivity.selectedImages.remove(path);
		}
		((PhotoPickActivity) adapter.getContext()).sendView.setSelectedCount(PhotoPickActivity.selectedImages.size());
	}
}
