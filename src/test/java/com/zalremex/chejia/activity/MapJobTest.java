package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.mapapi.map.MapStatus;
import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.view.CityMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A location shared in chat opens the map centred on its coordinates, close in (zoom 15).
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

	@Test
	public void opensTheMapOnTheSharedLocation() {
		// as the chat's location message hands it on
		LocationBean shared = new LocationBean();
		shared.lat = "39.9087";
		shared.lng = "116.3975";
		MapActivity activity = Robolectric.buildActivity(MapActivity.class,
				new Intent().putExtra("_EXTRA", shared)).setup().get();

		MapStatus status = ((CityMapView) activity.findViewById(R.id.detail_bmapView)).baiduMap.getMapStatus();
		assertEquals(39.9087, status.target.latitude, 1e-9);
		assertEquals(116.3975, status.target.longitude, 1e-9);
		assertEquals(15f, status.zoom, 0f);
	}
}
