/*
 * Settings-button listener: opens the system settings screen, with the new-task flag that
 * startActivity needs from a non-activity context, then dismisses the dialog.
 */
package com.zalremex.chejia.net.dialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class NetExceptionSettingsListener implements View.OnClickListener {
	final NetExceptionDialog dialog;
	NetExceptionSettingsListener(NetExceptionDialog dialog) {
		this.dialog = dialog;
	}
	public void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.getContext().startActivity(intent);
		dialog.dismiss();
	}
}
