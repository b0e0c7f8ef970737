/*
 * Attached only to the province wheel. It marks scrolling while the wheel moves; once the wheel
 * stops, it reloads the district wheel for the province now selected, which resets the district
 * choice to its first entry.
 */
package com.zalremex.chejia.view;

import android.util.Log;

import com.zalremex.chejia.view.wheel.WheelScrollListener;
import com.zalremex.chejia.view.wheel.WheelView;

class CityWheelScrollListener implements WheelScrollListener {
    final CityPickerPopup owner;

    CityWheelScrollListener(CityPickerPopup popup) {
        this.owner = popup;
    }

    public void onScrollingStarted(WheelView wheelView) {
        owner.scrolling = true;
    }

    public void onScrollingFinished(WheelView wheelView) {
        owner.scrolling = false;
        Log.i("onScrollingFinished", wheelView.getCurrentItem() + "");
        owner.loadDistricts(owner.provinceWheel.getCurrentItem());
    }
}
