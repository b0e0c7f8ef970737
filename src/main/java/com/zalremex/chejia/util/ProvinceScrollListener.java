/*
 * Scroll listener that keeps the helper's loaded flag set while the province wheel moves. When
 * scrolling stops it clears the flag and reloads the cities for the selected province.
 */
package com.zalremex.chejia.util;

import android.util.Log;

import com.zalremex.chejia.view.wheel.WheelScrollListener;
import com.zalremex.chejia.view.wheel.WheelView;

class ProvinceScrollListener implements
        WheelScrollListener {
    final RateTabHelper helper;
    ProvinceScrollListener(RateTabHelper helper) {
        this.helper=helper;
    }
    @Override
    public void onScrollingStarted(WheelView wv) {
        helper.loaded = true;
    }

    @Override
    public void onScrollingFinished(WheelView wv) {
        helper.loaded = false;
        Log.i("onScrollingFinished",wv.getCurrentItem()+"");
        helper.refreshCities(helper.provinceWheel.getCurrentItem());
    }
}
