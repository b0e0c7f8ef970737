package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

/**
 * Tracks the shown photo of {@link PhotoGalleryActivity}; reaching either end of the loaded photos
 * loads the next or the earlier page.
 */
class PhotoGalleryPageListener implements ViewPager.OnPageChangeListener {

	final PhotoGalleryActivity activity;

	PhotoGalleryPageListener(PhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		activity.updateCheckState(position);
		if (position == activity.photoPaths.size() - 1) {
			activity.loadNextPhotos();
		} else if (position == 0) {
			int added = activity.loadPrevPhotos();
			if (added > 0) {
				// The earlier photos went in front: stay on the same photo.
				activity.currentIndex = added;
				activity.setupPager();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
