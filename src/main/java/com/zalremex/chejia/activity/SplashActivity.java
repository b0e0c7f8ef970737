/*
 * Launch screen. It logs a channel value read from the application's manifest metadata, then
 * schedules delayed work. Message 1 goes to SplashHandler after 3 seconds, a resource service
 * runnable runs after 1 second, and, only for a valid session, a message service runnable runs
 * after 0.5 seconds. enterApp sends the user to MainTabActivity or LoginActivity depending on
 * SessionManager.isUserValid.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.SessionManager;

public class SplashActivity extends Activity {
	private AppPreferences preferences;

	Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		logChannel();
		startDelayedTasks();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Reads the stored guide counter and then always writes 5. The result is true only while the
	 * stored value was below 5, so a second call returns false.
	 */
	protected boolean isFirstLaunch() {
		preferences = AppPreferences.existingInstance();
		int guideShown = preferences.getGuideShown();
		preferences.setGuideShown(5);
		if (guideShown < 5) {
			return true;
		}
		return false;
	}

	protected void enterApp() {
		if (SessionManager.isUserValid()) {
			goToMain();
		} else {
			goToLogin();
		}
	}

	private void goToLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	private void goToMain() {
		Intent launchIntent = getIntent();
		Intent intent = new Intent(this, MainTabActivity.class);
		// Forwards the launch intent's _TYPE extra to the main tab screen, using 0 when it is
		// absent.
		if (launchIntent != null) {
			intent.putExtra("_TYPE", launchIntent.getIntExtra("_TYPE", 0));
		}
		startActivity(intent);
	}

	public void logChannel() {
		// Missing metadata or a missing channel makes this step throw. The exception is printed
		// and startup continues.
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			Log.i("APP_TAG", channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startDelayedTasks() {
		handler.sendEmptyMessageDelayed(1, 3 * 1000);
		Handler serviceHandler = new Handler();
		serviceHandler.postDelayed(new SplashStartResourceService(this), 1 * 1000);
		if (SessionManager.isUserValid()) {
			serviceHandler.postDelayed(new SplashStartMessageService(this), 500);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.c.a.f.b(this);
		cn.jpush.android.api.JPushInterface.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.c.a.f.a(this);
		cn.jpush.android.api.JPushInterface.c(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops the pending message 1 set up in startDelayedTasks so it does not fire after the
		// user backs out.
		handler.removeMessages(1);
	}

}
