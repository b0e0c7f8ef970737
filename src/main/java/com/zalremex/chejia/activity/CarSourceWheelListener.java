package com.zalremex.chejia.activity;

import android.util.Log;

import com.zalremex.chejia.view.wheel.WheelScrollListener;
import com.zalremex.chejia.view.wheel.WheelView;

/**
 * Scrolling listener for the province wheel on {@link CarSourceReleaseActivity}; listeners exist
 * for when scrolling starts and finishes.
 */
class CarSourceWheelListener implements WheelScrollListener {

    final CarSourceReleaseActivity activity;

    CarSourceWheelListener(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        // Stays true for the whole scroll, until onScrollingFinished.
        activity.wheelScrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Cities reload only when scrolling stops, not for each province passed mid-scroll.
        activity.wheelScrolling = false;

        Log.i("onScrollingFinished", wheel.getCurrentItem() + "");

        activity.loadCities(activity.provinceWheel.getCurrentItem());
    }
}
