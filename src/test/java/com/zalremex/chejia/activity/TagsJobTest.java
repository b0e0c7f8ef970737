/*
 * Logs in, opens the tags screen from the main screen's side menu, saves new tags and waits for
 * the screen to finish with its success toast. Tapping the same row again must start the tags
 * screen with the saved text as its extra.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The side menu's tags row: the user saves new tags, and the row opens them the next time. */
@RunWith(RobolectricTestRunner.class)
public class TagsJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void saveTagsFromTheMenu() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000040", "secret40");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.slide_tag_layout).performClick();
		final ResetTagsActivity tags = Robolectric.buildActivity(ResetTagsActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		((EditText) tags.findViewById(R.id.resettag_name)).setText("越野 SUV");
		tags.findViewById(R.id.resettag_save).performClick();
		// The tags screen finishes only after the save succeeds, so the toast is checked after the
		// wait.
		TestPhone.waitFor("saved", tags::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.slide_tag_layout).performClick();
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(ResetTagsActivity.class.getName(), again.getComponent().getClassName());
		// The row passes the saved tags under "_EXTRA", which shows the main screen kept what was
		// saved.
		assertEquals("越野 SUV", again.getStringExtra("_EXTRA"));
	}
}
