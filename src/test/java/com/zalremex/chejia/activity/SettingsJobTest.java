/*
 * Logs in, writes a 1 MiB file into the image loader's cache directory, and walks the settings
 * screen. The test checks the cache size shown, clears the cache through its confirm dialog, runs
 * the update check, opens the recommended-apps and about pages, then logs out. Logging out must
 * clear the session, start the login screen, finish settings and hide the logout row.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * In the settings the user sees and clears the image cache, checks for an
 * update, opens the recommended apps and about pages, and logs out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void clearCacheCheckUpdateOpenPagesAndLogOut() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000037", "secret37");
		// The file sits in the directory StorageUtils reports for the app, so the size shown and
		// the clearing both act on it.
		final File cached = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "image");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 1024 * 1024 bytes is exactly 1 MiB, which the screen is expected to show as "1.0M".
			out.write(new byte[1024 * 1024]);
		}

		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Runs the main-looper work posted during setup before the logout row's visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.more_login_out).getVisibility());
		final TextView cacheText = settings.findViewById(R.id.more_cache_text);
		TestPhone.waitFor("cache size shown", () -> "1.0M".equals(cacheText.getText().toString()));
		settings.findViewById(R.id.more_cache).performClick();
		// The cache button must have opened a dialog at once; its positive button confirms
		// clearing.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestPhone.waitFor("cache cleared", () -> !cached.exists());

		settings.findViewById(R.id.tab_more_update).performClick();
		// The toast text is the message the screen shows when no newer version is found.
		TestPhone.waitFor("update checked", () -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));

		settings.findViewById(R.id.more_recommend_app).performClick();
		Intent recommend = shadowOf(settings).getNextStartedActivity();
		assertEquals(RecommendAppActivity.class.getName(), recommend.getComponent().getClassName());
		// The recommended page's URL is built on the test server's base URL.
		assertTrue(recommend.getStringExtra("url").startsWith(TestPhone.api.baseUrl() + "/carapp/nrecommend"));
		settings.findViewById(R.id.more_about).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.more_login_out).performClick();
		TestPhone.waitFor("logged out", () -> !SessionManager.isUserValid());
		// After the session is gone, idling runs the posted work that starts the login screen and
		// finishes settings before both are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals(View.GONE, settings.findViewById(R.id.more_login_out).getVisibility());
	}
}
