/*
 * Reads the city, damage and car databases shipped with the app through AppDbUtils's static
 * queries and checks the decoded names. The queries are chained as the screens chain them: a
 * damage title leads to its parts and a part to its damages, and a car brand leads to its series
 * and a series to its models. The last test starts SplashActivity, runs the service it started,
 * and then polls the logo directory until every brand's logo file has content.
 */
package com.zalremex.chejia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalremex.chejia.activity.SplashActivity;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.net.ApiService;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.service.SycResourceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads of the shipped city, damage and car databases, copied from the assets on first use, and the
 * logos that the app's start extracts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDbUtilsTest {

	@Test
	public void citiesAndDamagePartsComeFromTheShippedDatabases() {
		// Looks a city up by its name, then maps its id back to the full name, so the two lookups
		// must agree.
		assertEquals("上海", AppDbUtils.getFullCityName(AppDbUtils.getCityByCode("上海").id));
		assertEquals("车身外观", AppDbUtils.getDamageTitles().get(0).name);
		// the detailed appraisal: a title's parts, then a part's damages
		CarDamageBean part = AppDbUtils.getDamageList(AppDbUtils.getDamageTitles().get(1).id).get(0);
		// The parts come from the title at index 1, and the damages are then read by the first
		// part's id.
		assertEquals("机油渗漏", part.name);
		assertEquals("机油渗漏更换", AppDbUtils.getDamageChildList(part.id).get(0).content);
	}

	@Test
	public void carLibraryListsShippedCarsWithDecodedNames() {
		// Takes index 2 of the brand list, so the expected brand depends on the shipped order of
		// brands.
		CarBrandBean brand = AppDbUtils.getAllCarBrands().get(2);
		assertEquals("大众", brand.name);
		CarBrandBean series = AppDbUtils.getCarSeriesByBrand(brand.id).get(0);
		assertEquals("速腾", series.name);
		assertEquals("一汽-大众", series.mfrs_name);
		assertEquals(4, AppDbUtils.getCarModelsBySeries(series.id).size());
		// Four models but two displacement values, so each value comes back once and in ascending
		// order.
		assertEquals(Arrays.asList(1.4f, 1.6f), AppDbUtils.getDisplacementsByModel(series.id));
		// SelectCarFragment filters by "" + the displacement float and a gearbox name
		ArrayList<CarBrandBean> models = AppDbUtils.getCarModelsByCondition("" + 1.6f, "手动", series.id);
		// The displacement is passed as the text of a float, "1.6", and together with the gearbox
		// name it narrows four models to one.
		assertEquals(1, models.size());
		assertEquals("大众 速腾 2014款 1.6L 手动 时尚型", AppDbUtils.getCarModelFullName(models.get(0).id));
	}

	@Test
	public void theAppStartExtractsTheLogosWhereTheBrandListLooks() throws Exception {
		ApiService.baseUrl = "http://127.0.0.1:1"; // no server: the service's sync calls fail at once
		// NetLib's request object is replaced after the base URL changes, as in the server tests.
		NetLib.getInstance().mRequest = new ApiService();
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// One second of fake main-looper time lets the splash screen post its service start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SycResourceService.class.getName(), started.getComponent().getClassName());
		// The service is run from the exact intent the splash screen started.
		Robolectric.buildService(SycResourceService.class, started).create().startCommand(0, 1);
		for (CarBrandBean brand : AppDbUtils.getAllCarBrands()) {
			// Each brand's logo name is trimmed before it becomes a file name in the logo
			// directory.
			File logo = new File(CityDbManager.getLogoDir(context), brand.logo.trim());
			// Extraction runs off the test thread, so each file gets up to 100 checks 100 ms
			// apart, ten seconds in all, until it has bytes. The logo name is the failure message.
			for (int i = 0; i < 100 && logo.length() == 0; i++) {
				Thread.sleep(100);
			}
			assertTrue(brand.logo, logo.length() > 0);
		}
	}
}
