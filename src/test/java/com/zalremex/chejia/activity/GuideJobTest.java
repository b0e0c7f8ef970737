package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalremex.chechong.R;
import com.zalremex.chejia.net.ApiService;
import com.zalremex.chejia.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The splash shows the guide pages on the first launch only; opened from the settings, leaving the guide
 * returns to the settings instead of entering the app. (The guide's start button is in MainTabsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

	@Test
	public void theGuideShowsOnTheFirstLaunchOnlyAndFromSettingsJustCloses() {
		ApiService.baseUrl = "http://127.0.0.1:9";
		SessionManager.saveUserInfo(null);
		Intent first = launch();
		assertEquals(GuidPagesActivity.class.getName(), first.getComponent().getClassName());
		assertTrue((first.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

		Intent fromSettings = new Intent().putExtra(GuidPagesActivity.EXTRA_FROM_SETTING, true);
		GuidPagesActivity guide = Robolectric.buildActivity(GuidPagesActivity.class, fromSettings).setup().get();
		guide.findViewById(R.id.guid_jump).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	/** Starts the app from its launcher screen and returns the screen the splash opens after its 3 s. */
	private static Intent launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}
}
