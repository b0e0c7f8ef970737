/*
 * Runs on the UI thread after loading. It gives the province wheel an adapter over the loaded
 * cities, selects the first, loads that province's districts, then shows the popup near the window
 * bottom at getPopupYOffset.
 */
package com.zalremex.chejia.view;

import android.view.Gravity;

class CityPopupShowRunnable implements Runnable {
    final CityDataLoadThread owner;

    CityPopupShowRunnable(CityDataLoadThread thread) {
        this.owner = thread;
    }

    @Override
    public void run() {
        owner.owner.provinceWheel.setViewAdapter(owner.owner.new CityAdapter(owner.owner.activity, owner.owner.cities));
        owner.owner.provinceWheel.setCurrentItem(0);
        // 区的列表
        owner.owner.loadDistricts(0);
        owner.owner.popupWindow.showAtLocation(owner.owner.activity.getWindow().getDecorView(),
                Gravity.TOP, 0, owner.owner.getPopupYOffset());
    }
}
