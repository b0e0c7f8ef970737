/*
 * Runs when a car-library download finishes. It records the downloaded version and raises the
 * pending-update flag that CityDbManager.updateCarDb later acts on. It also clears the fragment's
 * saved selection and marks the update as done.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.OnSuccessListener;
import com.zalremex.chejia.fragment.SelectCarFragment;

final class CarLibUpdateListener extends OnSuccessListener {
	CarLibUpdateListener(final String libVersion) {
		super();
		this.libVersion = libVersion;
	}

	final String libVersion;

	@Override
	public void onSuccess() {
		AppPreferences.existingInstance().setCheckUpdate(libVersion);
		AppPreferences.existingInstance().setHasCheckUpdate(true);
		SelectCarFragment.savedState = null;
		CarLibUpdater.updated = true;
	}
}
