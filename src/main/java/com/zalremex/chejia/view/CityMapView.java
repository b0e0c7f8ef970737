/*
 * Wraps a Baidu MapView in a FrameLayout, exposes its map for adding markers, and forwards
 * lifecycle calls to it.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.LocationBean;

public class CityMapView extends FrameLayout {

	public MapView mapView;
	public BaiduMap baiduMap;

	private Context context;

	public CityMapView(Context context) {
		super(context);
		init(context);
	}

	public CityMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CityMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The MapView is created in code rather than inflated, and baiduMap is read from it once here.
	 */
	private void init(Context context) {
		mapView = new MapView(context);
		baiduMap = mapView.getMap();
		addView(mapView);
		this.context = context;
	}

	/**
	 * Places the marker drawable at the bean's latitude and longitude as a new overlay. Each call
	 * adds another marker.
	 */
	public void addMarker(LocationBean bean) {
		LatLng point = new LatLng(bean.getLat(), bean.getLng());
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker);
		MarkerOptions op = new MarkerOptions().position(point).icon(bitmapDescriptor);
		baiduMap.addOverlay(op);
	}

	/**
	 * resume, pause and destroy each forward to the MapView callback of the same name.
	 */
	public void resume() {
		mapView.onResume();
	}

	public void pause() {
		mapView.onPause();
	}

	public void destroy() {
		mapView.onDestroy();
	}
}
