package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.adapter.CitySelectAdapter;
import com.zalremex.chejia.bean.CityBean;

/**
 * Listener for when a province is clicked in {@link SelectCityActivity}; shows its cities in the
 * second list. Listener type is an anonymous class from {@link SelectCityActivity}.
 */
class SelectCityAreaSelectedListener implements CitySelectAdapter.OnCitySelectedListener {

    final SelectCityActivity activity;

    SelectCityAreaSelectedListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCitySelected(CityBean city) {
        // A fresh adapter is built on every province click, so nearbyClickListener has to be
        // attached again each time.
        activity.nearbyAdapter = new CitySelectAdapter(activity, activity.buildCityItemsForProvince(city.id));
        activity.nearbyAdapter.setOnCitySelectedListener(activity.nearbyClickListener);
        activity.cityList2.setAdapter(activity.nearbyAdapter);
        activity.cityListLayout.setVisibility(View.VISIBLE);
        // Clearing any running animation first lets the slide-in restart when a province is
        // clicked mid-animation.
        activity.cityListLayout.clearAnimation();
        activity.cityListLayout.startAnimation(activity.slideInAnim);
    }
}
