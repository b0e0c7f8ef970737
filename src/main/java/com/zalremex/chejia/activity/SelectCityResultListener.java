package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;

import com.zalremex.chejia.adapter.CitySelectAdapter;
import com.zalremex.chejia.bean.CityBean;

/**
 * Listener for when a city is clicked within the area/city list from a selected province.
 * This is the Activity-completing listener anonymous type from {@link SelectCityActivity}.
 */
class SelectCityResultListener implements CitySelectAdapter.OnCitySelectedListener {

    final SelectCityActivity activity;

    SelectCityResultListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCitySelected(CityBean city) {
        Intent intent = new Intent();
        // The caller reads the chosen city id under SELECTED_CITY_CODE, so the key must match on
        // both sides.
        intent.putExtra("SELECTED_CITY_CODE", city.id);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
