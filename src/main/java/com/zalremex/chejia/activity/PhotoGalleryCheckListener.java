/*
 * Same selection rule as the grid, but the path comes from currentIndex, which
 * PhotoGalleryPageListener keeps in step with the pager, so the box acts on whichever photo is
 * showing.
 */
package com.zalremex.chejia.activity;

import android.widget.CompoundButton;

/**
 * Adds or removes the shown photo of {@link PhotoGalleryActivity} in the shared selection, up to
 * PhotoPickActivity.maxNum.
 */
class PhotoGalleryCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PhotoGalleryActivity activity;

	PhotoGalleryCheckListener(PhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (PhotoPickActivity.selectedImages == null) {
			return;
		}
		// currentIndex must be a valid index into photoPaths, or get throws.
		String path = activity.photoPaths.get(activity.currentIndex);
		if (isChecked) {
			if (!PhotoPickActivity.selectedImages.contains(path)) {
				if (PhotoPickActivity.selectedImages.size() >= PhotoPickActivity.maxNum) {
					// Unchecking runs this method again with false; the path is not in the list,
					// so remove changes nothing.
					buttonView.setChecked(false);
					activity.showToast("最多选择" + PhotoPickActivity.maxNum + "张图片");
					return;
				}
				PhotoPickActivity.selectedImages.add(path);
			}
		} else {
			PhotoPickActivity.selectedImages.remove(path);
		}
		activity.sendView.setSelectedCount(PhotoPickActivity.selectedImages.size());
	}
}
