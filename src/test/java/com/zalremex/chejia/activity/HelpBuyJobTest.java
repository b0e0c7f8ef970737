package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.zalremex.chechong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J31: the help-buy introduction: the next button steps through the process page, the tabs and the pages
 * follow each other, and back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpBuyJobTest {

	@Test
	public void readTheHelpBuyIntroduction() {
		HelpBuyIntroduction intro = Robolectric.buildActivity(HelpBuyIntroduction.class).setup().get();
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
