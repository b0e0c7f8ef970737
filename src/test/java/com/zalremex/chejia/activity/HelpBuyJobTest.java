package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J31: the help-buy introduction, from the appraise tab: the next button steps through the process page, the tabs
 * and the pages follow each other, and back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpBuyJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void readTheHelpBuyIntroduction() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000031", "secret31");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.tab_rate_help_buy).performClick();
		HelpBuyIntroduction intro = Robolectric.buildActivity(HelpBuyIntroduction.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewFlipper steps = intro.findViewById(R.id.help_buy_process_flipper);
		assertEquals(0, steps.getDisplayedChild());
		intro.onNext(null);
		assertEquals(1, steps.getDisplayedChild());

		RadioGroup tabs = intro.findViewById(R.id.sub_detail_check);
		tabs.check(R.id.sub_detail_checkright);
		assertEquals(1, intro.viewPager.getCurrentItem());
		intro.viewPager.setCurrentItem(0);
		assertEquals(R.id.sub_detail_chekleft, tabs.getCheckedRadioButtonId());
		intro.onBackPressed();
		assertTrue(intro.isFinishing());
	}
}
