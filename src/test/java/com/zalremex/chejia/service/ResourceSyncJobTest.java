package com.zalremex.chejia.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.CityDbManager;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * J40: started as the splash screen starts it, the resource service unpacks the shipped car logos, brings the
 * session user up to date with the server (here a score earned elsewhere) and stops on the stop broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSyncJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void resourcesAndUserAreBroughtUpToDate() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000040", "secret40");
		final String earned = NetLib.getInstance().sign().data.gold; // on another device
		final SycResourceService service = Robolectric.buildService(SycResourceService.class, new Intent()).create()
				.startCommand(0, 1).get();
		TestPhone.waitFor("user refreshed", () -> earned.equals(SessionManager.getUserInfo().integral));
		final File logos = CityDbManager.getLogoDir(RuntimeEnvironment.getApplication());
		TestPhone.waitFor("logos unpacked", () -> logos.list() != null && logos.list().length > 0);

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalremex.chejia.SYC_SERVER_STOP_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
