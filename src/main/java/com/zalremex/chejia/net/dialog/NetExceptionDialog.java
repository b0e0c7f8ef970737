/*
 * Network-error dialog kept as one static instance that ensureInstance creates lazily.
 * checkAndShow shows it only when enabled, the network is down and the app is running, by sending
 * message 0 to a NetExceptionHandler that calls show(). Its cancel button clears enabled; its
 * settings button opens system settings.
 */
package com.zalremex.chejia.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.AppPreferences;

public class NetExceptionDialog extends Dialog {

	private static NetExceptionDialog instance;
	/**
	 * Static, so once the cancel button clears it, checkAndShow stays silent for every instance
	 * until code sets it back to true.
	 */
	public static boolean enabled = true;
	private View cancelButton;
	private View settingsButton;
	/**
	 * Bound to the Looper of the thread that builds the dialog, so show() runs on that thread.
	 */
	Handler handler = new NetExceptionHandler(this);
	public NetExceptionDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.net_exception_dlg);
		// System-alert window type, so the dialog can appear without an activity window.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		initButtons();
	}
	
	private void initButtons() {
		cancelButton = findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new NetExceptionCancelListener(this));
		settingsButton = findViewById(R.id.set);
		settingsButton.setOnClickListener(new NetExceptionSettingsListener(this));
	}
	
	public static NetExceptionDialog getInstance() {
		return instance;
	}
	
	public static void ensureInstance(Context context) {
		if(instance == null)
			instance = new NetExceptionDialog(context);
	}
	
	@Override
	public void show() {
		// Checks the static instance rather than this one: nothing shows before ensureInstance
		// runs, or while that instance is already up.
		if(instance == null || instance.isShowing())
			return;
		super.show();
	}

	public void checkAndShow() {
		if (!enabled)
			return;
		// Returns when the network is available or the app is not running; only a down network in
		// a running app gets past.
		if (CommonUtils.isNetworkAvailable(getContext()) || !AppPreferences.existingInstance().isRunning()) {
			return;
		}
		handler.sendEmptyMessage(0);
	}
}
