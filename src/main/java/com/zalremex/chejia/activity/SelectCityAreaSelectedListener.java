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
        // A fresh adapter is built on every province click, so subCityClickListener has to be
        // attached again each time.
        activity.subCityAdapter = new CitySelectAdapter(activity, activity.buildCityItemsForProvince(city.id));
        activity.subCityAdapter.setOnCitySelectedListener(activity.subCityClickListener);
        activity.subCityList.setAdapter(activity.subCityAdapter);
        activity.cityListLayout.setVisibility(View.VISIBLE);
        // Clearing any running animation first lets the slide-in restart when a province is
        // clicked mid-animation.
        activity.cityListLayout.clearAnimation();
        activity.cityListLayout.startAnimation(activity.slideInAnim);
    }
}
