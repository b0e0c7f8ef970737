package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user signs in for the day from the side menu: the score grows in the session and in the menu, and the
 * button stays "signed" for the rest of the day.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void signInOnceADayForScore() throws Exception {
		TestPhone.startServers();
		String before = TestPhone.registerAndLogIn("13800000034", "secret34").integral;
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final TextView signText = main.findViewById(R.id.home_sign_text);
		assertEquals("签到", signText.getText().toString());
		final TextView score = main.findViewById(R.id.home_slide_score);
		assertEquals(before, score.getText().toString());

		main.findViewById(R.id.home_sign).performClick();
		TestPhone.waitFor("signed", () -> "已签到".equals(signText.getText().toString()));
		assertFalse(main.findViewById(R.id.home_sign).isEnabled());
		String now = SessionManager.getUserInfo().integral;
		assertTrue(Integer.parseInt(now) > Integer.parseInt(before));
		TestPhone.waitFor("menu score updated", () -> now.equals(score.getText().toString()));
	}
}
