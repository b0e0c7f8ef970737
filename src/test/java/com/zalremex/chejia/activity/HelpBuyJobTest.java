/*
 * Chains the screens by building each one from the intent its predecessor recorded through
 * shadowOf(...).getNextStartedActivity(). The chain runs from the main tab to the introduction,
 * then to HelpSellActivity used as the buy form, then to HelpResultActivity. After submitting, the
 * test checks the request recorded by TestPhone.api and the result screen's title. The servers are
 * stopped after every run.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * From the appraise tab the user reads the help-buy introduction (the tabs and the pages follow each other),
 * and next on its last step opens the form: city, intended price, name, the phone from the session and a
 * description of the car wanted; an empty description is refused, then the platform gets the request.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpBuyJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void askThePlatformToBuyMeACar() throws Exception {
		TestPhone.startServers();
		// The form must show exactly this number, taken from the session.
		TestPhone.registerAndLogIn("13800000031", "secret31");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.tab_rate_help_buy).performClick();
		HelpBuyIntroduction intro = Robolectric.buildActivity(HelpBuyIntroduction.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// Runs work posted to the main looper, so the tabs and pager are ready before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		RadioGroup tabs = intro.findViewById(R.id.sub_detail_check);
		// Checking the right tab moves the pager to page 1. Setting page 0 checks the left tab
		// again, so the link works both ways.
		tabs.check(R.id.sub_detail_checkright);
		assertEquals(1, intro.viewPager.getCurrentItem());
		intro.viewPager.setCurrentItem(0);
		assertEquals(R.id.sub_detail_chekleft, tabs.getCheckedRadioButtonId());
		ViewFlipper steps = intro.findViewById(R.id.help_buy_process_flipper);
		// The flipper starts at child 0. Two onNext calls reach child 2, the last one, without
		// starting any screen; onNext accepts a null view.
		intro.onNext(null);
		intro.onNext(null);
		assertEquals(2, steps.getDisplayedChild());
		assertEquals(null, shadowOf(intro).getNextStartedActivity());
		intro.onNext(null); // past the last step: the form

		HelpSellActivity form = Robolectric.buildActivity(HelpSellActivity.class, shadowOf(intro).getNextStartedActivity())
				.setup().get();
		assertEquals("13800000031", ((TextView) form.findViewById(R.id.help_sell_phone_text)).getText().toString());
		form.findViewById(R.id.help_sell_city_layout).performClick();
		// The city picker may show only after a delay, so the test waits for it. Its ok button
		// takes the default city, which the recorded request shows as city 101.
		TestPhone.waitFor("city picker shown", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picker_ok).performClick();
		((EditText) form.findViewById(R.id.help_sell_price_text)).setText("15");
		((EditText) form.findViewById(R.id.help_sell_name_text)).setText("王五");
		form.findViewById(R.id.sell_commit).performClick();
		// Nothing is started because the description is still empty, even though city, price and
		// name are filled.
		assertEquals(null, shadowOf(form).getNextStartedActivity()); // no description: refused
		((EditText) form.findViewById(R.id.help_sell_des_text)).setText("十万左右的SUV");
		form.findViewById(R.id.sell_commit).performClick();
		// The success toast marks the request as accepted.
		TestPhone.waitFor("request sent", () -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The exact string pins every field sent: city, price, name, the session phone and the
		// description.
		assertEquals("[help-buy request: city 101, price 15, name 王五, pn 13800000031, des 十万左右的SUV]",
				TestPhone.api.helpRequests().toString());
		Intent result = shadowOf(form).getNextStartedActivity();
		HelpResultActivity done = Robolectric.buildActivity(HelpResultActivity.class, result).setup().get();
		// The same result screen serves both flows; only its title tells them apart, and this is
		// the buy title.
		assertEquals("帮买车", ((TextView) done.findViewById(R.id.header_title_text)).getText().toString());
	}
}
