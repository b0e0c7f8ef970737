/*
 * Saves a switch's checked state as the push-enabled setting in SettingsFragment's prefs and logs
 * each change.
 */
package com.zalremex.chejia.fragment;

import android.widget.CompoundButton;

import com.zalremex.chejia.util.Logger;

class CacheCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final SettingsFragment owner;

	CacheCheckedChangeListener(SettingsFragment o) {
		this.owner = o;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Logger.debug("onCheckedChanged:" + isChecked);
		// Runs on every state change, including setChecked calls made from code.
		owner.prefs.setPushEnabled(isChecked);
	}

}
