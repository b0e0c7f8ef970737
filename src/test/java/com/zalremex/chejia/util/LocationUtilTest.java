/*
 * Calls LocationUtil with a small recorder callback and runs the main looper so that the result is
 * delivered. The system property stub.location.city sets the city that the fix reports. The @After
 * method clears that property so an empty city from one test does not reach another.
 */
package com.zalremex.chejia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalremex.chejia.bean.LocationBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Locating the user: the fix arrives on the main looper, is cached, and a fix without a city fails. */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

	/**
	 * Keeps the last location received and whether failure was signalled, so the asserts can tell
	 * "not called yet" apart from "failed".
	 */
	static class Result implements LocationUtil.LocationCallback {
		LocationBean location;
		boolean failed;

		@Override
		public void onLocationSuccess(LocationBean address) {
			location = address;
		}

		@Override
		public void onLocationFailed() {
			failed = true;
		}
	}

	@After
	public void clearSetting() {
		System.clearProperty("stub.location.city");
	}

	@Test
	public void locateDeliversTheFixOnTheMainLooperThenAnswersFromTheCache() {
		Context context = RuntimeEnvironment.getApplication();
		Result first = new Result();
		LocationUtil.locate(context, first);
		// Nothing arrives synchronously; the callback runs only once the main looper is idled.
		assertNull(first.location);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市", first.location.city);
		assertEquals(39.915, first.location.getLat(), 1e-9);
		assertEquals(116.404, first.location.getLng(), 1e-9);
		// Once the fix has been delivered, the shared static client is no longer started.
		assertFalse(LocationUtil.locationClient.isStarted());

		Result second = new Result();
		// There is no idle here: the second callback is already filled when locate returns,
		// answered from the cached fix with the same street.
		LocationUtil.locate(context, second);
		assertEquals("北京市", second.location.city);
		assertEquals(first.location.street, second.location.street);
	}

	@Test
	public void fixWithoutCityFails() {
		System.setProperty("stub.location.city", "");
		Result result = new Result();
		// A timeout of 0; with the city set to empty, the fix is reported as a failure and no
		// location is passed on.
		LocationUtil.locateWithTimeout(RuntimeEnvironment.getApplication(), result, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.failed);
		assertNull(result.location);
	}
}
