/*
 * Walks a job post from the market through the chooser and the release screen back to the market
 * list. Main-looper time is advanced by hand with idleFor wherever the screens post delayed work.
 * The release screen gets its city from location and its phone from the session. After posting,
 * the market must sit on page 1 under the Selling tab and list exactly one item with the written
 * description. Finally, pressing back on the chooser, which is still alive, must finish it once
 * its slide-out has run.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.CarSourceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The user opens the job market, chooses to post a job, writes it (phone from the session, city from the
 * location) and sends it; back on the market the post is listed on its page. Back closes the chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class JobMarketJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void postAJobAndSeeItListed() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000033", "secret33");

		JobCenterActivity market = Robolectric.buildActivity(JobCenterActivity.class).setup().get();
		// 300 ms of main-looper time passes before the add button is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the page's delayed first load
		market.findViewById(R.id.car_market_add).performClick();
		Intent choose = shadowOf(market).getNextStartedActivity();
		ChooseJobActivity chooser = Robolectric.buildActivity(ChooseJobActivity.class, choose).setup().get();
		chooser.findViewById(R.id.sell_btn).performClick();
		Intent release = shadowOf(chooser).getNextStartedActivity();
		// The sell button asks the release screen for type 1 through the _TYPE extra. The -1
		// default would show that the extra is missing.
		assertEquals(1, release.getIntExtra("_TYPE", -1));

		final JobSourceReleaseActivity post = Robolectric.buildActivity(JobSourceReleaseActivity.class, release).setup().get();
		// The city shows up only once the location arrives.
		TestPhone.waitFor("located", () -> "北京市".equals(((TextView) post.findViewById(R.id.car_release_addr_text)).getText().toString()));
		assertEquals("13800000033", ((EditText) post.findViewById(R.id.car_release_phone_text)).getText().toString());
		((EditText) post.findViewById(R.id.car_release_des)).setText("招聘二手车评估师两名，月薪八千");
		post.findViewById(R.id.commit).performClick();
		TestPhone.waitFor("posted", () -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Another 300 ms lets the release screen finish after its success toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(true, post.isFinishing());

		assertEquals(1, market.viewPager.getCurrentItem());
		assertEquals("Selling", ((TextView) market.findViewById(R.id.tab_chat_msgt_text)).getText().toString()); // the Sell post's tab
		// This gives the market list time to reload before its rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The sell list lives inside buyFragment's view. getRefreshableView unwraps the ListView
		// from the pull-to-refresh widget.
		final ListView jobs = ((PullToRefreshListView) market.buyFragment.getView().findViewById(R.id.car_market_sell_list))
				.getRefreshableView();
		// Header and footer rows are subtracted, so only posts are counted.
		TestPhone.waitFor("job listed", () -> jobs.getAdapter().getCount() - jobs.getHeaderViewsCount() - jobs.getFooterViewsCount() == 1);
		// The first post comes right after the header rows.
		CarSourceBean job = (CarSourceBean) jobs.getAdapter().getItem(jobs.getHeaderViewsCount());
		assertEquals("招聘二手车评估师两名，月薪八千", job.des);

		chooser.onBackPressed(); // Buy and Sell slide out, then the overlay closes
		// One second of looper time lets the slide-out run until the chooser finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(true, chooser.isFinishing());
	}
}
