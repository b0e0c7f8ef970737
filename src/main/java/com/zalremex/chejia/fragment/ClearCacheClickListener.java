/*
 * When the clear-cache dialog button is pressed, shows a loading dialog and starts
 * ClearCacheThread to do the clearing.
 */
package com.zalremex.chejia.fragment;

import android.content.DialogInterface;

import com.zalremex.chejia.activity.SettingsActivity;
import com.zalremex.chejia.net.dialog.LoadingDialog;

class ClearCacheClickListener implements DialogInterface.OnClickListener {

	final SettingsFragment owner;
	final SettingsActivity activity;

	ClearCacheClickListener(SettingsFragment o, SettingsActivity a) {
		this.owner = o;
		activity = a;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoadingDialog d = new LoadingDialog(activity);
		d.setMessage("正在清理缓存...");
		d.show();
		// The dialog goes to the thread so that ClearCacheDoneRunnable can dismiss it once
		// clearing ends.
		new ClearCacheThread(this, d).start();

	}

}
