package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppDbUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * After two appraisals the history lists both, newest first; the user deletes the newest (gone here, in
 * the local store and on the server) and opens the other one's result. The detailed tab lists that one's
 * report on opening, and back from it closes it; deleting the report there leaves its quick appraisal.
 */
@RunWith(RobolectricTestRunner.class)
public class RateHistoryJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void historyListsDeletesAndOpensAppraisals() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000018", "secret18");
		final NetLib net = NetLib.getInstance();
		RateResult older = net.getRatePrice("10102", "3.5", "101", "2015/3/").data;
		AppDbUtils.saveRateResult(older);
		net.detailRate(older.id, "", "", "", "");
		RateResult newer = net.getRatePrice("20101", "1", "101", "2016/6/").data;
		AppDbUtils.saveRateResult(newer);

		final RateHistoryActivity history = Robolectric.buildActivity(RateHistoryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		final ListView rows = (ListView) page.getView().findViewById(android.R.id.list);
		TestPhone.waitFor("two rows", () -> rows.getAdapter().getCount() == 3); // the header and two rows
		assertEquals(newer.id, ((RateResult) rows.getAdapter().getItem(1)).id);

		rows.getChildAt(1).findViewById(R.id.action_del).performClick();
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(1, AppDbUtils.getRateHistory(0).size());
		TestPhone.waitFor("deleted on the server", () -> net.getRateHistory("0", "0").data.list.size() == 1);

		Intent opened = tapRow(rows, history);
		assertEquals(RateResultActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(older.id, ((RateResult) opened.getSerializableExtra(AppConfig.carMsgType)).id);

		history.findViewById(R.id.sub_detail_checkright).performClick();
		TestPhone.waitFor("the report", () -> rows.getAdapter().getCount() == 2);
		RateDetailResultActivity report = Robolectric.buildActivity(RateDetailResultActivity.class,
				tapRow(rows, history)).setup().get();
		report.onBackPressed(); // back to the history: no result page is started above the report
		assertTrue(report.isFinishing());
		assertNull(shadowOf(report).getNextStartedActivity());
		rows.getChildAt(1).findViewById(R.id.action_del).performClick();
		TestPhone.waitFor("report deleted", () -> net.getRateHistory("1", "0").data.list.isEmpty());
		assertEquals(1, net.getRateHistory("0", "0").data.list.size());
		assertEquals(1, AppDbUtils.getRateHistory(0).size());
	}

	/** A finger's tap on the first row opens it; returns what it started. */
	private static Intent tapRow(ListView rows, RateHistoryActivity history) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = rows.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() / 2, row.getTop() + 1, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, row.getWidth() / 2, row.getTop() + 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the pressed state's time
		return shadowOf(history).getNextStartedActivity();
	}
}
