package com.zalremex.chejia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reads of the shipped city and damage databases, copied from the assets on first use.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDbUtilsTest {

	@Test
	public void citiesAndDamagePartsComeFromTheShippedDatabases() {
		assertEquals("上海", AppDbUtils.getFullCityName(AppDbUtils.getCityByCode("上海").id));
		assertEquals("车身外观", AppDbUtils.getDamageTitles().get(0).name);
	}
}
