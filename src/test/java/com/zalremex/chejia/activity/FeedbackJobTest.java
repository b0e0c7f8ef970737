/*
 * Opens the feedback page through the settings' Feedback label and checks that its contact field
 * is filled with the logged-in phone. It then submits empty and written feedback and waits for the
 * page to close. withText returns the first TextView, depth first, whose whole text equals the
 * given one, so the test clicks by visible label rather than by id.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the settings the user opens the feedback page (contact prefilled with his phone), writes and submits
 * it; an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void sendFeedback() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000038", "secret38");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// withText returns null when no label matches, so a missing label fails here with a
		// NullPointerException.
		withText(settings.getWindow().getDecorView(), "Feedback").performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();

		final FadebackActivity feedback = Robolectric.buildActivity(FadebackActivity.class, intent).setup().get();
		assertEquals("13800000038", ((EditText) feedback.findViewById(R.id.fadeback_cotact)).getText().toString());
		View submit = withText(feedback.getWindow().getDecorView(), "Submit");
		submit.performClick();
		// The empty submit is refused at once with a toast, with no wait on the server.
		assertEquals("请输入您的反馈", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.fadeback_content)).setText("估价页面能否加上车况选项？");
		submit.performClick();
		// Sending is asynchronous: the page finishes after the submit succeeds, and then the
		// success toast is the latest one.
		TestPhone.waitFor("sent", feedback::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
