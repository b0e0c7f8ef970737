package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalremex.chechong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each information page loads its page in the web view; in a page, a tel: link dials and the invite link
 * opens the job market, other links stay in the view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {

	@Test
	public void pagesLoadAndTheirLinksLeadOn() {
		// Each of these screens loads a fixed address; startsWith leaves room for a query the
		// screen may append.
		assertTrue(loaded(ToolsActivity.class, new Intent()).startsWith("http://m.app.example/More/merchant"));
		assertTrue(loaded(WhatIsAppr.class, new Intent()).startsWith("http://m.carhub.example/more/assessment"));
		assertTrue(loaded(AboutUsActivity.class, new Intent()).startsWith("http://m.carapp.example/helpaboutus/index"));
		assertEquals("http://m.carhub.example/Integral", loaded(ZhuanYuanBaoActivity.class, new Intent()));
		assertEquals("http://m.app.example/Integral", loaded(HowGetScore.class, new Intent()));
		// The recommended-apps screen loads whatever URL it is handed under "url", unchanged.
		assertEquals("http://127.0.0.1:1/carapp/nrecommend?channel=0",
				loaded(RecommendAppActivity.class, new Intent().putExtra("url", "http://127.0.0.1:1/carapp/nrecommend?channel=0")));

		Intent page = new Intent().putExtra("TITLE", "帮助").putExtra("URL", "http://127.0.0.1:1/help");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		// Idling runs posted work so that the title and the load are both done before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("帮助", ((TextView) web.findViewById(R.id.header_title_text)).getText().toString());
		WebView view = web.findViewById(R.id.web);
		assertEquals("http://127.0.0.1:1/help", shadowOf(view).getLastLoadedUrl());
		// true means the client handled the tel: link itself, starting a dial intent instead of
		// loading it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
		// Only the started screen is checked here, not the return value.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "app://invite");
		assertEquals(JobCenterActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:1/next");
		// An http link is loaded in the same view, so it becomes the last loaded URL.
		assertEquals("http://127.0.0.1:1/next", shadowOf(view).getLastLoadedUrl());
	}

	/**
	 * Builds the screen, idles the main looper and returns the last URL its web view was told to
	 * load; the recommended-apps screen keeps its web view under a different id from the others.
	 */
	private static String loaded(Class<? extends Activity> page, Intent intent) {
		Activity activity = Robolectric.buildActivity(page, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView view = activity.findViewById(page == RecommendAppActivity.class ? R.id.recommend_app_webview : R.id.web);
		return shadowOf(view).getLastLoadedUrl();
	}
}
