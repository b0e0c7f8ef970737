package com.zalremex.chejia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CityDbManager;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Started as the splash screen starts it, the resource service unpacks the shipped car logos, brings the
 * session user up to date with the server (here a score earned elsewhere), applies the car library's SQL increments
 * so that the next start still finds them, and stops on the stop broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSyncJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void resourcesAndUserAreBroughtUpToDate() throws Exception {
		File sql = File.createTempFile("carlib", ".sql");
		Files.write(sql.toPath(), "INSERT INTO car_brand (id, name, pinyin_initial, logo, is_show, heat) VALUES ('5', enc('红旗'), 'H', 'hongqi.png', 1, 99)".getBytes(StandardCharsets.UTF_8));
		System.setProperty("stub.carlib.version", "10.0.6");
		System.setProperty("stub.carlib.sql", sql.getPath());
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000040", "secret40");
		final String earned = NetLib.getInstance().sign().data.gold; // on another device
		final SycResourceService service = Robolectric.buildService(SycResourceService.class, new Intent()).create()
				.startCommand(0, 1).get();
		TestPhone.waitFor("user refreshed", () -> earned.equals(SessionManager.getUserInfo().integral));
		final File logos = CityDbManager.getLogoDir(RuntimeEnvironment.getApplication());
		TestPhone.waitFor("logos unpacked", () -> logos.list() != null && logos.list().length > 0);
		TestPhone.waitFor("car library 10.0.6", () -> "10.0.6".equals(AppPreferences.existingInstance().getCarVersion()));
		IApplication.updateUserCachePath(); // the next start opens the car library as IApplication and DBManager do
		CityDbManager.checkCarDbUpdate(RuntimeEnvironment.getApplication());
		SQLiteDatabase carLib = SQLiteDatabase.openDatabase(IApplication.userCachePath, null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(carLib, "car_brand", "id = ?", new String[] {"5"}));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalremex.chejia.SYC_SERVER_STOP_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
