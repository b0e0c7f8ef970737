/*
 * Shows one location on a Baidu map. The location arrives as a serialized intent extra, and
 * loadData drops a marker on it and centres the map there at zoom 15. The lifecycle overrides pass
 * resume, pause and destroy on to the map view.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.view.CityMapView;

import java.io.Serializable;

public class MapActivity extends BaseActivity {

    private LocationBean location;

    private CityMapView mapView;

    @Override
    public void initViews() {
        setContentView(R.layout.map);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        Serializable serial = intent.getSerializableExtra("_EXTRA");
        if (serial != null)
            location = (LocationBean) serial;
    }

    @Override
    public void initListeners() {
        mapView = (CityMapView) findViewById(R.id.detail_bmapView);
    }

    @Override
    public void loadData() {
        // Needs location and mapView to be assigned before this runs; onIntentLoaded sets location
        // only when the extra is present, and initListeners sets mapView.
        mapView.addMarker(location);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(location.getLat(), location.getLng()));
        builder.zoom(15.0f);
        mapView.baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onViewClicked(int viewId) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.pause();
    }

    @Override
    protected void onDestroy() {
        // The map view is released before the base class tears the activity down.
        mapView.destroy();
        super.onDestroy();
    }
}
